/*
 * Fetches benefit workflow status in the background behind a blocking progress dialog, then turns
 * the JSON reply into a timeline for the benefits screen. Data entries are sorted into five stage
 * columns by keywords in their "milestone" field. Each column is sorted by normalized date, and
 * its latest entry becomes one timeline item. Items up to the last finished one are marked
 * completed, and a closing summary item with order 6 is added. The task shares its state with the
 * activity through the activity's fields: the dialog, the item list, the reference number, the
 * title, the adapter, the views and fetchTask.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.adapters.BenefitsTimelineAdapter;
import org.valvilia.go.asynchtasks.BenefitsStatusTask;
import org.valvilia.go.classes.GallareyClass;
import org.valvilia.go.util.AppPreferences;

/**
 * Task for loading benefits status.
 */
class BenefitsLoadTask extends BenefitsStatusTask {
    /**
     * Screen whose fields this task both reads and overwrites: the progress dialog, the item list,
     * the reference number, the page title, the adapter, several views and fetchTask.
     */
    final BenefitsTrackingActivity activity;
    /**
     * Kept so the network retry button can build a new task with the same argument.
     */
    final String query;

    BenefitsLoadTask(BenefitsTrackingActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is indeterminate and cannot be cancelled by the user. It is stored on the
        // activity so that onPostExecute can dismiss it.
        activity.progressDialog = ProgressDialog.show(activity, "", "Please wait...", true, false);
    }

