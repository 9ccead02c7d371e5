/*
 * Shows a contact card for the member's relationship manager, or for a support team when no
 * manager is known, with buttons to call or email. When a member id is stored, onCreate loads that
 * member's number, name and first saved contact into slider and starts a lookup task. Without a
 * stored id, it calls bindContact directly. bindContact fills the views and copies the contact
 * into static fields. The static showCallDialog and showEmailDialog read those fields when their
 * buttons are pressed, and show only while isStarted is true. onOffsetChanged fades the header and
 * the toolbar title as the app bar collapses.
 */
package org.valvilia.go.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.classes.SliderClass;

public class ContactMyRM extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    ImageButton callButton, emailButton;
    private AppBarLayout appBar;
    private TextView titleView;
    private LinearLayout titleLayout;
    private Toolbar toolbar;
    /**
     * Display name for the fallback contact, also used in the message of both dialogs.
     */
    static String supportTeamName = "Customer Care";

    TextView memberNameView, emailView, phoneView, companyView, companyLabelView;
    ProgressBar progressBar;
    ProgressBar picProgressBar;
    CircleImageView profilePic;
    /**
     * Photo URL that bindContact passes to Glide; only a bound manager contact replaces this empty
     * default.
     */
    String picUrl = "";
    /**
     * Holds the lookup started in onCreate when a member id is stored; it stays null otherwise.
     */
    org.valvilia.go.asynchtasks.EmployerContactsTask loadTask;
    /**
     * phoneInput takes supportPhone's value when the instance is built, and the manager's phone
     * once one is bound. The call button copies it back into supportPhone before every dial.
     */
    String phoneInput=supportPhone, mtnText, airtelText;
    /**
     * These are static so the static dialog methods can read them, and they keep their last values
     * across instances of this activity. bindContact overwrites them from a manager contact, and
     * the call button and showCallDialog also rewrite supportPhone.
     */
    static String companyName="You company",  supportPhone="0800123456",
            supportEmail="customerservice@support.example", memberNumber="unknown", memberName="unknown";
    SliderClass slider;
    /**
     * The call button sets network to OTHER for numbers longer than five characters;
     * showCallDialog reads it only for four-character numbers.
     */
    static String network, companyDescription="Unknown";
    /**
     * titleShown and detailsShown record the current fade state, so onOffsetChanged starts each
     * fade once per threshold crossing rather than on every offset callback.
     */
    private boolean titleShown = false;
    private boolean detailsShown = true;

    /**
     * True only between onStart and onStop; both dialog methods skip show() when it is false.
     */
    public static boolean isStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_rm);
        // Screen tracking runs only when MainActivity has an instance and analytics was set up.
        if(MainActivity.instance != null) {
            if (APP._instance.mFirebaseAnalytics != null) {
                APP._instance.mFirebaseAnalytics.setCurrentScreen(this, "ContactMyRM", "VIEW");
            }
        }
        toolbar = findViewById(R.id.main_toolbar);
        titleView = findViewById(R.id.main_textview_title);
        titleLayout = findViewById(R.id.main_linearlayout_title);
        appBar = findViewById(R.id.main_appbar);
        callButton = findViewById(R.id.call_btn);
        emailButton = findViewById(R.id.email_btn);
        memberNameView = findViewById(R.id.member_name);
        emailView = findViewById(R.id.email_val);
        phoneView = findViewById(R.id.phone_val);
        companyView = findViewById(R.id.company_val);
        companyLabelView = findViewById(R.id.companyLbl);
        profilePic = findViewById(R.id.prof_pic);
        progressBar = findViewById(R.id.progress);
        picProgressBar = findViewById(R.id.progress_pic);

        appBar.addOnOffsetChangedListener(this);

        toolbar.inflateMenu(R.menu.user_details_menu);
        setSupportActionBar(toolbar);
        // DISPLAY_HOME_AS_UP adds the up arrow, whose android.R.id.home click finishes the
        // activity in onOptionsItemSelected.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
        // Zero duration with fill-after makes the toolbar title transparent at once, which matches
        // titleShown starting as false.
        fadeView(titleView, 0, View.INVISIBLE);

        // A non-empty stored id selects the manager branch; otherwise the fallback support contact
        // is bound immediately.
        if (new org.valvilia.go.util.AppPreferences(ContactMyRM.this).getId().length() > 0) {
            memberNumber = new org.valvilia.go.util.AppPreferences(ContactMyRM.this).getId();
            memberName = new org.valvilia.go.util.AppPreferences(ContactMyRM.this).getUserName();
            final ArrayList<SliderClass> list = new org.valvilia.go.util.AppPreferences(ContactMyRM.this).getContactRm();
            // With a null or empty list slider stays null, so a later bindContact falls back to
            // the support team values.
            if (list != null && !list.isEmpty()) {
                slider = list.get(0);
            }
            String mNo = new org.valvilia.go.util.AppPreferences(ContactMyRM.this).getId();
            // In this branch onCreate does not call bindContact, so the views and the call and
            // email buttons stay unset until it is called.
            loadTask = new org.valvilia.go.activities.ContactLookupTask(ContactMyRM.this);
            loadTask.execute(new String[]{mNo});

        }else {
            bindContact();
        }
    }
    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_details_menu, menu);
        return true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Fraction collapsed, for example: a range of 400 and an offset of -150 give 0.375, which
        // is past 0.3, so the header details fade out. An offset of -380 gives 0.95, which is past
        // 0.9, so the toolbar title fades in. A zero range with a zero offset gives NaN, which
        // fails both checks.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(offset) / (float) maxScroll;
        if (percentage >= 0.3f) {
            if (detailsShown) {
                fadeView(titleLayout, 200, View.INVISIBLE);
                detailsShown = false;
            }
        } else {
            if (!detailsShown) {
                fadeView(titleLayout, 200, View.VISIBLE);
                detailsShown = true;
            }
        }
        if (percentage >= 0.9f) {
            if (!titleShown) {
                fadeView(titleView, 200, View.VISIBLE);
                titleShown = true;
            }
        } else {
            if (titleShown) {
                fadeView(titleView, 200, View.INVISIBLE);
                titleShown = false;
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Fills the card from slider when it is set, and from the static support values otherwise,
     * then wires both buttons and starts the photo load. It writes supportEmail, companyName and
     * companyDescription, which the email dialog reads later, and phoneInput, which the call
     * button uses.
     */
    public void bindContact(){
        if (slider != null) {
            memberNameView.setText(slider.name);
            emailView.setText(slider.email);
            companyView.setText(""+slider.companyName + "\n"+ slider.companyDescription);
            picUrl = slider.photoUrl;
            phoneInput = slider.phone;
            supportEmail = slider.email;
            companyName = slider.companyName;
            companyDescription = slider.companyDescription;
            // A four-character phone is treated as a short code and listed under both networks.
            // For example, 1234 is shown once after prefixCodeA for MTN and once after prefixCodeB
            // for Airtel.
            if (slider.phone.length() == 4) {
                mtnText = "MTN:  " + org.valvilia.go.AppUtils.prefixCodeA + slider.phone + "";

                airtelText = "Airtel:  " + org.valvilia.go.AppUtils.prefixCodeB + slider.phone + "";
                phoneView.setText(mtnText + "\n" + airtelText);
            } else {
                phoneView.setText("" + slider.phone);
            }
            // If either company field contains "default" in any case, both statics are cleared so
            // they drop out of the email body, and the company label is hidden; companyView keeps
            // the text already set above.
            if (slider.companyName.toLowerCase().contains("default") || slider.companyDescription.toLowerCase().contains("default")) {
                companyName = "";
                companyDescription = "";
                companyLabelView.setVisibility(View.GONE);
            }
        }else{
            // The default supportPhone has ten characters, so it takes the else branch and is
            // shown unchanged.
            if (supportPhone.length() == 4) {
                mtnText = org.valvilia.go.AppUtils.prefixCodeA + supportPhone + "";

                airtelText = org.valvilia.go.AppUtils.prefixCodeB + supportPhone + "";
                phoneView.setText(mtnText + "\n" + airtelText);
            } else {
                phoneView.setText("" + supportPhone);
            }
            memberNameView.setText(supportTeamName);
            emailView.setText(supportEmail);
            companyView.setText(""+companyName + "\n"+ companyDescription);
            if (companyName.toLowerCase().contains("default") || companyDescription.toLowerCase().contains("default")) {
                companyName = "";
                companyDescription = "";
                companyLabelView.setVisibility(View.GONE);
            }
        }
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting supportPhone from phoneInput undoes any prefix that showCallDialog
                // added on an earlier press, so a short code is prefixed only once per call.
                supportPhone = phoneInput;
                // A number longer than five characters, such as 0800123456, goes straight to the
                // call dialog with network OTHER. One of five or fewer characters, such as a
                // four-character short code, first asks for a network.
                if (phoneInput.length() > 5) {
                    network = "OTHER";
                    showCallDialog(ContactMyRM.this);
                } else {
                    // Each network item shows supportPhone after that network's prefix; the order
                    // is AIRTEL, MTN, OTHER, Cancel.
                    CharSequence[] charSequenceItems = new CharSequence[]{
                            "AIRTEL"+"  ~ " + org.valvilia.go.AppUtils.prefixCodeB  + ""+ ""+ supportPhone,
                            "MTN"+"  ~ " + org.valvilia.go.AppUtils.prefixCodeA  + ""+ ""+ supportPhone,
                            "OTHER",
                            "Cancel"};

                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ContactMyRM.this);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle("Choose your preferred Network!");
                    builder.setItems(charSequenceItems, new ContactNetworkSelectListener(ContactMyRM.this, charSequenceItems));
                    builder.show();
                }
            }
        });
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailDialog(ContactMyRM.this);
            }
        });
        // The spinner shows until Glide reports either outcome. Both callbacks hide it and return
        // false, so Glide still applies the loaded image or its own failure handling.
        picProgressBar.setVisibility(View.VISIBLE);
        try {
            com.bumptech.glide.Glide.with(this).load(picUrl).listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    // On failure the bundled profile_pic drawable replaces the image.
                    profilePic.setImageResource(R.drawable.profile_pic);
                    picProgressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    Drawable result = (Drawable) resource;
                    picProgressBar.setVisibility(View.GONE);
                    return false;
                }
            })  .into(profilePic);
        } catch (Exception ex) {ex.printStackTrace();}

    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }
    /**
     * Rewrites the static supportPhone before asking for confirmation. The default number is left
     * as is, a four-character code gets prefixCodeB for AIRTEL and prefixCodeA for MTN or any
     * other network, and all other numbers pass unchanged. The Call button dials supportPhone as
     * it stands when clicked.
     */
    public static void showCallDialog(final Context activity){
        final Context context = activity;
        if (supportPhone.equalsIgnoreCase("0800123456")){
            supportPhone = "0800123456";
        }else if (supportPhone.length() == 4){
            // For example, supportPhone 1234 with network AIRTEL becomes prefixCodeB followed by
            // 1234.
            if (network.equalsIgnoreCase("AIRTEL")) {
                supportPhone = org.valvilia.go.AppUtils.prefixCodeB+supportPhone;
            }else if (network.equalsIgnoreCase("MTN")) {
                supportPhone = org.valvilia.go.AppUtils.prefixCodeA+supportPhone;
            }else {
                supportPhone = org.valvilia.go.AppUtils.prefixCodeA+supportPhone;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Voice call").setIcon( R.mipmap.ic_launcher);
        builder.setMessage("To contact "+supportTeamName+" for help")
                .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface aDialog, int i) {
                        org.valvilia.go.AppUtils.dialNumber(context, supportPhone);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface aDialog, int i) {
                    }
                });

        builder.setCancelable(true);
        // When the activity is not started the built dialog is dropped, so a call from a stopped
        // screen has no visible effect.
        if(isStarted) {
            builder.show();
        }
    }
    /**
     * The email body is built on click from memberName, memberNumber, companyName and
     * companyDescription, so it reflects the statics at that moment. Without a stored id the
     * member values are still unknown.
     */
    public static void showEmailDialog(final Context activity){
        final Context context = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Send email").setIcon( R.mipmap.ic_launcher);
        builder.setMessage("To contact "+supportTeamName+" for help")
                .setPositiveButton("Send Email", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface aDialog, int i) {
                        String emailText = ""+"Hello,\nMy name is "+memberName+", NSSF number is "+memberNumber+" and Company Name is "+companyName + ", number is "+companyDescription+". I want to...";
                        Intent emailsel = new Intent(Intent.ACTION_SEND);
                        // message/rfc822 with a chooser targets mail apps; if none can handle it,
                        // the ActivityNotFoundException becomes a toast.
                        emailsel.setType("message/rfc822");
                        String aEmailList[] = { supportEmail};
                        emailsel.putExtra(Intent.EXTRA_EMAIL, aEmailList);
                        emailsel.putExtra(Intent.EXTRA_TEXT, emailText);
                        emailsel.putExtra(Intent.EXTRA_SUBJECT, "NSSFGO ANDROID FEEDBACK");
                        try {
                            context.startActivity(Intent.createChooser(emailsel, "Send email via ..."));
                        } catch (android.content.ActivityNotFoundException noClients) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", null);

        builder.setCancelable(true);
        if(isStarted) {
            builder.show();
        }
    }

    /**
     * The visibility argument only chooses the direction, 0 to 1 for VISIBLE and 1 to 0 otherwise.
     * The view's visibility property is never changed; fill-after keeps the end alpha once the
     * animation stops.
     */
    public static void fadeView(View view, long duration, int visibility) {
        AlphaAnimation alphaAnimation;
        if (visibility == View.VISIBLE) {
            alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        }
        //fix the view visibility at the end of the animation
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }
}
