/*
 * Startup runs as a chain of tasks, each started from the previous one's successful onPostExecute:
 * authenticate, then fetchConfiguration, then fetchBankList. Every task shows the shared loading
 * overlay in onPreExecute and hides it first thing in onPostExecute, before any dialog opens. The
 * static task callbacks reach the screen only through activeInstance, which onCreate sets before
 * the chain starts, so the chain needs a live activity. Page access grows through pageCount and
 * setPageCount. Banks and uploaded document types reach the pages through AppPreferences rather
 * than through fields.
 */
package org.valvilia.go.activities.benefits;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.claims.ClaimFileUploadTask;
import org.valvilia.go.asynchtasks.claims.ClaimFormTask;
import org.valvilia.go.asynchtasks.claims.ClaimRequestTask;
import org.valvilia.go.asynchtasks.claims.ClaimSubmitTask;
import org.valvilia.go.classes.ItemData;
import org.valvilia.go.fragments.benefits.BankDetailsFragment;
import org.valvilia.go.fragments.benefits.BenefitsClaimBiodataFragment;
import org.valvilia.go.fragments.benefits.BenefitsClaimFragment;
import org.valvilia.go.fragments.benefits.EmploymentHistoryFragment;
import org.valvilia.go.util.AppPreferences;

/**
 * Benefits claim screen: the member applies for a benefit page by page in a ViewPager. On opening
 * it checks the member's session (ClaimFormTask), then loads the claim settings (ClaimRequestTask,
 * kept in configJson) and the bank list (ClaimSubmitTask, stored in preferences). The pages call
 * back through the static activeInstance; attachImage uploads one document of the claim.
 */
public class BenefitsClaimActivity extends AppCompatActivity {

    /**
     * The claim pages in order. A page joins the wizard by adding its class here.
     */
    static final Class<?>[] PAGES = {
            BenefitsClaimFragment.class, BankDetailsFragment.class, EmploymentHistoryFragment.class,
            BenefitsClaimBiodataFragment.class
    };

    /**
     * onCreate sets both statics to the same activity; the static task callbacks and attachImage
     * use activeInstance to find the screen and its preferences.
     */
    public static BenefitsClaimActivity activeInstance;
    public static BenefitsClaimActivity instance;

    public ViewPager viewPager;
    public ProgressBar claimProgress;
    /**
     * The claim settings reply, {"data":{...}}; empty until fetchConfiguration succeeds.
     */
    public JSONObject configJson = new JSONObject();
    public ImageView profileImage;

    View loadingLayout;
    TextView loadingText;
    ClaimPagerAdapter pagerAdapter;
    /**
     * How many pages the member has reached; each page raises it when it is completed.
     */
    int pageCount = 1;

    /**
     * Builds pages from PAGES on demand and exposes only the unlocked prefix. FragmentPagerAdapter
     * calls getItem only for a position whose fragment the manager does not already hold.
     */
    class ClaimPagerAdapter extends FragmentPagerAdapter {

        ClaimPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Caps the reachable pages at the length of the wizard: with pageCount 1 only the
            // first page shows, setPageCount(3) opens three, and any count above 4 still shows
            // four.
            return Math.min(pageCount, PAGES.length);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the page by class name, so every class in PAGES needs a public no-argument
            // constructor; position stays below getCount, so it is always inside PAGES.
            return Fragment.instantiate(BenefitsClaimActivity.this, PAGES[position].getName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefits_claim);
        // The statics are set before anything else because the tasks started at the end of
        // onCreate read activeInstance in their callbacks.
        instance = this;
        activeInstance = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Benefits Claim");

