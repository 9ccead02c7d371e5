/*
 * Gates entry to the app behind a four-digit PIN. Each digit button calls onKeyPressed, which
 * appends the digit chosen by the button's id and, once four digits are held, compares them with
 * the passcode from AppPreferences. A match starts MainActivity and finishes this screen; a
 * mismatch shakes the dots and shows a toast. The pin string is the only entry state, and
 * updateDots mirrors its length onto the four dot images after every change. The forgot button
 * opens a logout dialog.
 */
package org.valvilia.go.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.valvilia.go.R;
import org.valvilia.go.util.AppPreferences;

public class LockActivity extends AppCompatActivity {
    ImageView dot1, dot2, dot3, dot4;

    Button key0, key1, key2, key3, key4, key5, key6, key7, key8, key9,forgotButton;
    ImageView clearButton;
    /**
     * Filled in dot_1 to dot_4 order in onCreate, so index i lights the i-th digit.
     */
    List<ImageView> dots;
    /**
     * Never null; it holds at most four digits whenever updateDots runs.
     */
    private String pin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_lock);
        dot1 = findViewById(R.id.dot_1);
        dot2 = findViewById(R.id.dot_2);
        dot3 = findViewById(R.id.dot_3);
        dot4 = findViewById(R.id.dot_4);

        key0 = findViewById(R.id.btn0);
        key1 = findViewById(R.id.btn1);
        key2 = findViewById(R.id.btn2);
        key3 = findViewById(R.id.btn3);
        key4 = findViewById(R.id.btn4);
        key5 = findViewById(R.id.btn5);
        key6 = findViewById(R.id.btn6);
        key7 = findViewById(R.id.btn7);
        key8 = findViewById(R.id.btn8);
        key9 = findViewById(R.id.btn9);
        clearButton = findViewById(R.id.btn_clear);
        forgotButton = findViewById(R.id.forgotbtn);
        dots = new ArrayList<>();
        dots.add(dot1);
        dots.add(dot2);
        dots.add(dot3);
        dots.add(dot4);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the last digit only when one exists; an empty pin is left as it is.
                if (pin.length() > 0) {
                    pin = pin != null && pin.length() != 0 ? pin.substring(0, pin.length() - 1) : pin;
                    updateDots();
                }
            }
        });

        // Each digit button passes itself so appendDigit can map its view id to a digit.
        key0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKeyPressed(key0);
            }
        });

        key1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKeyPressed(key1);
            }
        });

        key2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKeyPressed(key2);
            }
        });

        key3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKeyPressed(key3);
            }
        });

        key4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKeyPressed(key4);
            }
        });

        key5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKeyPressed(key5);
            }
        });

        key6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKeyPressed(key6);
            }
        });

        key7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKeyPressed(key7);
            }
        });

        key8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKeyPressed(key8);
            }
        });

        key9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKeyPressed(key9);
            }
        });
        // A way out for users who cannot enter the PIN.
        forgotButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    logout();
            }
        });
    }

    private void appendDigit(int digit) {
        // An id not listed here leaves pin unchanged, so the key press only refreshes the dots.
        switch (digit) {
            case R.id.btn0:
                pin = new StringBuilder().append(pin).append("0").toString();
                break;
            case R.id.btn1:
                pin = new StringBuilder().append(pin).append("1").toString();
                break;
            case R.id.btn2:
                pin = new StringBuilder().append(pin).append("2").toString();
                break;
            case R.id.btn3:
                pin = new StringBuilder().append(pin).append("3").toString();
                break;

            case R.id.btn4:
                pin = new StringBuilder().append(pin).append("4").toString();
                break;

            case R.id.btn5:
                pin = new StringBuilder().append(pin).append("5").toString();
                break;

            case R.id.btn6:
                pin = new StringBuilder().append(pin).append("6").toString();
                break;

            case R.id.btn7:
                pin = new StringBuilder().append(pin).append("7").toString();
                break;

            case R.id.btn8:
                pin = new StringBuilder().append(pin).append("8").toString();
                break;

            case R.id.btn9:
                pin = new StringBuilder().append(pin).append("9").toString();
                break;

            default:
                break;

        }
    }

    /**
     * Change progress indicator
     */
    private void updateDots() {
        // Lights one dot per entered digit and dims the rest; with pin "12", dots 0 and 1 are
        // enabled and dots 2 and 3 disabled. An index past 3 would throw, which is why
        // onKeyPressed resets a fifth digit before this runs.
        for (int i = 0; i < pin.length(); i++) {
            dots.get(i).setImageResource(R.drawable.dot_enable);
        }
        if(pin.length()<4) {
            for (int i = pin.length(); i < 4; i++) {
                dots.get(i).setImageResource(R.drawable.dot_disable);
            }

        }
    }

    public void onKeyPressed(Button key) {
        // The stored passcode is read again on every key press.
        AppPreferences appPreferences = new AppPreferences(LockActivity.this);
        String pinCode = appPreferences.getPassCode();
        appendDigit(key.getId());

        if (pin.length() == 4) {

            // If getPassCode returns null, equals is false, so no attempt can succeed.
            if (pin.equals(pinCode)) {
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // "slide" and "acctype" travel to MainActivity, the account type taken from
                // preferences.
                mainIntent.putExtra("slide",true);
                mainIntent.putExtra("acctype",appPreferences.getAccType());
                startActivity(mainIntent);
                finish();
            } else {
                // A wrong PIN is not cleared here, so its four digits stay shown until the next
                // key.
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
                findViewById(R.id.dot_layout).startAnimation(shake);
                Toast.makeText(this, "Wrong Pin", Toast.LENGTH_LONG).show();
            }
        }else if(pin.length()>4){
            pin = "";
            appendDigit(key.getId());
        }
        updateDots();
    }
    private void logout() {
        // The two button actions live in LockLogoutListener and LockFinishListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(LockActivity.this);
        builder.setTitle("Attention").setIcon(R.mipmap.ic_launcher).setMessage("You will be logged out of AcmeMobile")
                .setPositiveButton("Logout and Login again", new LockLogoutListener(this))
                .setNegativeButton("Exit", new LockFinishListener(this));
        // If showing the dialog throws, the error is only printed and no dialog appears.
        try
        {
            builder.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
