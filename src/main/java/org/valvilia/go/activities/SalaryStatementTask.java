/*
 * Loads the contribution statement for the salary analysis screen and renders it. onPreExecute
 * shows progress and, when the screen is flagged visible, a cancelable loading dialog.
 * onPostExecute parses the reply into a ContributionReport, fills the totals and saves summary
 * values to preferences. It then builds the chart list and starts the activity's ChartLoadTask. An
 * "error" result or a non-success response message instead ends in a non-cancelable dialog.
 */
package org.valvilia.go.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.adapters.EmploymentAdapter;
import org.valvilia.go.asynchtasks.EStatementTask;
import org.valvilia.go.util.AppPreferences;
import org.valvilia.go.util.ContributionReport;

import java.util.ArrayList;

class SalaryStatementTask extends EStatementTask {
    SalaryStatementTask(SalaryAnalysis salaryAnalysis, Context context, String responseString) {
        super(context);
        this.analysis = salaryAnalysis;
        this.contextText = responseString;
    }
    final SalaryAnalysis analysis;
    final String contextText;

    @Override
    protected void onPostExecute(Object result) {
        String s = (String) result;
        if (analysis.progressDialog != null) {
            analysis.progressDialog.dismiss();
        }
        // Progress is cleared before branching, so every outcome leaves the indicator hidden.
        analysis.progress.setVisibility(View.INVISIBLE);
        if (s.equalsIgnoreCase("error")) {
            // The refresh layout hidden in onPreExecute is restored on failure.
            analysis.refreshLayout.setVisibility(View.VISIBLE);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(analysis);
            alertDialog.setMessage("Failed, check your internet connection")
                    .setPositiveButton("Try again", new SalaryAnalysisStartListener(this))
                    .setNegativeButton("Cancel", new FinishActivityListener(this));
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            try {
                analysis.report = new ContributionReport(s);

                // Only a "Success" message, in any letter case, leads to rendering; any other
                // message is shown to the user as returned.
                if (analysis.report.getResponseMessage().equalsIgnoreCase("Success")) {

                    analysis.statementDateValue = analysis.report.getDateRange();
                    // summarize must return at least four strings. Index 0 is the grand total,
                    // which is also saved below as the balance, and indexes 1 to 3 fill textL,
                    // textM and textN.
                    String[] getArray = analysis.report.summarize(analysis);
                    analysis.grandTotalValue = getArray[0];
                    analysis.textL = getArray[1];
                    analysis.textM = getArray[2];
                    analysis.textN = getArray[3];

                    analysis.grandTotal.setText(analysis.grandTotalValue);
                    // Amounts come from the grossamount field of the first and last entries,
                    // defaulting to "0" when missing. A non-numeric value throws
                    // NumberFormatException, which the outer catch takes, skipping everything
                    // below, including the saved preferences.
                    String gross = AppUtils.formatThousands(Double.parseDouble(analysis.report.getFirstEntry().optString("grossamount", "0")));
                    String salary = AppUtils.formatThousands(Double.parseDouble(analysis.report.getLastEntry().optString("grossamount", "0")));
                    // contributionsValue shows the first entry's gross amount and interestValue
                    // the last entry's.
                    analysis.contributionsValue.setText(gross);
                    analysis.interestValue.setText(salary);
                    analysis.statementDate.setText(analysis.statementDateValue);

                    analysis.refreshLayout.setVisibility(View.INVISIBLE);

                    // Set last view updated date
                    AppPreferences prefs = new AppPreferences(analysis);
                    prefs.touchLastUpdateDate();

                        /*
                        * Save data to preference
                        */
                    // Total Balance Amount
                    String balance = getArray[0];
                    // Last Transaction Date
                    String lsdate = analysis.report.getLastEntry().optString("invoidedate");
                    // Last Transaction Amount
                    String ltxn = analysis.report.getLastEntry().optString("contribution");
                    // Contribution Since
                    String sdate = analysis.report.getFirstEntry().optString("invoidedate");

                    // Each setting is written through its own AppPreferences instance built from
                    // the activity.
                    AppPreferences balPrefs = new AppPreferences(analysis);
                    // Balance and last transaction are stored as numbers parsed from their text,
                    // while both dates are stored as the raw invoidedate strings.
                    balPrefs.setCurrentBalance(AppUtils.parseNumberString(balance));
                    AppPreferences transPrefs = new AppPreferences(analysis);
                    transPrefs.setLastTransaction(AppUtils.parseNumberString(ltxn));
                    AppPreferences tdatePrefs = new AppPreferences(analysis);
                    tdatePrefs.setLastTransDate(lsdate);
                    AppPreferences sdatePrefs = new AppPreferences(analysis);
                    sdatePrefs.setSinceDate(sdate);
                        /*
                        * Generate amount list for chart
                        */
                    try {

                        analysis.amounts = new ArrayList<Amount>();

                        // The loop starts at index 1, so the first distinct date and its chart
                        // value are left out. The chart values must be at least as long as the
                        // dates, since an index error is not caught here.
                        for (int i = 1; i < analysis.report.getDistinctDates().length; i++) {
                            String date = analysis.report.getDistinctDates()[i];
                            String amountString = Float.toString(analysis.report.getChartValues()[i]);
                            double parsed = Double.parseDouble(amountString);
                            // The value is cut to whole units by truncation. For example, 1234.56f
                            // prints as "1234.56" and becomes "1234". 1.0E7f prints in exponent
                            // form, parses as 10000000.0 and becomes "10000000".
                            int asInt = (int) parsed;
                            amountString = "" + asInt;

                            Amount amount = new Amount("Annual Gross Salary", date, "", amountString, "");
                            analysis.amounts.add(amount);
                        }

                        // An adapter is attached only when at least one date after the first
                        // exists; otherwise the list keeps whatever adapter it had.
                        if (analysis.amounts != null && ! analysis.amounts.isEmpty()) {

                            analysis.adapter = new EmploymentAdapter(analysis, analysis.amounts);
                            analysis.recyclerList.setAdapter(analysis.adapter);

                            // Sorting is done by the adapter after it is attached to the list.
                            analysis.adapter.sortItems();

                        }
                    } catch (NumberFormatException parseException) {
                        // A parse failure here only drops the chart list; the chart task below
                        // still starts.
                        parseException.printStackTrace();
                    }

                    if (analysis.report != null) {
                        // ChartLoadTask is an inner class of SalaryAnalysis, so it is created
                        // through the activity instance.
                        analysis.new ChartLoadTask().execute("");
                    }
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(analysis);
                    alertDialog.setMessage(analysis.report.getResponseMessage())
                            .setPositiveButton("Okay", new FinishActivityListener(this));

                    // Not cancelable, so the Okay button is the only way out of this dialog.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }

            } catch (NumberFormatException parseException) {
                parseException.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        analysis.progress.setVisibility(View.VISIBLE);
        analysis.refreshLayout.setVisibility(View.GONE);

        // When the static visibility flag is off, no loading dialog is shown and only the inline
        // progress appears.
        if (SalaryAnalysis.screenVisible) {
            analysis.progressDialog = ProgressDialog.show(analysis, "", "Loading statement", true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (analysis.statementTask != null) {
                        // Cancels whatever task the activity holds in statementTask, interrupting
                        // it if it is running.
                        analysis.statementTask.cancel(true);
                    }
                }
            });
        }
    }
}
