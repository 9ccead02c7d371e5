/*
 * Home screen fragment that shows the stored account balance, its date, and the last transaction
 * with its month, and sends taps on its cards and statement button to other screens. onCreateView
 * inflates frag_home_1, binds the views, and gives each card a listener that holds this fragment
 * and starts the matching activity or dialog from it. It also reads the isTablet flag and the
 * default display size. onResume fills the texts from AppPreferences each time the fragment comes
 * back, so values saved elsewhere appear on return.
 */
package org.valvilia.go.fragments;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.util.AppPreferences;

public class HomeFragment2 extends Fragment {

    CardView balanceCard;
    RelativeLayout projectionCard;
    RelativeLayout calculatorCard;
    TextView balanceText;
    TextView balanceDateText;
    TextView transactionText;
    Button statementButton;
    private ProgressBar progressBar;
    private boolean isTablet;
    /**
     * Display size in pixels, read from the default display in onCreateView.
     */
    int screenWidth;
    int screenHeight;
    Display display;
    CardView mobileMoneyCard;
    TextView lastDateText;
    RelativeLayout callCard;
    RelativeLayout branchCard;
    RelativeLayout webCard;
    RelativeLayout socialCard;
    RelativeLayout contactCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_home_1, container, false);
        this.progressBar = view.findViewById(R.id.progress);

        balanceText = view.findViewById(R.id.acc_bal);
        balanceDateText = view.findViewById(R.id.acc_bal_date);
        transactionText = view.findViewById(R.id.trans_val);
        lastDateText = view.findViewById(R.id.last_date_txt);
        statementButton = view.findViewById(R.id.statement_btn);
        calculatorCard = view.findViewById(R.id.card_cal);
        projectionCard = view.findViewById(R.id.card_proj);
        callCard = view.findViewById(R.id.card_call);
        branchCard = view.findViewById(R.id.card_branch);
        webCard = view.findViewById(R.id.card_web);
        socialCard = view.findViewById(R.id.card_social);
        contactCard = view.findViewById(R.id.card_contact);

        balanceCard = view.findViewById(R.id.card_balance);
        mobileMoneyCard = view.findViewById(R.id.card_mobmney);

        // Each listener keeps a reference to this fragment and starts its target from it; the
        // balance card and the statement button both open the e-statement screen.
        balanceCard.setOnClickListener(new BalanceCardListener(this));
        mobileMoneyCard.setOnClickListener(new MobileMoneyClickListener(this));
        calculatorCard.setOnClickListener(new SavingsCalculatorClickListener(this));
        projectionCard.setOnClickListener(new ProjectionClickListener2(this));
        statementButton.setOnClickListener(new StatementButtonListener(this));
        callCard.setOnClickListener(new CallClickListener(this));
        branchCard.setOnClickListener(new LocatorClickListener(this));
        webCard.setOnClickListener(new WebsiteClickListener(this));
        socialCard.setOnClickListener(new SocialClickListener(this));
        contactCard.setOnClickListener(new ContactClickListener(this));

        // isTablet comes from a boolean resource, so its value follows the resource qualifiers
        // matched for the device.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        try {

            display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        } catch (Exception ex) {
            display = null;
            ex.printStackTrace();
        }
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        if (isTablet) {
            int halfHeight = screenHeight / 2;
        } else if (screenWidth > 720 && screenHeight > 1280) {
            int halfHeight = screenHeight / 2;
        }

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        FragmentActivity activity = getActivity();
        AppPreferences appPreferences = new AppPreferences(activity);

        // The current balance goes through parseNumberString before Double.valueOf, is then
        // grouped by formatThousands, and " UGX" is appended after the number.
        String current = appPreferences.getCurrentBalance();
        String currentBalance = AppUtils.parseNumberString(current);
        Double dQuantityValue = Double.valueOf(currentBalance);
        String tot_value = AppUtils.formatThousands(dQuantityValue);
        String val = tot_value + " UGX";
        balanceText.setText(val);

        // Each preference read builds its own AppPreferences from the host activity.
        FragmentActivity activity1 = getActivity();
        AppPreferences appPreferences1 = new AppPreferences(activity1);
        String lastDate = appPreferences1.getLastUpdateDate();
        String lastDateVal = "Current Balance: " + lastDate;
        balanceDateText.setText(lastDateVal);

        FragmentActivity activity2 = getActivity();
        AppPreferences appPreferences2 = new AppPreferences(activity2);
        String transact = appPreferences2.getLastTransaction();

        // The last transaction goes straight to Double.valueOf without parseNumberString, so it
        // must already be a plain numeric string, or a NumberFormatException is thrown.
        Double dQuantityValue1 = Double.valueOf(transact);
        String tot_val = AppUtils.formatThousands(dQuantityValue1);
        String tot_val_2 = tot_val + " UGX";
        transactionText.setText(tot_val_2);

        FragmentActivity activity3 = getActivity();
        AppPreferences appPreferences3 = new AppPreferences(activity3);
        String trans_date = appPreferences3.getLastTransDate();

        // formatMonthYear turns the stored transaction date into the label shown under the last
        // transaction.
        lastDateText.setText(AppUtils.formatMonthYear(trans_date));

        // super.onResume runs only after all texts are set.
        super.onResume();
    }


}
