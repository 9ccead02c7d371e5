/*
 * Builds the form from its layout, fills it from saved preferences or defaults, and recomputes
 * whenever a seek bar moves or the calculate button is pressed. calculate reads the three fields
 * and the stored balance, then hands formatted strings to ProjectionCalculator's static
 * showProjection and expands its app bar. The help buttons share one popupWindow field, so only
 * one help popup is open at a time.
 */
package org.valvilia.go.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.activities.ProjectionCalculator;
import org.valvilia.go.classes.DecimalTextWatcher;
import org.valvilia.go.util.AppPreferences;

/**
 * The "Goal-Based" tab of ProjectionCalculator (its first page): from a goal amount, the years to
 * contribute and an interest rate it works out the monthly contribution that, with the member's
 * current balance, reaches the goal, compounding yearly as ProjectionFragment does. The result card
 * shows the goal as the projected balance, the monthly contribution and the interest earned.
 */
public class GoalBasedFragment extends Fragment {

    EditText goalAmount, yearsToContribute, interestRate;

    ImageButton calculateButton, yearsHelpButton, interestHelpButton;

    SeekBar interestSeekBar, yearsSeekBar;

    private PopupWindow popupWindow;

    /**
     * Groups thousands and keeps at most one decimal, using the default locale's separators; for
     * example, 1234567.89 becomes 1,234,567.9.
     */
    NumberFormat numberFormat = new DecimalFormat("###,###,###.#");

    String yearsHelpText = "Number of years you are willing to contribute from now";
    String interestHelpText = "NSSF Uganda's current interest rate";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_goal_based, parent, false);

        goalAmount = layout.findViewById(R.id.goal_amount);
        yearsToContribute = layout.findViewById(R.id.years_to_contribute);
        interestRate = layout.findViewById(R.id.interest_rate);
        calculateButton = layout.findViewById(R.id.calculate_future_value);
        yearsHelpButton = layout.findViewById(R.id.years_help);
        interestHelpButton = layout.findViewById(R.id.interest_help);
        interestSeekBar = layout.findViewById(R.id.seekBar_interest);
        yearsSeekBar = layout.findViewById(R.id.seekBar_years);

        // The top step gives 0.5 × 32 = 16 percent.
        interestSeekBar.setMax(32);
        goalAmount.addTextChangedListener(new DecimalTextWatcher(goalAmount));

        interestSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The same scale as ProjectionFragment: 2.5 up to progress 4, then half a percent a step.
                interestRate.setText(numberFormat.format(progress < 5 ? 2.5 : .5 * (double) progress));
                // fromUser is ignored, so every change recomputes; with an empty goal this shows
                // the fill-in toast at each step.
                calculate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        yearsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is allowed here, but calculate refuses zero years.
                yearsToContribute.setText(progress + "");
                calculate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only if some view has focus; calculate runs either way.
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                calculate();
            }
        });
        yearsHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp(yearsHelpButton, yearsHelpText);
            }
        });
        interestHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp(interestHelpButton, interestHelpText);
            }
        });

        AppPreferences prefs = new AppPreferences(getActivity());
        // A stored id means a member's details are saved. The years field then gets getExitAge
        // trimmed and reparsed as a whole number, so " 060" becomes 60.
        if (prefs.getId().length() > 0) {
            yearsToContribute.setText(Integer.parseInt(prefs.getExitAge().trim()) + "");
            interestRate.setText(prefs.getInterestRate());
        } else {
            // Defaults are 5 years and 2.5 percent, the lowest rate the interest seek bar gives.
            // Setting the text does not move either seek bar.
            yearsToContribute.setText(5 + "");
            interestRate.setText(2.5 + "");
        }
        return layout;
    }

    /** The help popup of ProjectionFragment: the text beside a close button, under the anchor. */
    void showHelp(ImageButton anchor, String text) {
        View layout = ((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_info_layout, null);
        ((TextView) layout.findViewById(R.id.tv)).setText(text);
        // Closing the previous popup first keeps just one help popup open.
        if (popupWindow != null)
            popupWindow.dismiss();
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setElevation(5.0f);
        layout.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(anchor, 0, 0);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * The monthly contribution that reaches the goal: the balance grows by (1+r)^n, and the rest of
     * the goal is a yearly payment compounded as in ProjectionFragment, pmt × ((1+r)^n − 1) / r,
     * shared over twelve months. A balance that reaches the goal alone needs nothing more.
     */
    public void calculate() {
        // The goal goes through AppUtils.parseNumberString before both the blank check and
        // parsing.
        String goalStr = AppUtils.parseNumberString(goalAmount.getText().toString());
        if (AppUtils.isBlank(goalStr) || TextUtils.isEmpty(yearsToContribute.getText())
                || TextUtils.isEmpty(interestRate.getText())) {
            Toast.makeText(getActivity(), "Please fill in all the fields...", Toast.LENGTH_SHORT).show();
            return;
        }
        double goal = Double.parseDouble(goalStr);
        double years = Double.parseDouble(yearsToContribute.getText().toString());
        // Zero years would divide by zero below, either as need / years or as need * rate /
        // (growth − 1) with growth = 1.
        if (years == 0) {
            Toast.makeText(getActivity(), "Please choose at least one year...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Converts percent to a fraction. A comma decimal, which numberFormat writes in some
        // locales, is turned into a point first, so "7,5" becomes 0.075.
        double rate = Double.parseDouble(interestRate.getText().toString().replace(',', '.')) / 100.0;
        // The balance is reread from preferences on every call.
        double balance = Double.parseDouble(AppUtils.parseNumberString(new AppPreferences(getActivity()).getCurrentBalance()));

        // Example: goal 10,000,000, balance 2,000,000, rate 10% and 5 years give growth 1.61051.
        // The balance grows to 3,221,020, so need is 6,778,980 and yearly is 1,110,379.85 (monthly
        // 92,531.65). Interest comes to 2,448,100.75.
        double growth = Math.pow(1 + rate, years);
        // When need is 0, the projected balance shown below is balance × growth, which can exceed
        // the goal.
        double need = Math.max(0, goal - balance * growth);
        // With a zero rate, growth − 1 is 0, so the need is split evenly; for example, 600,000
        // over 5 years is 120,000 a year.
        double yearly = rate == 0 ? need / years : need * rate / (growth - 1);
        // Interest is the final balance minus the starting balance and all contributions. When
        // need > 0, that is goal − balance − yearly × years.
        double interest = need + balance * growth - balance - yearly * years;

        // The target year is this year plus the whole years; a fractional years value is
        // truncated.
        int calendarYear = Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR) + (int) years;
        // The first figure equals the goal whenever need > 0.
        ProjectionCalculator.showProjection(calendarYear, numberFormat.format(need + balance * growth),
                numberFormat.format(yearly / 12), numberFormat.format(interest));
        ProjectionCalculator.expandAppBar();
    }
}
