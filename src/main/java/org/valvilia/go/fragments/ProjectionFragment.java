/*
 * Estimates savings at the end of a contribution period from a contribution amount, a number of
 * years and an interest rate, and hands the totals to the hosting ProjectionCalculator screen.
 * onCreateView binds the views, fills the fields from stored preferences or from defaults, and
 * wires three seek bars that write into those fields. Each seek bar change and each press of the
 * calculate button runs calculate(), which reads the fields back as text, compounds a yearly
 * payment and passes formatted results to static methods on ProjectionCalculator. The two help
 * buttons share one popupWindow field, so opening either closes the popup already showing.
 */
package org.valvilia.go.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.activities.ProjectionCalculator;
import org.valvilia.go.classes.DecimalTextWatcher;
import org.valvilia.go.util.AppPreferences;

public class ProjectionFragment extends Fragment {

    /**
     * Input fields that calculate() reads back as text; the seek bars and the prefill step in
     * onCreateView are the only code here that writes into them.
     */
    EditText annualContribution, yearsToContribute, interestRate;

    TextView currentBalance;

    ImageButton calculateButton;
    ImageButton yearsHelpButton;
    ImageButton interestHelpButton;

    /**
     * Shared by both help buttons, so at most one help popup is tracked at a time.
     */
    private PopupWindow popupWindow;

    SeekBar interestSeekBar,  salarySeekBar, yearsSeekBar;

    RelativeLayout interestSeekBarLayout, salarySeekBarLayout, yearsSeekBarLayout;

    /**
     * Shows at most one decimal and groups thousands, so 1500000 becomes "1,500,000" and 6.0
     * becomes "6"; its symbols follow the default locale, which is why calculate() turns ',' into
     * '.' before parsing the rate.
     */
    NumberFormat numberFormat = new DecimalFormat("###,###,###.#");

    /*----------------------help text fields -------------*/
    String yearsHelpText = "Number of years you are willing to contribute from now";
    /**
     * The text shown inside the popup that the matching help button opens.
     */
    String interestHelpText = "NSSF Uganda's current interest rate";

    /**
     * Empty text yields 0.0 years; calculate() uses this value both as the compounding period and
     * to work out the target calendar year.
     */
    private double parseYears() {
        String interestStr = yearsToContribute.getText().toString();
        return (interestStr != null && !interestStr.isEmpty()) ? Double.parseDouble(interestStr) : 0.0;
    }


    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

            View layout = inflater.inflate(R.layout.fragment_projection_calculator, parent, false);

            currentBalance = layout.findViewById(R.id.currentbalance_val);
            annualContribution = layout.findViewById(R.id.annual_contribution);
            yearsToContribute = layout.findViewById(R.id.years_to_contribute);
            interestRate = layout.findViewById(R.id.interest_rate);

            calculateButton = layout.findViewById(R.id.calculate_future_value);
            yearsHelpButton = layout.findViewById(R.id.years_help);
            interestHelpButton = layout.findViewById(R.id.interest_help);

            /*--------seekbars--------*/
            interestSeekBarLayout = layout.findViewById(R.id.seekbar_rel_interest);
            interestSeekBar = layout.findViewById(R.id.seekBar_interest);

            salarySeekBarLayout = layout.findViewById( R.id.seekbar_rel_sal);
            salarySeekBar = layout.findViewById(R.id.seekBar_sal);

