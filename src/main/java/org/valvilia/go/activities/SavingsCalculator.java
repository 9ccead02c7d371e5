/*
 * Calculator screen that splits a typed gross salary into a 15% total contribution, a 10% share
 * shown in contributionBoss and a 5% share shown in contributionEmp. The input is formatted by a
 * DecimalTextWatcher while typing. The Calculate handler strips that formatting with
 * AppUtils.parseNumberString, parses the number and writes the three results through a
 * whole-number grouped format. A blank input gives a toast instead. The projection button opens
 * ProjectionCalculator.
 */
package org.valvilia.go.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.classes.DecimalTextWatcher;

public class SavingsCalculator extends AppCompatActivity {

    EditText grossSalary;
    TextView contributionEmp;
    TextView contributionBoss ;
    TextView contribution;
    private AppBarLayout appBar;
    Button calculateRate;
    Button projectionButton;
    /**
     * The pattern has no fraction digits, so results are rounded to whole numbers with
     * DecimalFormat's default half-even rule, and the grouping separator follows the default
     * locale.
     */
    NumberFormat numberFormat = new DecimalFormat("###,###,###");



    private boolean isTablet;


    private ProgressBar progress;
    Display display;

    int screenWidth;
    int screenHeight;
    Toolbar toolbar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_calculator);

        toolbar =  findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_USE_LOGO
                | android.app.ActionBar.DISPLAY_SHOW_HOME
                | android.app.ActionBar.DISPLAY_HOME_AS_UP
                | android.app.ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Savings Calculator");



        getSupportActionBar().setLogo(R.drawable.ic_logo);


        toolbar.setTitleTextAppearance(this, R.style.MyTitleTextStyle);


        appBar = findViewById(R.id.my_appbar_container);


        progress = findViewById(R.id.progress);
        calculateRate = this.findViewById(R.id.calculate_rate);



        projectionButton = this.findViewById(R.id.projectionBtn);

        grossSalary  = this.findViewById(R.id.gross_salary);
        contributionBoss = this.findViewById(R.id.contribution_boss);

        contributionEmp = this.findViewById(R.id.contribution_emp);
        contribution = this.findViewById(R.id.contribution);

        //gross salary
        grossSalary.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });

        isTablet = getResources().getBoolean(R.bool.isTablet);

        // The watcher reformats the text as the user types. That is why the Calculate handler runs
        // parseNumberString before parsing.
        grossSalary.addTextChangedListener(new DecimalTextWatcher(grossSalary));




        try {
            display = ((WindowManager) SavingsCalculator.this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        } catch (Exception e) {
            display = null;
            e.printStackTrace();
        }

        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // half height is computed here but not stored
        if (isTablet) {
            int halfHeight = screenHeight / 2;
        } else if (screenWidth > 720 && screenHeight > 1280) {
            int halfHeight = screenHeight / 2;
        }





        projectionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent projectionIntent = new Intent(SavingsCalculator.this,ProjectionCalculator.class);
                startActivity(projectionIntent);
            }
        });


        calculateRate.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // The keyboard is hidden only when some view holds focus, using the clicked
                // button's window token.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // Removes the formatting added by the watcher, so that, for example, "120,000"
                // reaches parseDouble as a plain number.
                String salary = AppUtils.parseNumberString(grossSalary.getText().toString());

                // A blank input leaves the three result fields as they were and shows a toast.
                if(!AppUtils.isBlank(salary)) {

                    // Example: a salary of 120000 gives 18,000, 12,000 and 6,000. Each result is
                    // rounded on its own, so a salary of 10 shows a total of 2 with shares of 1
                    // and 0, because 1.5 rounds to 2 and 0.5 rounds to 0.
                    Double calculate = Double.parseDouble(salary) * 0.15;

                    Double bossRate = Double.parseDouble(salary) * 0.1;

                    Double empRate = Double.parseDouble(salary) * 0.05;

                    contribution.setText(numberFormat.format(calculate));
                    contributionBoss.setText(numberFormat.format(bossRate));
                    contributionEmp.setText(numberFormat.format(empRate));
                }else{

                    Toast.makeText(SavingsCalculator.this,"Please enter your gross salary",Toast.LENGTH_LONG).show();
                }

            }
        });
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The Up arrow closes the calculator instead of starting a parent activity.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();

    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
