/*
 * Handles the result of a background analysis request for the home fragment. It parses the JSON
 * reply, saves salary growth, projection, exit age, employment history and voluntary eligibility
 * to AppPreferences, and writes them into the fragment's views. onPreExecute shows the progress
 * layout first, and each branch of onPostExecute then calls showSplashAndGuides. On success, or
 * when JSON parsing fails, it refreshes balances and summary and, if the fragment has no account
 * data yet, chains into fetchAccountData with the same route.
 */
package org.valvilia.go.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.util.AppPreferences;

 class HomeAnalysisTask extends org.valvilia.go.asynchtasks.AnalysisTask {
	/**
	 * The fragment whose views and preferences this task fills; route is passed on unchanged to
	 * fetchAccountData.
	 */
	final HomeFragment fragment;
	final String route;

	HomeAnalysisTask(HomeFragment homeFragment, String route) {
		this.fragment = homeFragment;
		this.route = route;
	}

	@Override
	protected void onPostExecute(Object obj) {
		String result = (String) obj;
		// The server is marked as checked before any parsing, so the flag is set even when the
		// reply is an error or fails to parse.
		MainActivity.instance.serverChecked = true;
		try {
			// A reply of the literal "error" (in any case) shows the stored values instead; no
			// account fetch follows on that path.
			if (!result.equalsIgnoreCase("error")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean eligibleForVoluntary = false;
					// Success needs the integer under key adfad()[34] to equal 200 and a trimmed
					// response of "success"; otherwise only the summary and splash are shown, and
					// the progress layout is left as it is.
					if (jsonObject.optInt(APP._instance.adfad()[34]) == 200 && jsonObject.optString("response").trim().equalsIgnoreCase("success")) {

						JSONObject dataObj = jsonObject.optJSONObject("data");
						// A missing "data" object makes this call throw a NullPointerException,
						// which the outermost catch handles.
						JSONArray analysis = dataObj.optJSONArray("analysis");
						if (analysis != null) {
							// Only the first analysis entry is read, and defaults fill missing
							// fields; for example, a missing rate_of_change shows "0%".
							JSONObject analysisEntry = analysis.optJSONObject(0);
							String startingSalary = analysisEntry.optString("starting_salary", "unknown");
							String currentSalary = analysisEntry.optString("current_salary", "unknown");
							String growthRate = analysisEntry.optString("rate_of_change", "0");
							String period = analysisEntry.optString("period", "This year");
							AppPreferences.getInstance(fragment.getActivity()).setFirstSal(startingSalary);
							AppPreferences.getInstance(fragment.getActivity()).setCurrentSal(currentSalary);
							AppPreferences.getInstance(fragment.getActivity()).setGrowthRate(growthRate);
							AppPreferences.getInstance(fragment.getActivity()).setGrowthPeriod(period);
							fragment.growthText.setText(growthRate + "%");
							fragment.growthPeriodText.setText(period + "");
						}

						// The same first entry is looked up again, so the projection and history
						// blocks run only when it exists.
						JSONObject analysisData = analysis != null ? analysis.optJSONObject(0) : null;
						if (analysisData != null) {
							eligibleForVoluntary = analysisData.optBoolean("voluntary_status");

							String vs = "voluntarystatus is" + eligibleForVoluntary;

							boolean isRm = analysisData.optBoolean("is_rm", false);
							String rmStatus = "is_rm is" + isRm;
							AppPreferences.getInstance(fragment.getActivity()).setRm(isRm);

							// getJSONObject throws JSONException when "projections" is absent. The
							// handler below then shows the summary and splash and hides the
							// progress layout.
							JSONObject retDate = analysisData.getJSONObject("projections");
							String exitAge = retDate.optString("exit_years", "0");
							String balance = retDate.optString("projected_balance", "0");
							AppPreferences.getInstance(fragment.getActivity()).setExitAge(exitAge);
							AppPreferences.getInstance(fragment.getActivity()).setProjectedBalance(balance);

							// The exit year is the current calendar year plus exit_years; for
							// example, "25" shows the year 25 years from now. A non-integer
							// exit_years throws NumberFormatException, which the outer catch
							// handles.
							int currentYear = Calendar.getInstance().get(Calendar.YEAR);
							int yearExit = Integer.parseInt(exitAge);
							yearExit += currentYear;
							fragment.exitAgeText.setText("Age 60yrs (" + yearExit + ")");
							fragment.projectedText.setText("UGX " + AppUtils.formatThousands(Double.parseDouble(balance)));
						}

						JSONArray jArray = analysisData != null ? analysisData.optJSONArray("employement_history") : null;
						if (jArray != null) {
							int len = jArray.length();
							ArrayList<Amount> amounts = new ArrayList<>();
							// Each history entry becomes an Amount. The period is split on '-' and
							// trimmed, so the default "Start - End" gives start "Start" and end
							// "End". A period with no '-' throws ArrayIndexOutOfBoundsException,
							// which the outer catch handles.
							for (int i = 0; i < len; i++) {

								JSONObject history = jArray.getJSONObject(i);
								JSONObject historyData = jArray.getJSONObject(i);
								String periodString = historyData.optString("period", "Start - End");
								String[] time = periodString.split("-");
								String employer = historyData.optString("employer", "Company");
								String endPeriod = time[1].trim();
								String contribution = historyData.optString("contribution", "0");
								String startPeriod = time[0].trim();
								String remark = "";
								amounts.add(new Amount(endPeriod, employer, startPeriod, contribution, remark));
								// The first entry, and the last entry when there are two or more,
								// are also saved as newline-joined period, employer and
								// contribution strings for the home rows.
								if (i == 0) {
									String row1 = history.optString("period", "Start - End") + "\n"
											+ history.optString("employer", "Company") + "\n"
											+ history.optString("contribution", "0");
									AppPreferences.getInstance(fragment.getActivity()).setEmployer1(row1);
								} else if (i == len - 1) {
									String row1 = history.optString("period", "Start - End") + "\n"
											+ history.optString("employer", "Company") + "\n"
											+ history.optString("contribution", "0");
									AppPreferences.getInstance(fragment.getActivity()).setEmployer2(row1);
								}
							}
							AppPreferences.getInstance(fragment.getActivity()).setEmploymentHistory(amounts);

							// The home rows are built from these stored strings rather than the
							// JSON. Each is split on newline: index 0 is the date, 1 the employer,
							// and 2 the contribution, parsed as a double.
							String row1 = AppPreferences.getInstance(fragment.getActivity()).getEmployer1();
							String row2 = AppPreferences.getInstance(fragment.getActivity()).getEmployer2();
							// Clearing first keeps repeated runs from stacking duplicate rows.
							fragment.employmentHistoryLayout.removeAllViews();
							int rows = 1;
							// A second row is drawn only when the stored second-employer string is
							// non-empty.
							if (row2.length() > 0) {
								rows = 2;
							}
							for (int i = 0; i < rows; i++) {
								LayoutInflater layoutInflater = LayoutInflater.from(fragment.getActivity());
								View view = layoutInflater.inflate(R.layout.employement_home_row, null, false);
								TextView dateText = view.findViewById(R.id.emp_date);
								TextView empText = view.findViewById(R.id.emp_company);
								TextView amountText = view.findViewById(R.id.emp_contribution);
								if (i == 0) {
									String[] rs1 = row1.split("\n");
									dateText.setText(rs1[0]);
									empText.setText(rs1[1]);
									amountText.setText("UGX " + AppUtils.formatThousands(Double.parseDouble(rs1[2])));
								} else {
									String[] rs2 = row2.split("\n");
									dateText.setText(rs2[0]);
									empText.setText(rs2[1]);
									amountText.setText("UGX " + AppUtils.formatThousands(Double.parseDouble(rs2[2])));
								}
								fragment.employmentHistoryLayout.addView(view);
							}
						}

						// On success the views are refreshed before the progress layout is hidden,
						// so the new values show as the spinner goes away.
						fragment.updateBalances();
						fragment.populateSummary();
						MainActivity.instance.showSplashAndGuides();
						fragment.progressLayout.setVisibility(View.GONE);
						//check eligble for voluntary contributions
						if (eligibleForVoluntary && MainActivity.isForeground) {
							MainActivity.instance.showPopup("Good News!",
									"Your Acme Account is " +
											"ELIGIBLE for Voluntary contributions." +
											" You can start saving again!\n\n" +
											"Acme   a better life...",
									"ENROL", "registervoluntary", "info");
						}
						MainActivity.instance.volunteerEligible = eligibleForVoluntary;
						// refreshNavMenu receives the flag as stored before this run, because the
						// new value is saved on the following line.
						MainActivity.instance.refreshNavMenu(MainActivity.getPrefs().isEligibleVoluntary());
						AppPreferences.getInstance(fragment.getActivity()).setEligibleVoluntary(eligibleForVoluntary);
						// Account data is fetched only while dataLoaded is false, and only after
						// the analysis reply has been handled.
						if (!fragment.dataLoaded) {
							fragment.fetchAccountData(route);
						}
					} else {
						//analysis not successful
						fragment.populateSummary();
						MainActivity.instance.showSplashAndGuides();
					}
				} catch (JSONException ex) {
					ex.toString();
					fragment.updateBalances();
					fragment.populateSummary();
					MainActivity.instance.showSplashAndGuides();
					fragment.progressLayout.setVisibility(View.GONE);
					if (!fragment.dataLoaded) {
						fragment.fetchAccountData(route);
					}
				}
			} else {
				//user data pull not successful, use old
				fragment.updateBalances();
				fragment.populateSummary();
				MainActivity.instance.showSplashAndGuides();
				fragment.progressLayout.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			MainActivity.instance.showSplashAndGuides();
			fragment.progressLayout.setVisibility(View.GONE);
			if (!fragment.dataLoaded) {
				fragment.fetchAccountData(route);
			}
		}
	}

	/***
	 * start progress bar
	 */
	@Override
	protected void onPreExecute() {
		fragment.progressLayout.setVisibility(View.VISIBLE);
		FragmentActivity activity = fragment.getActivity();
		AppPreferences appPreferences = new AppPreferences(activity);
		String projBalStr = appPreferences.getProjectedBalance();
		// A stored projected balance longer than five characters (for example "150000") lets the
		// splash appear without waiting for the reply; a short value such as "0" does not.
		if (projBalStr.length() > 5) {
			//a projected balance is already stored
			MainActivity.instance.showSplashAndGuides();
		}
	}
}