            yearsSeekBarLayout = layout.findViewById(R.id.seekbar_rel_years);
            yearsSeekBar = layout.findViewById(R.id.seekBar_years);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // disable split track on seekBars for Lollipop (API 21) and above
                salarySeekBar.setSplitTrack(false);
                yearsSeekBar.setSplitTrack(false);
                interestSeekBar.setSplitTrack(false);
            }

            /*-------------------------sort out seekbars-----------------------------*/

            interestSeekBar.setMax(32);
            // The interest bar tops out at 32, which maps to a 16% rate below; the salary bar tops
            // out at 160, which maps to 80,000,000 in its listener.
            salarySeekBar.setMax(160);
            // The listener is attached further down, so this initial progress neither overwrites
            // the contribution field nor triggers calculate().
            salarySeekBar.setProgress(1);

            /*-------------------------seekbar stuff ends-------------------------------*/

            annualContribution.addTextChangedListener(new DecimalTextWatcher(annualContribution));

            interestSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    double interestRateVal = 2.5;

                    // Progress 0 to 4 is held at a 2.5 floor; progress 5 also gives 0.5 * 5 = 2.5,
                    // so the scale has no jump, and progress 12 gives 6.0, shown as "6".
                    if(progress < 5)
                        interestRateVal = 2.5;
                    else
                        interestRateVal = .5 * (double) progress;

                    interestRate.setText(numberFormat.format(interestRateVal));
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

                    // Each step of this bar is one whole year, written as plain digits so that
                    // parseYears() can read it.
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
            salarySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // The product is computed as an int, and the largest value, 160 * 500000 =
                    // 80,000,000, still fits; setting the text also runs the DecimalTextWatcher
                    // added above.
                    annualContribution.setText(numberFormat.format(Double.parseDouble((progress * 500000 + "") )));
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
                    View view = getActivity().getCurrentFocus();
                    // The keyboard is hidden only when some view has focus; the button's window
                    // token is used, and it belongs to the same window as the focused field.
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                    calculate();
                }
            });

            yearsHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //We need to get the instance of the LayoutInflater, use the context of this activity
                    LayoutInflater inflater = (LayoutInflater) getActivity()
                            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    //Inflate the view from a predefined XML layout
                    View layout = inflater.inflate(R.layout.popup_info_layout,
                            null);
                    TextView textView = layout.findViewById(R.id.tv);
                    textView.setText(yearsHelpText);

                    // A popup opened by the other help button is dismissed first, so that one
                    // showing popup is never left without a reference.
                    if(popupWindow != null)
                        popupWindow.dismiss();

                    popupWindow = new PopupWindow(
                            layout,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        popupWindow.setElevation(5.0f);
                    }

                    /*------------------------------close pop ---------------------------------------------*/
                    final ImageButton closePop = layout.findViewById(R.id.ib_close);
                    closePop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This dismisses whatever popupWindow points to at the time of the
                            // click, which is this popup, because opening a newer one dismisses
                            // this one first.
                            popupWindow.dismiss();
                        }
                    });

                    popupWindow.showAsDropDown(yearsHelpButton, 0, 0);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                }
            });

            interestHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //We need to get the instance of the LayoutInflater, use the context of this activity
                    LayoutInflater inflater = (LayoutInflater) getActivity()
                            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    //Inflate the view from a predefined XML layout
                    View layout = inflater.inflate(R.layout.popup_info_layout,
                            null);
                    TextView textView = layout.findViewById(R.id.tv);
                    textView.setText(interestHelpText);

                    if(popupWindow != null)
                        popupWindow.dismiss();

                    popupWindow = new PopupWindow(
                            layout,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        popupWindow.setElevation(5.0f);
                    }

                    /*------------------------------close pop ---------------------------------------------*/
                    final ImageButton closePop = layout.findViewById(R.id.ib_close);
                    closePop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });

                    popupWindow.showAsDropDown(interestHelpButton, 0, 0);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                }
            });


            // A non-empty stored id selects prefilling; each read creates a new AppPreferences.
            // The stored exit age is trimmed and parsed as an int and used directly as the years
            // to contribute. calculate() is not called here, so no projection appears until a seek
            // bar moves or the button is pressed.
            if(new AppPreferences(getActivity()).getId().length() > 0) { // stored id present: prefill from saved values
                int exitYears = Integer.parseInt(new AppPreferences(getActivity()).getExitAge().trim());

                String currentSalStr = numberFormat.format(Double.parseDouble(AppUtils.parseNumberString(new AppPreferences(getActivity()).getCurrentSal())));

                double currentBal = Double.parseDouble(AppUtils.parseNumberString(new AppPreferences(getActivity()).getCurrentBalance()));

                yearsToContribute.setText(exitYears + "");
                currentBalance.setText(numberFormat.format(currentBal));
                interestRate.setText(new AppPreferences(getActivity()).getInterestRate());
                annualContribution.setText(currentSalStr);
            }
            else{   // no stored id: use defaults
                // These defaults match the interest bar's 2.5 floor and the zero start of the
                // other inputs.
                yearsToContribute.setText(5 + "");
                currentBalance.setText(0 + "");
                interestRate.setText(2.5 + "");
                annualContribution.setText(0 + "");
            }

          return layout;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Rounds by formatting to at most one decimal and parsing the text back, e.g. 1234.56 gives
     * "1234.6" and then 1234.6. The "#.#" pattern has no grouping, so the forced ',' grouping
     * symbol never appears in the output.
     */
    double roundToOneDecimal(double value)
    {
        // custom format specifying only one decimal
        DecimalFormat oneSigDigit = new DecimalFormat("#.#");

        // work around decimal separator issue
        DecimalFormatSymbols symbol = new DecimalFormatSymbols();

        try {
            //make sure our decimal separator is . rather than , by forcing it
            symbol.setDecimalSeparator('.');

            //just in case grouping is set to default then force it
            symbol.setGroupingSeparator(',');

            // use our symbols to create new format
            oneSigDigit.setDecimalFormatSymbols(symbol);

            // Forcing '.' as the decimal separator lets Double.valueOf parse the text even in
            // locales that would otherwise write "1234,6".
            return Double.valueOf(oneSigDigit.format(value));
        }
        catch (java.lang.NumberFormatException e)
        {
            // Reached only when the formatted text cannot be parsed back; the value is rounded by
            // hand, e.g. 2.46 * 10 = 24.6, which rounds to 25, giving 2.5.
            e.printStackTrace();
            /*fall back to rounding by hand*/
            long rounded;
            try {
                rounded = Math.round(value * 10.0);
            }
            catch (Exception E)
            {
                E.printStackTrace();
                return value;
            }
            return (double) rounded / 10.0;
        }
    }

    /**
     * Calculate the projected future value and show it
     */
    public void calculate() {

        // The balance and contribution are checked after parseNumberString, while years and rate
        // are only checked for empty text. If any of the four is blank, a toast is shown and
        // ProjectionCalculator receives nothing.
        Boolean empty_current = AppUtils.isBlank(AppUtils.parseNumberString(currentBalance.getText().toString()));
        Boolean empty_contr = AppUtils.isBlank(AppUtils.parseNumberString(annualContribution.getText().toString()));
        Boolean empty_years = TextUtils.isEmpty(yearsToContribute.getText());
        Boolean empty_rate = TextUtils.isEmpty(interestRate.getText());

        if (empty_current || empty_contr || empty_years || empty_rate) {
            Toast.makeText(getActivity(), "Please fill in all the fields...", Toast.LENGTH_SHORT).show();
        } else {
            // input variables

            double years = parseYears();

            double pv, fv, pmt;

            /*-------------initialisations---------------*/
            String tempStr;
            double annualSalVal = 0.0;
            double currentBalVal = 0.0;
            double interestRateVal = 0.0;

            // Whitespace is stripped before parsing. The parsed value is multiplied by 12 to make
            // it yearly, with an Integer parse kept as a second attempt; if both fail, the amount
            // stays 0.0.
            tempStr = AppUtils.parseNumberString(annualContribution.getText().toString().replaceAll("\\s",""));
            if (tempStr != null && !tempStr.isEmpty())
            // try to convert to a double early to see if possible
                try {
                    annualSalVal = Double.parseDouble(tempStr) *12.0;
                } catch (java.lang.NumberFormatException e) {
                    e.printStackTrace();

                    try {
                        annualSalVal = Integer.parseInt(tempStr) * 12;
                    } catch (java.lang.NumberFormatException ep) {
                        ep.printStackTrace();

                    }
                }

            // The yearly payment is 15% of the yearly amount, e.g. a field value of 1000000 gives
            // 12,000,000 and then a payment of 1,800,000.
            annualSalVal *= 0.15;

            String interestStr = interestRate.getText().toString();
            if (interestStr != null && !interestStr.isEmpty()) {
                // The rate is entered as a percent, so "6" becomes 0.06; ',' is replaced because
                // numberFormat may have written the rate with a locale comma.
                interestRateVal = Double.parseDouble(interestStr.replace(',', '.'))/100.0;
            }

            /*------------ CALCULATOR ----------------------*/
            // present value
            pv = currentBalVal;

            // pv takes currentBalVal while it is still 0.0, because the balance field is read only
            // after the formula, so the compounding covers the payments alone and the balance is
            // added later unchanged.
            pmt = annualSalVal;


            // A zero rate takes the simple sum instead of the annuity formula, which would divide
            // by zero.
            if (interestRateVal == 0) {
                // if rate equals 0
                fv = (pmt * (double) years + pv);
            } else {
                // if rate does not equal 0
                double growth = Math.pow(1 + interestRateVal, years);
                // Equals pv * g + pmt * (g - 1) / r, with one payment at the end of each year. For
                // example, with pmt 1,800,000, r 0.06 and 5 years, g = 1.3382256, giving about
                // 10,146,767.3.
                fv = (growth * interestRateVal * pv + (pmt * growth - pmt))
                        / interestRateVal;
            }
            fv = -fv;

            // Negating and then taking the absolute value leaves the magnitude of the rounded
            // result, so finalFv is 10,146,767.3 in the example above.
            double finalFv = Math.abs(roundToOneDecimal(fv));

            double contrib = roundToOneDecimal(pmt*years);
            // Interest is the amount the result exceeds plain contributions, e.g. 10,146,767.3 -
            // 9,000,000 = 1,146,767.3.
            double interest = roundToOneDecimal(finalFv - (pmt*years));

            String contribStr = numberFormat.format(contrib);
            String interestStr1 = numberFormat.format(interest);


            // The balance is read only now and enters the total without any growth.
            tempStr = AppUtils.parseNumberString(currentBalance.getText().toString());
            if (tempStr != null && !tempStr.isEmpty()) {
                currentBalVal = Double.parseDouble(tempStr);
            }


            // In the example with a zero balance this gives 9,000,000 + 1,146,767.3 =
            // 10,146,767.3.
            double fvTotal = contrib + interest + currentBalVal;

            String fvSum = numberFormat.format(roundToOneDecimal(fvTotal));

            // The target year is the current year plus the whole years; a fractional part is
            // truncated, so 5.9 years counts as 5.
            int calendarYear = (Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR)) + (int) parseYears();

            // The results are passed to static methods on ProjectionCalculator as already
            // formatted strings, apart from the year.
            ProjectionCalculator.showProjection(calendarYear, fvSum, contribStr, interestStr1);
            ProjectionCalculator.expandAppBar();
        }
    }

}