        claimProgress = findViewById(R.id.claim_progress);
        profileImage = findViewById(R.id.profile_image);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingText = findViewById(R.id.loading_text);
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new ClaimPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The bank page fills its bank list and the saved details each time it is shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skips the reload while BankDetailsFragment has no instance set.
                if (PAGES[position] == BankDetailsFragment.class && BankDetailsFragment.instance != null) {
                    BankDetailsFragment.instance.loadSavedData();
                }
            }
        });

        AppPreferences prefs = new AppPreferences(this);
        loadProfileImage(prefs);
        // Starts the chain with the member id and the PIN read from preferences.
        authenticate(prefs.getId(), prefs.getConfigString16());
    }

    /**
     * The member's photo, in the same order as the tracking screen: the local picture first, then
     * the stored file, else the stored picture is decoded (and saved when storage can be read).
     */
    void loadProfileImage(AppPreferences prefs) {
        String picName = prefs.getProfilePicName();
        String picUrl = prefs.getUserProfilePic();
        String picLocal = prefs.getProfilePicLocal();
        // A tap on the member's photo opens it full screen.
        profileImage.setOnClickListener(new OpenFullScreenImageListener(this, picUrl));
        // A local path longer than five characters is tried first; if that picture fails to
        // decode, the stored picture is tried, but only when its URL is longer than ten
        // characters.
        if (picLocal.length() > 5) {
            Bitmap bitmap = AppUtils.loadPictureBitmap(picLocal);
            if (bitmap != null) {
                profileImage.setImageBitmap(bitmap);
            } else if (picUrl.length() > 10) {
                // When storage can be read, the file named picName is tried before any task is
                // started for picUrl.
                if (AppUtils.checkReadStoragePermission(this)) {
                    Bitmap stored = AppUtils.loadPictureBitmap(picName);
                    if (stored != null) {
                        profileImage.setImageBitmap(stored);
                    } else {
                        new AvatarUploadTask(this).execute(new String[]{picUrl});
                    }
                } else {
                    new ProfileThumbnailTask(this).execute(new String[]{picUrl});
                }
            }
        } else if (picUrl.length() > 10) {
            // Reached with no usable local path; with neither a local path nor a URL longer than
            // ten characters, profileImage keeps whatever the layout gave it.
            if (AppUtils.checkReadStoragePermission(this)) {
                Bitmap stored = AppUtils.loadPictureBitmap(picName);
                if (stored != null) {
                    profileImage.setImageBitmap(stored);
                } else {
                    new ProfilePhotoUploadTask(this).execute(new String[]{picUrl});
                }
            } else {
                new ProfilePhotoLoadTask(this).execute(new String[]{picUrl});
            }
        }
    }

    /**
     * One overlay serves every task: each callback shows it with its own message before its
     * request and hides it first thing afterwards.
     */
    public void showLoading(String message) {
        loadingText.setText(message);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * The OKAY button has no listener, so the claim stays on its current page.
     */
    public void showMessage(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Benefits Claim")
                .setMessage(message)
                .setPositiveButton("OKAY", null)
                .show();
    }

    /**
     * Asks for the one-time PIN the server sent, and hands it to the page that confirms the claim
     * (the page declaring confirmOtp(String)).
     */
    public void showPinEntry() {
        final EditText pinInput = new EditText(this);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this)
                .setTitle("Confirm your Claim")
                .setMessage("Enter the code sent to your phone")
                .setView(pinInput)
                .setPositiveButton("CONFIRM", (dialog, which) -> {
                    // Every fragment held by the support fragment manager is offered the PIN.
                    // getMethod finds only public methods, so a page must declare
                    // confirmOtp(String) public to receive it. Pages without that method throw
                    // NoSuchMethodException, which is ignored. An exception thrown inside
                    // confirmOtp arrives as InvocationTargetException and is ignored the same way.
                    for (Fragment page : getSupportFragmentManager().getFragments()) {
                        try {
                            page.getClass().getMethod("confirmOtp", String.class)
                                    .invoke(page, pinInput.getText().toString());
                        } catch (ReflectiveOperationException ignored) {
                        }
                    }
                })
                .setNegativeButton("CANCEL", null)
                .setCancelable(false)
                .show();
    }

    /**
     * The claim went through: the dialog's button closes the screen.
     */
    public void showSuccess(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OKAY", new CancelAndFinishListener())
                .setCancelable(false)
                .show();
    }

    /**
     * Opens the pages up to count (a completed page unlocks the next).
     */
    public void setPageCount(int count) {
        // pageCount changes only the adapter's count; notifyDataSetChanged must follow, or the
        // ViewPager keeps its old page range.
        pageCount = count;
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the member's id and PIN with the server before the claim starts; on success the claim
     * settings are loaded.
     */
    public void authenticate(String userName, String password) {
        // The same two values go to the task as arguments and into the callback's fields, which
        // pass them on to fetchConfiguration after a success.
        new AuthenticateCallback(this, password, userName).execute(new String[]{userName, password});
    }

    /**
     * Loads the claim settings (exempted organisations, ailments, document examples) into
     * configJson, then the bank list.
     */
    public static void fetchConfiguration(String userName, String password) {
        // Static so that callbacks can start it; its callback reaches the screen only through
        // activeInstance, which must already be set.
        new FetchConfigurationCallback(userName, password).execute(new String[]{userName, password});
    }

    /**
     * Loads the banks into preferences (first entry "Select your Bank") for the bank page.
     */
    public static void fetchBankList(String userName, String password) {
        // Each reply that parses replaces the whole stored bank list.
        new FetchBankListCallback(userName, password).execute(new String[]{userName, password});
    }

    /**
     * Uploads one document (Base64 image) of the claim under docType; on success docType joins
     * the attachment list in preferences, which the pages check before moving on.
     */
    public static void attachImage(String id, String docType, String encodedImage) {
        // The PIN is read from preferences at call time rather than passed by the page; the task
        // receives id, PIN, image and document type in that order.
        String pin = new AppPreferences(activeInstance).getConfigString16();
        new AttachImageCallback(docType, id, encodedImage).execute(new String[]{id, pin, encodedImage, docType});
    }

    /**
     * True when the reply is {"status":200,"response":"success",...}.
     */
    static boolean isSuccess(JSONObject reply) {
        // Both tests must pass. A missing or non-numeric status reads as 0, and the response text
        // is compared ignoring case, so {"status":200,"response":"SUCCESS"} counts while
        // {"status":200,"response":"ok"} does not.
        return reply.optInt("status") == 200 && reply.optString("response").equalsIgnoreCase("success");
    }

    /**
     * The server's exceptions, else the given text.
     */
    static String failureMessage(JSONObject reply, String fallback) {
        // For {"data":{"exceptions":{"a":"b"}}} and fallback F, the result is F, a line break,
        // then {"a":"b"}; without data, or when exceptions is not an object, F is returned alone.
        JSONObject data = reply.optJSONObject("data");
        JSONObject exceptions = data != null ? data.optJSONObject("exceptions") : null;
        return exceptions != null ? fallback + "\n" + exceptions.toString() : fallback;
    }

    /**
     * The session check of authenticate; password is the PIN, userName the member id.
     */
    static class AuthenticateCallback extends ClaimFormTask {
        final BenefitsClaimActivity activity;
        final String password;
        final String userName;

        AuthenticateCallback(BenefitsClaimActivity activity, String password, String userName) {
            this.activity = activity;
            this.password = password;
            this.userName = userName;
        }

        @Override
        protected void onPreExecute() {
            activity.showLoading("Checking your account\n\na moment please...");
        }

        @Override
        protected void onPostExecute(String result) {
            activity.hideLoading();
            // The literal reply "error", in any letter case, marks a failed request; the dialog
            // cannot be dismissed, so the member must pick one of its two buttons.
            if (result.equalsIgnoreCase("error")) {
                new AlertDialog.Builder(activity)
                        .setMessage("Failed, check your internet connection")
                        .setPositiveButton("Try again", new RetryTaskListener(this))
                        .setNegativeButton("Close", new ExitActivityListener(this))
                        .setCancelable(false)
                        .show();
                return;
            }
            // Any reply that is not a success, including one that is not JSON, falls through to
            // the session-expired dialog below.
            try {
                JSONObject reply = new JSONObject(result);
                if (isSuccess(reply)) {
                    // A success starts the next step with the same id and PIN; the return keeps
                    // the session-expired dialog from showing.
                    fetchConfiguration(userName, password);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new AlertDialog.Builder(activity)
                    .setMessage("Your session has expired, please login again")
                    .setPositiveButton("Login", new GoToLoginListener(this))
                    .setNegativeButton("Close", new FinishActivityListener(this))
                    .setCancelable(false)
                    .show();
        }
    }

    static class FetchConfigurationCallback extends ClaimRequestTask {
        final String userName;
        final String password;

        FetchConfigurationCallback(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            // Uses activeInstance rather than a stored activity, so onCreate must have run first.
            activeInstance.showLoading("Loading the claim settings\n\na moment please...");
        }

        @Override
        protected void onPostExecute(String result) {
            activeInstance.hideLoading();
            // Unlike the session check, this dialog can be dismissed, which leaves the screen
            // without settings.
            if (result.equalsIgnoreCase("error")) {
                new AlertDialog.Builder(activeInstance)
                        .setMessage("Failed, check your internet connection")
                        .setPositiveButton("Try again", new ConfirmActionListener(this))
                        .setNegativeButton("Close", new CancelDialogListener(this))
                        .show();
                return;
            }
            try {
                JSONObject reply = new JSONObject(result);
                // Only the presence of a data object is checked, not the status. The whole reply
                // is kept, so readers of configJson go through its data key.
                if (reply.optJSONObject("data") != null) {
                    activeInstance.configJson = reply;
                    fetchBankList(userName, password);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached for a reply without a data object or one that is not JSON.
            new AlertDialog.Builder(activeInstance)
                    .setMessage("Failed to load the claim settings")
                    .setPositiveButton("Try again", new ConfirmMessageListener(userName, password))
                    .setNegativeButton("Close", null)
                    .show();
        }
    }

    static class FetchBankListCallback extends ClaimSubmitTask {
        final String userName;
        final String password;

        FetchBankListCallback(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            activeInstance.showLoading("Loading banks\n\na moment please...");
        }

        /**
         * The reply's data is the list of bank names.
         */
        @Override
        protected void onPostExecute(String result) {
            activeInstance.hideLoading();
            // There is no separate check for the "error" reply: it fails to parse and lands in the
            // catch with every other malformed reply.
            try {
                JSONArray banks = new JSONObject(result).getJSONArray("data");
                ArrayList<ItemData> bankList = new ArrayList<>();
                // The placeholder at position 0 makes each bank's id and position equal its index
                // plus one. For data ["X","Y"] the list is placeholder 0, X 1, Y 2, and each name
                // fills both text fields.
                bankList.add(new ItemData("0", "Select your Bank", "", 0));
                for (int i = 0; i < banks.length(); i++) {
                    bankList.add(new ItemData(String.valueOf(i + 1), banks.getString(i), banks.getString(i), i + 1));
                }
                // Written only after the whole array parsed, so a failed reply leaves the list
                // stored earlier in place.
                new AppPreferences(activeInstance).setBankList(bankList);
            } catch (JSONException e) {
                new AlertDialog.Builder(activeInstance)
                        .setMessage("Failed to load the banks, check your internet connection")
                        .setPositiveButton("Try again", new ConfirmRemoveListener(this))
                        .setNegativeButton("Close", new CancelOnClickListener(this))
                        .show();
            }
        }
    }

    /**
     * One document upload: docType is the document type, memberId the member id, encodedImage
     * the image.
     */
    static class AttachImageCallback extends ClaimFileUploadTask {
        final String docType;
        final String memberId;
        final String encodedImage;

        AttachImageCallback(String docType, String memberId, String encodedImage) {
            this.docType = docType;
            this.memberId = memberId;
            this.encodedImage = encodedImage;
        }

        @Override
        protected void onPreExecute() {
            activeInstance.showLoading("Uploading your document\n\na moment please...");
        }

        @Override
        protected void onPostExecute(String result) {
            activeInstance.hideLoading();
            // The error dialog cannot be dismissed, so the member must retry or close.
            if (result.equalsIgnoreCase("error")) {
                new AlertDialog.Builder(activeInstance)
                        .setMessage("Failed to upload your document, check your internet connection")
                        .setPositiveButton("Try again", new ConfirmDeleteListener(this))
                        .setNegativeButton("Close", new FinishOnClickListener(this))
                        .setCancelable(false)
                        .show();
                return;
            }
            try {
                JSONObject reply = new JSONObject(result);
                // On success the document type is added at most once, so uploading the same type
                // twice leaves one entry; the list is written back even when it already held
                // docType.
                if (isSuccess(reply)) {
                    AppPreferences prefs = new AppPreferences(activeInstance);
                    ArrayList<String> attachments = prefs.getAttachmentList();
                    if (!attachments.contains(docType)) {
                        attachments.add(docType);
                    }
                    prefs.setAttachmentList(attachments);
                } else {
                    // A reply that is not a success shows the server's exceptions when it carries
                    // any.
                    activeInstance.showMessage(failureMessage(reply, "Failed to upload your document"));
                }
            } catch (JSONException e) {
                activeInstance.showMessage("Failed to upload your document");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps one page toward the start and finishes only from the first page.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow takes the same path as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