    @Override
    protected void onPostExecute(Object reply) {
        // The reply must be a String. The literal "error", in any letter case, marks a failed
        // request and leads to the retry dialog at the end of this method.
        String result = (String) reply;
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        if (!result.equalsIgnoreCase("error")) {
            try {
                JSONObject root = new JSONObject(result);
                // Success needs both the field keyed by APP._instance.adfad()[34] to equal "200"
                // and "response" to contain "success". getString throws JSONException when that
                // key is absent, which ends in the catch below with only a toast.
                if (root.getString(APP._instance.adfad()[34]).equalsIgnoreCase("200")
                    && root.optString("response").toLowerCase().contains("success")) {
                    JSONArray dataArray = root.optJSONArray("data");
                    // A missing or empty "data" array goes to the empty state further down, which
                    // also resets the stored workflow and benefit list.
                    if (dataArray != null && dataArray.length() > 0) {
                        // A fresh list replaces the items from any earlier load, so nothing
                        // accumulates across retries.
                        activity.items = new ArrayList<>();
                        // Set once any entry has a positive amount. It decides which closing
                        // summary item is appended.
                        boolean dataComplete = false;
                        // Ends up holding the formatted amount of the last entry whose amount is
                        // positive, or stays empty if no entry has one.
                        String amountText = "";
                        // Counts data entries, not timeline items, whose "dateinitiated" is longer
                        // than 9 characters. It is later compared with the number of timeline
                        // items.
                        int datedCount = 0;

                        // One list per stage. An entry whose milestone matches several keywords,
                        // for example both "initiat" and "verification", is added to each matching
                        // list.
                        ArrayList<GallareyClass> applicationColumn = new ArrayList<>();
                        ArrayList<GallareyClass> initiatedColumn = new ArrayList<>();
                        ArrayList<GallareyClass> verificationColumn = new ArrayList<>();
                        ArrayList<GallareyClass> authorisationColumn = new ArrayList<>();
                        ArrayList<GallareyClass> paymentColumn = new ArrayList<>();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject entry = dataArray.optJSONObject(i);
                            // Both values are overwritten on every pass, so the reference number
                            // and title of the last entry in the array win. The title falls back
                            // to "Benefits".
                            activity.refNumber = entry.optString("workflownumber");
                            activity.pageTitle = entry.optString("benefit_type", "Benefits");

                            String dateDescription = AppUtils.describeRemainingDays(
                                entry.optInt("estimated_no_days"),
                                entry.optString("dateinitiated"));

                            // A missing or non-numeric amount reads as 0.0, so such an entry gets
                            // "In Process" as its status instead of an amount.
                            double currentAmount = entry.optDouble(APP._instance.adfad()[33], 0.0D);
                            String currentAmountText = AppUtils.formatThousands(
                                entry.optDouble(APP._instance.adfad()[33], 0.0D)) + " UGX";
                            // The "stage" field supplies the text shown in the row, while the
                            // separate "milestone" field decides which column the entry joins.
                            String milestone = entry.optString("stage");

                            String benefitStatusText;
                            if (currentAmount > 0.0D) {
                                benefitStatusText = "Amount: " + currentAmountText;
                                amountText = currentAmountText;
                            } else {
                                benefitStatusText = "In Process";
                            }

                            String message = entry.optString("message",
                                "Thank you for saving with Example Fund\n a better life ...");

                            // A stage reading complete or released that also has a date longer
                            // than 9 characters shows "Ended" instead of the remaining-days text.
                            // An empty date keeps the remaining-days text.
                            if ((milestone.toLowerCase().contains("complete")
                                    && entry.optString("dateinitiated").length() > 9)
                                || (milestone.toLowerCase().contains("released")
                                    && entry.optString("dateinitiated").length() > 9)) {
                                dateDescription = "\nEnded";
                            }

                            if (currentAmount > 0.0D) {
                                dataComplete = true;
                            }

                            // The same length test as above is used everywhere in this method to
                            // decide whether an entry or item counts as dated.
                            if (entry.optString("dateinitiated").length() > 9) {
                                datedCount++;
                            }

                            String row;
                            // Matching is on the lowercased milestone. The number passed here (1
                            // to 5) is the order used by the optional final sort.
                            if (entry.optString("milestone").toLowerCase().contains("application received")) {
                                row = milestone + "\n" + dateDescription;
                                applicationColumn.add(new GallareyClass(
                                    entry.optString("milestone"),
                                    benefitStatusText,
                                    entry.optString("dateinitiated"),
                                    row,
                                    1,
                                    message));
                            }

                            // The fragment "initiat" matches any milestone containing it, such as
                            // "initiated" or "initiation".
                            if (entry.optString("milestone").toLowerCase().contains("initiat")) {
                                row = milestone + "\n" + dateDescription;
                                initiatedColumn.add(new GallareyClass(
                                    entry.optString("milestone"),
                                    benefitStatusText,
                                    entry.optString("dateinitiated"),
                                    row,
                                    2,
                                    message));
                            }

                            if (entry.optString("milestone").toLowerCase().contains("verification")) {
                                row = milestone + "\n" + dateDescription;
                                verificationColumn.add(new GallareyClass(
                                    entry.optString("milestone"),
                                    benefitStatusText,
                                    entry.optString("dateinitiated"),
                                    row,
                                    3,
                                    message));
                            }

                            if (entry.optString("milestone").toLowerCase().contains("authorisation")) {
                                row = milestone + "\n" + dateDescription;
                                authorisationColumn.add(new GallareyClass(
                                    entry.optString("milestone"),
                                    benefitStatusText,
                                    entry.optString("dateinitiated"),
                                    row,
                                    4,
                                    message));
                            }

                            if (entry.optString("milestone").toLowerCase().contains("payment")) {
                                row = milestone + "\n" + dateDescription;
                                paymentColumn.add(new GallareyClass(
                                    entry.optString("milestone"),
                                    benefitStatusText,
                                    entry.optString("dateinitiated"),
                                    row,
                                    5,
                                    message));
                            }
                        }

                        // With no application entry, an order-0 placeholder takes its date from
                        // the first initiated entry, when there is one.
                        if (applicationColumn.size() == 0) {
                            // The placeholder's details contain "Completed", but with an empty
                            // date (no initiated entries) it fails the length test, so the
                            // completion scan below does not count it.
                            applicationColumn.add(new GallareyClass(
                                "Application Received",
                                "We have received your claim",
                                initiatedColumn.isEmpty() ? "" : initiatedColumn.get(0).dateInitiated,
                                "Received\nCompleted",
                                0,
                                "Thank you for saving with Example Fund"));
                        }

                        // Ascending sort on the normalized date strings, ignoring letter case, so
                        // the last element (taken below) is the one whose normalized string sorts
                        // highest.
                        Collections.sort(applicationColumn, new Comparator<GallareyClass>() {
                            @Override
                            public int compare(GallareyClass g, GallareyClass g2) {
                                return AppUtils.normalizeDateTime(g.dateInitiated).compareToIgnoreCase(
                                    AppUtils.normalizeDateTime(g2.dateInitiated));
                            }
                        });

                        // Each remaining column uses the same comparator, so every column's last
                        // element is chosen by the same rule.
                        Collections.sort(initiatedColumn, new Comparator<GallareyClass>() {
                            @Override
                            public int compare(GallareyClass g, GallareyClass g2) {
                                return AppUtils.normalizeDateTime(g.dateInitiated).compareToIgnoreCase(
                                    AppUtils.normalizeDateTime(g2.dateInitiated));
                            }
                        });

                        Collections.sort(verificationColumn, new Comparator<GallareyClass>() {
                            @Override
                            public int compare(GallareyClass g, GallareyClass g2) {
                                return AppUtils.normalizeDateTime(g.dateInitiated).compareToIgnoreCase(
                                    AppUtils.normalizeDateTime(g2.dateInitiated));
                            }
                        });

                        Collections.sort(authorisationColumn, new Comparator<GallareyClass>() {
                            @Override
                            public int compare(GallareyClass g, GallareyClass g2) {
                                return AppUtils.normalizeDateTime(g.dateInitiated).compareToIgnoreCase(
                                    AppUtils.normalizeDateTime(g2.dateInitiated));
                            }
                        });

                        Collections.sort(paymentColumn, new Comparator<GallareyClass>() {
                            @Override
                            public int compare(GallareyClass g, GallareyClass g2) {
                                return AppUtils.normalizeDateTime(g.dateInitiated).compareToIgnoreCase(
                                    AppUtils.normalizeDateTime(g2.dateInitiated));
                            }
                        });

                        // Items are added in stage order: application, initiated, verification,
                        // authorisation, payment. The application column is non-empty here because
                        // of the placeholder.
                        if (applicationColumn.size() > 0) {
                            activity.items.add(applicationColumn.get(applicationColumn.size() - 1));
                        }
                        if (initiatedColumn.size() > 0) {
                            activity.items.add(initiatedColumn.get(initiatedColumn.size() - 1));
                        }
                        if (verificationColumn.size() > 0) {
                            activity.items.add(verificationColumn.get(verificationColumn.size() - 1));
                        }
                        if (authorisationColumn.size() > 0) {
                            activity.items.add(authorisationColumn.get(authorisationColumn.size() - 1));
                        }
                        if (paymentColumn.size() > 0) {
                            activity.items.add(paymentColumn.get(paymentColumn.size() - 1));
                        }

                        // Index of the last item counted as finished. It stays 0 when none
                        // qualifies, so the marking loop below still visits item 0.
                        int endedValue = 0;
                        for (int i = 0; i < activity.items.size(); i++) {
                            // An item counts as finished when it has a date longer than 9
                            // characters and its details contain either "completed", or "released"
                            // together with "ended" or "today". Later matches overwrite earlier
                            // ones, so the highest index wins.
                            if ((activity.items.get(i).stageDetails.toLowerCase().contains("completed")
                                    && (activity.items.get(i).stageDetails.toLowerCase().contains("ended")
                                        || activity.items.get(i).stageDetails.toLowerCase().contains("today"))
                                    && activity.items.get(i).dateInitiated.length() > 9)
                                || (activity.items.get(i).stageDetails.toLowerCase().contains("released")
                                    && (activity.items.get(i).stageDetails.toLowerCase().contains("ended")
                                        || activity.items.get(i).stageDetails.toLowerCase().contains("today"))
                                    && activity.items.get(i).dateInitiated.length() > 9)
                                || (activity.items.get(i).stageDetails.toLowerCase().contains("completed")
                                    && activity.items.get(i).dateInitiated.length() > 9)) {
                                endedValue = i;
                            }
                        }

                        // Every dated item from 0 through endedValue is marked done, even if its
                        // own stage was not finished. For example, with endedValue 2, dated items
                        // 0, 1 and 2 each gain any missing "Completed" and "Ended" lines, and
                        // undated ones are skipped.
                        for (int i = 0; i <= endedValue; i++) {
                            if (activity.items.get(i).dateInitiated.length() > 9) {
                                if (!activity.items.get(i).stageDetails.toLowerCase().contains("completed")) {
                                    activity.items.get(i).stageDetails = activity.items.get(i).stageDetails + "\nCompleted";
                                }
                                if (!activity.items.get(i).stageDetails.toLowerCase().contains("ended")) {
                                    activity.items.get(i).stageDetails = activity.items.get(i).stageDetails + "\nEnded";
                                }

                                // A plain "In Process" status is replaced outright. An amount
                                // status keeps its text and gets ". Stage is completed" appended.
                                if (activity.items.get(i).statusText.toLowerCase().contains("in process")) {
                                    activity.items.get(i).statusText = "Stage is completed";
                                } else {
                                    activity.items.get(i).statusText = activity.items.get(i).statusText + ". Stage is completed";
                                }

                                // For the last finished item only, details mentioning "remain"
                                // override the completed status just written with "Process is
                                // Ongoing".
                                if (i == endedValue
                                    && activity.items.get(i).stageDetails.toLowerCase().contains("remain")) {
                                    activity.items.get(i).statusText = "Process is Ongoing";
                                }
                            }
                        }

                        // The summary item has order 6, so it sorts after every stage item (orders
                        // 0 to 5). Its wording depends on whether any positive amount was seen.
                        if (dataComplete) {
                            activity.items.add(new GallareyClass(
                                activity.pageTitle + "\nYour Payment is ready",
                                "You can continue saving on the Voluntary plan!",
                                "Thank you for saving with us.",
                                "",
                                6,
                                "Thank you for saving with Example Fund.\n a better life ..."));
                        } else {
                            activity.items.add(new GallareyClass(
                                activity.pageTitle + "\nApplication in process",
                                "Be patient, our team is actively working on your request",
                                "Thank you for saving with us.",
                                "",
                                6,
                                "Thank you for saving with Example Fund.\n a better life ..."));
                        }

                        if (activity.items != null && activity.items.size() > 0) {
                            // Items are reordered by their order field only when the number of
                            // dated entries equals the number of items. For example, 3 dated
                            // entries and 4 items (3 stages plus the summary) leave the column
                            // order as built.
                            if (datedCount == activity.items.size()) {
                                Collections.sort(activity.items, new Comparator<GallareyClass>() {
                                    @Override
                                    public int compare(GallareyClass g, GallareyClass g2) {
                                        return g.order < g2.order ? -1 : (g.order > g2.order ? 1 : 0);
                                    }
                                });
                            }

                            // A new adapter is created for every successful load rather than
                            // reusing and updating the old one.
                            activity.adapter = new BenefitsTimelineAdapter(activity, activity.items);
                            activity.recyclerList.setAdapter(activity.adapter);

                            AppPreferences prefs = new AppPreferences(activity);
                            activity.refreshLayout.setVisibility(View.GONE);
                            activity.recyclerList.setVisibility(View.VISIBLE);
                            activity.progressBar.setVisibility(View.GONE);
                            activity.dataStatusText.setVisibility(View.GONE);
                            activity.moreButton.setVisibility(View.GONE);

                            // The header, the action bar title and the stored values are updated
                            // only with a reference number present. The workflow is stored as the
                            // title and the reference joined by a newline.
                            if (activity.refNumber != null) {
                                activity.itemSubtitleText.setText("Ref # " + activity.refNumber);
                                activity.getSupportActionBar().setTitle(activity.pageTitle);
                                prefs.setWorkflowBenefits(activity.pageTitle + "\n" + activity.refNumber);
                                prefs.setBenefitsList(activity.items);
                            }

                            // When some entry had a positive amount, the balance panel switches to
                            // a payment view. That amount fills the total and contributions texts,
                            // and the interest and withdrawals texts are cleared.
                            if (amountText.length() > 0) {
                                activity.currentBalanceText.setText("PAYMENT");
                                activity.grandTotalText.setText(amountText);
                                activity.contributionsText.setText(amountText);
                                activity.interestText.setText("");
                                activity.withdrawalsText.setText("");
                            }
                        } else {
                            activity.refreshLayout.setVisibility(View.GONE);
                            activity.recyclerList.setVisibility(View.GONE);
                            activity.progressBar.setVisibility(View.GONE);
                            activity.dataStatusText.setVisibility(View.VISIBLE);
                            activity.moreButton.setVisibility(View.VISIBLE);

                            AppPreferences prefs = new AppPreferences(activity);
                            prefs.setWorkflowBenefits("unknown\nunknown");
                            prefs.setBenefitsList(new ArrayList());
                        }
                    } else {
                        // Empty data shows the status text and the more button, and stores
                        // "unknown\nunknown" and an empty list, so values from an earlier load do
                        // not remain.
                        activity.refreshLayout.setVisibility(View.GONE);
                        activity.recyclerList.setVisibility(View.GONE);
                        activity.progressBar.setVisibility(View.GONE);
                        activity.dataStatusText.setVisibility(View.VISIBLE);
                        activity.moreButton.setVisibility(View.VISIBLE);

                        AppPreferences prefs = new AppPreferences(activity);
                        prefs.setWorkflowBenefits("unknown\nunknown");
                        prefs.setBenefitsList(new ArrayList());
                    }
                } else {
                    // The server's "response" is shown with its "data" text, unless that text
                    // equals "null" in any letter case, in which case only the response is shown.
                    String details = root.optString("data").equalsIgnoreCase("null")
                        ? ""
                        : root.optString("data");
                    String messageText = root.optString("response") + "\n" + details;

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    dialogBuilder.setTitle("Example Fund App").setIcon(R.mipmap.ic_launcher);
                    // Both buttons have empty handlers, so neither starts a new request. The toast
                    // below appears together with the dialog.
                    dialogBuilder.setMessage(messageText).setPositiveButton("Try again",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    dialogBuilder.show();

                    Toast.makeText(activity,
                        "External application is down, try again later!", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing status key ends here. The progress dialog was
                // already dismissed above, so only the toast shows.
                e.toString();
                Toast.makeText(activity, "External application is down, try again later!",
                    Toast.LENGTH_LONG).show();
            }
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setMessage("Failed, check your internet connection");
            dialogBuilder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                public void onClick(DialogInterface dialog, int which) {
                    // The retry builds and stores a new task with the saved query instead of
                    // re-executing this one.
                    activity.fetchTask = new BenefitsLoadTask(activity, query);
                    activity.fetchTask.execute(new String[]{query});
                }
            });
            dialogBuilder.show();
        }
    }
}
