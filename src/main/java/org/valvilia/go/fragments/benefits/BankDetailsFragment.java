/*
 * Collects a claimant's bank and residence details and a photo of a bank statement as one page of
 * the claim ViewPager owned by BenefitsClaimActivity. The add button opens GalleryCropActivity
 * under request code 18. onActivityResult then loads the image from the path kept in the stored
 * benefits data, encodes it with BitmapEncodeTask, keeps the encoded text in imageHexText and
 * attaches it to the claim. The save button checks the fields, writes them into the stored claim
 * details JSON and calls validateAndProceed, which rechecks the stored keys before moving the
 * pager forward. loadSavedData builds the bank list that save depends on, so it has to run before
 * a save can succeed.
 */
package org.valvilia.go.fragments.benefits;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.activities.benefits.BenefitsClaimActivity;
import org.valvilia.go.asynchtasks.BitmapEncodeTask;
import org.valvilia.go.asynchtasks.claims.ClaimData;
import org.valvilia.go.classes.ItemData;
import org.valvilia.go.customphoto.GalleryCropActivity;
import org.valvilia.go.util.AppPreferences;

public class BankDetailsFragment extends Fragment {

    /**
     * Set to the fragment in onCreateView, so it refers to whichever instance created its view
     * last; being static, it keeps that reference after the view is gone.
     */
    public static BankDetailsFragment instance;
    ImageButton addStatementButton;
    private EditText accountEdt, accountNameEdt, villageEdt, subcountyEdt, districtEdt;
    private SearchableSpinner bankSpinner;
    /**
     * Bank labels in the same order as the spinner's adapter; the save handler maps the spinner
     * position back through this list. It stays null until loadSavedData runs, and a save before
     * then ends in the "Something went wrong" dialog.
     */
    List<String> bankNames;
    ImageView bankStatementImg;
    ArrayAdapter<String> bankAdapter;
    ImageButton backButton, saveButton;
    /**
     * Form values copied in by the save handler; bankStatementHex is the encoded image text taken
     * from imageHexText, not read from storage.
     */
    String bankStatementHex, bankName, bankAccount, bankAccountName, village, subcounty, district;
    private int defaultRequestCode = 100;
    /**
     * Holds the encoded statement image as text once encoding finishes. Its length is the
     * image-present test: under 10 characters fails the save check, and over 10 makes
     * loadSavedData return early.
     */
    private TextView imageHexText;
    /**
     * otherViews is shown once an encoded image exists and hidden by loadSavedData otherwise.
     */
    LinearLayout imageContainer, otherViews;
    private ProgressBar progressBar;

    /**
     * Code 0 matches the camera request sent by checkCameraPermission; that branch only reads the
     * first grant result, so after a grant the user taps the add button again to open the picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0) {
                    int perm1 = grantResults[0];
                }
                break;
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    throw null;
                }
                return;

        }
    }

    /**
     * Handles the return from GalleryCropActivity. The picker reports success through the
     * "hasBitmap" extra, but the image is found through the path kept in the stored benefits data,
     * so that path has to be saved before the picker returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppPreferences prefs = new AppPreferences(getActivity());
        // Other request codes and cancelled picks are ignored. A null data intent with RESULT_OK
        // throws on the next line and ends in the "There was a problem" toast.
        if (requestCode == 18 && resultCode == getActivity().RESULT_OK) {
            try {
                // Both the flag and a non-empty stored path are needed; otherwise the else branch
                // clears the stored path and the encoded text.
                if (data.getBooleanExtra("hasBitmap", false) && !prefs.getBenefitsData().imagePath.equals("")) {
                    // Loading from the path needs read-storage permission; without it only a toast
                    // is shown and the previous image text stays.
                    if (AppUtils.checkReadStoragePermission(getActivity())) {
                        final Bitmap photo = AppUtils.loadBitmapFromPath(prefs.getBenefitsData().imagePath);
                        if (photo != null) {
                            // The preview is set before encoding starts, so it is visible while
                            // the loading overlay is up.
                            bankStatementImg.setImageBitmap(photo);
                            // Encoding runs in BitmapEncodeTask, and its pre- and post-execute
                            // callbacks show and hide the activity's loading overlay around it.
                            new BitmapEncodeTask(photo) {
                                @Override
                                protected void onPreExecute() {
                                    BenefitsClaimActivity.activeInstance.showLoading("Compressing image to a smaller size\n\na moment...");
                                }

                                @Override
                                protected void onPostExecute(final Object result) {
                                    final String encodedBitmap = (String) result;
                                    BenefitsClaimActivity.activeInstance.hideLoading();
                                    // This text is what the save handler later reads and
                                    // length-checks as the statement image.
                                    imageHexText.setText(encodedBitmap);
                                    otherViews.setVisibility(View.VISIBLE);
                                    // Attaches the encoded image to the claim under the name
                                    // "bank_statement", keyed by the stored id. The save handler
                                    // attaches again only if that name is missing from the
                                    // attachment list.
                                    BenefitsClaimActivity.attachImage(prefs.getId(),"bank_statement",encodedBitmap);
                                }
                            }.execute(new String[]{""});
                        } else {
                            Toast.makeText(getActivity(), "Image couldn't be found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Clears the stored path and the image text, so save will ask for a statement
                    // photo again.
                    ClaimData cleared = prefs.getBenefitsData(); cleared.imagePath = ""; AppUtils.saveClaimData(getActivity(), cleared);
                    imageHexText.setText("");
                }
            } catch (Exception ex) {
                // Any failure in this block ends in this toast, with the stack trace printed.
                Toast.makeText(getActivity(), "There was a problem", Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        }
    }

    /**
     * Inflates the page, binds the views and wires the add, back and save buttons; the form
     * contents are filled separately by loadSavedData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.benefits_claim_account, container, false);
        bankSpinner = view.findViewById(R.id.spinner_bank);
        accountEdt = view.findViewById(R.id.acc_edt);
        accountNameEdt = view.findViewById(R.id.accname_edt);
        villageEdt = view.findViewById(R.id.village_edt);
        subcountyEdt = view.findViewById(R.id.subcounty_edt);
        districtEdt = view.findViewById(R.id.district_edt);
        saveButton = view.findViewById(R.id.save_btn);
        backButton = view.findViewById(R.id.back_btn);
        addStatementButton = view.findViewById(R.id.addbtn_statement);
        bankStatementImg = view.findViewById(R.id.bankstatementImg);
        imageHexText = view.findViewById(R.id.image_hex);
        imageContainer = view.findViewById(R.id.lin_imageView);
        otherViews = view.findViewById(R.id.otherviews);
        progressBar = view.findViewById(R.id.progress);

        // The picker opens only when camera permission is already granted; otherwise
        // checkCameraPermission asks for it and this tap does nothing more.
        addStatementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkCameraPermission()) {
                    Intent intent = new Intent(getActivity(), GalleryCropActivity.class);
                    // 18 must match the request code that onActivityResult checks, or the returned
                    // image is ignored.
                    intent.putExtra("requestCode", 18);
                    intent.putExtra("imageFilename", "bankstatement");
                    intent.putExtra("messageVal", "Get Bank Statement");
                    startActivityForResult(intent, 18);
                }
            }
        });

        instance = this;
        bankSpinner.setTitle("Select Bank Name");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps the activity's pager back one page without saving the form.
                ViewPager viewPager = BenefitsClaimActivity.activeInstance.viewPager;
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                try {
                    bankStatementHex = imageHexText.getText().toString();
                    // Maps the spinner position back to a label. This throws if bankNames is still
                    // null, and the catch below turns that into the error dialog.
                    String itemSelected = bankNames.get(bankSpinner.getSelectedItemPosition());
                    bankName = itemSelected;
                    bankAccount = accountEdt.getText().toString().trim();
                    bankAccountName = accountNameEdt.getText().toString().trim();
                    village = villageEdt.getText().toString().trim();
                    subcounty = subcountyEdt.getText().toString().trim();
                    district = districtEdt.getText().toString().trim();

                    // The checks run in this order and only the first failure is reported. Fewer
                    // than 10 characters of image text counts as no statement photo yet.
                    if (bankStatementHex.length() < 10) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BankDetailsFragment.this.getActivity());
                        builder.setIcon(R.mipmap.ic_launcher).setTitle("Oops!");
                        builder.setMessage("Take a picture of your bank statement").setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            public void onClick(DialogInterface dialog, int id) {
                                // Each OK button only hides the activity's loading overlay; the
                                // user stays on this page to correct the field.
                                BenefitsClaimActivity.activeInstance.hideLoading();
                            }
                        });
                        builder.show();
                    } else if (bankName.equalsIgnoreCase("Select your Bank")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BankDetailsFragment.this.getActivity());
                        builder.setIcon(R.mipmap.ic_launcher).setTitle("Attention!");
                        builder.setMessage("Select your Bank Name").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            public void onClick(DialogInterface dialog, int id) {
                                BenefitsClaimActivity.activeInstance.hideLoading();
                            }
                        });
                        builder.show();
                    } else if (bankAccount.length() < 5) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BankDetailsFragment.this.getActivity());
                        builder.setIcon(R.mipmap.ic_launcher).setTitle("Attention!");
                        builder.setMessage("Enter your Bank Account Number").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            public void onClick(DialogInterface dialog, int id) {
                                BenefitsClaimActivity.activeInstance.hideLoading();
                            }
                        });
                        builder.show();
                    } else if (bankAccountName.length() < 3) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BankDetailsFragment.this.getActivity());
                        builder.setIcon(R.mipmap.ic_launcher).setTitle("Attention!");
                        builder.setMessage("Enter your Bank Account Name").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            public void onClick(DialogInterface dialog, int id) {
                                BenefitsClaimActivity.activeInstance.hideLoading();
                            }
                        });
                        builder.show();
                    } else if (village.length() < 3) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BankDetailsFragment.this.getActivity());
                        builder.setIcon(R.mipmap.ic_launcher).setTitle("Attention!");
                        builder.setMessage("Enter your Village where you stay").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            public void onClick(DialogInterface dialog, int id) {
                                BenefitsClaimActivity.activeInstance.hideLoading();
                            }
                        });
                        builder.show();
                    } else if (subcounty.length() < 3) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BankDetailsFragment.this.getActivity());
                        builder.setIcon(R.mipmap.ic_launcher).setTitle("Attention!");
                        builder.setMessage("Enter your Subcounty where you stay").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            public void onClick(DialogInterface dialog, int id) {
                                BenefitsClaimActivity.activeInstance.hideLoading();
                            }
                        });
                        builder.show();
                    } else if (district.length() < 3) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BankDetailsFragment.this.getActivity());
                        builder.setIcon(R.mipmap.ic_launcher).setTitle("Attention!");
                        builder.setMessage("Enter your District where you stay").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            public void onClick(DialogInterface dialog, int id) {
                                BenefitsClaimActivity.activeInstance.hideLoading();
                            }
                        });
                        builder.show();
                    } else {

                        AppPreferences prefs = new AppPreferences(getActivity());
                        // The image is attached here only when no "bank_statement" entry (in any
                        // case) is in the attachment list, so an image already attached after
                        // encoding is not attached again.
                        ArrayList<String> imageFiles = prefs.getAttachmentList();

                        boolean exists = false;
                        for (int p = 0; p < imageFiles.size(); p++) {
                            if (imageFiles.get(p).equalsIgnoreCase("bank_statement")) {
                                exists = true;
                            }
                        }
                        if (!exists) {
                            BenefitsClaimActivity.attachImage(prefs.getId(),"bank_statement",bankStatementHex);
                        }

                        // Because details comes from a separate getBenefitsData call, the edited
                        // JSON is assigned back to claim before saving so the saved claim carries
                        // it.
                        ClaimData claim = prefs.getBenefitsData();

                        JSONObject info = prefs.getBenefitsData().details;

                        info.put("bank_account", bankAccount);
                        info.put("bank_name", bankName);
                        info.put("bank_account_name", bankAccountName);
                        // Village, subcounty and district go to resendential_3, _2 and _1
                        // respectively; loadSavedData and validateAndProceed use the same keys.
                        info.put("resendential_3", village);
                        info.put("resendential_2", subcounty);
                        info.put("resendential_1", district);
                        // The value is the attachment name, not the image data; validateAndProceed
                        // only checks that the key exists.
                        info.put("bank_statement", "bank_statement");
                        claim.details = info;
                        AppUtils.saveClaim(getActivity(), claim);

                        // validateAndProceed rereads the saved details rather than these fields,
                        // so it checks what was actually stored.
                        validateAndProceed();
                    }
                } catch (Exception ex) {

                    // Any exception in the save path, such as a null bankNames or a JSON put
                    // failure, lands here. The dialog cannot be cancelled, and its button listener
                    // does nothing, so tapping the button just closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Oops!");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage("Something went wrong, try again")
                            .setPositiveButton("ok", new DismissFragmentListener(BankDetailsFragment.this));
                    builder.setCancelable(false);
                    builder.show();

                    BenefitsClaimActivity.activeInstance.hideLoading();
                    String errorMessage = ex.toString();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the keyboard each time the page resumes, if a view has focus.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns true only when camera permission is already granted. Otherwise it asks for the
     * permission with request code 0, through a rationale dialog first when the system says one
     * should be shown, and returns false so the caller does not act on that tap.
     */
    private boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                AlertDialog.Builder myAlertBuilder = new
                        AlertDialog.Builder(getActivity());
                // Cancelling the rationale dialog sends no request; the user has to tap the add
                // button again.
                myAlertBuilder.setCancelable(true);
                myAlertBuilder.setTitle("Permission necessary");
                myAlertBuilder.setMessage("Camera permission is necessary");

                myAlertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                0);
                    }
                });


                AlertDialog dialog = myAlertBuilder.create();
                dialog.show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        0);
            }
        } else {
            return true;
        }
        return false;
    }


    /**
     * Fills the bank spinner from the stored bank list and restores earlier answers from the
     * stored claim details. It is the only place bankNames is built, so the save handler depends
     * on this method having run.
     */
    public void loadSavedData() {

        // More than 10 characters of encoded image text ends the method early, so returning to
        // this page after capturing a statement keeps the current form and spinner.
        if (imageHexText.getText().toString().length() > 10) {
            return;
        }

        AppPreferences prefs = new AppPreferences(getActivity());
        ArrayList<ItemData> banksList = prefs.getBankList();
        bankNames = new ArrayList<>();
        // Labels keep the stored list order, so spinner position i is banksList entry i.
        for (int i = 0; i < banksList.size(); i++) {
            bankNames.add(banksList.get(i).label);
        }
        bankAdapter = new ArrayAdapter<String>(getActivity(), R.layout.app_spinner_dropdown_item, bankNames);
        bankAdapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
        bankSpinner.setAdapter(bankAdapter);

        try {
            JSONObject userInfo = prefs.getBenefitsData().details;


            // Restores only when a non-empty bank_account is stored. The other keys are read with
            // getString, so one missing key throws, is caught below and leaves the form partly
            // filled.
            if (!userInfo.optString("bank_account", "").equals("")) {
                accountEdt.setText(userInfo.getString("bank_account"));
                accountNameEdt.setText(userInfo.getString("bank_account_name"));
                villageEdt.setText(userInfo.getString("resendential_3"));
                subcountyEdt.setText(userInfo.getString("resendential_2"));
                districtEdt.setText(userInfo.getString("resendential_1"));
                int selectedPosition = 0;

                String selectectBank = userInfo.getString("bank_name");
                bankNames = new ArrayList<>();
                // Rebuilds the list while finding the stored bank case-insensitively. With no
                // match the selection stays at 0, and with repeated labels the last match wins.
                for (int s = 0; s < banksList.size(); s++) {
                    bankNames.add(banksList.get(s).label);
                    if (banksList.get(s).label.equalsIgnoreCase(selectectBank)) {
                        selectedPosition = s;
                    }
                }

                // The adapter is replaced before setSelection so the position refers to the
                // rebuilt list.
                bankAdapter = new ArrayAdapter<String>(getActivity(), R.layout.app_spinner_dropdown_item, bankNames);
                bankAdapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
                bankSpinner.setAdapter(bankAdapter);

                bankSpinner.setSelection(selectedPosition);

            }


            if (imageHexText.getText().toString().length() > 10) {
                otherViews.setVisibility(View.VISIBLE);
            } else {
                otherViews.setVisibility(View.GONE);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks that the stored claim details hold every key this page writes, in the order bank
     * name, account, account name, district, subcounty, village. It shows a non-cancelable dialog
     * for the first missing key and returns. has() tests only presence, so an empty string passes.
     */
    public void validateAndProceed() {

        AppPreferences prefs = new AppPreferences(getActivity());
        ArrayList<String> imageFiles = prefs.getAttachmentList();

        // Scans the attachment list case-insensitively for a "bank_statement" entry and stops at
        // the first match.
        boolean exists = false;
        for (int p = 0; p < imageFiles.size(); p++) {
            if (imageFiles.get(p).equalsIgnoreCase("bank_statement")) {
                exists = true;
                break;
            }
        }


        JSONObject data = prefs.getBenefitsData().details;
        if (!data.has("bank_name")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Benefits Claim");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("Missing Bank Name")
                    .setPositiveButton("OKAY", null);
            builder.setCancelable(false);
            builder.show();
            return;
        }


        if (!data.has("bank_account")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Benefits Claim");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("Missing Bank Account Number")
                    .setPositiveButton("OKAY", null);
            builder.setCancelable(false);
            builder.show();
            return;
        }

        if (!data.has("bank_account_name")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Benefits Claim");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("Missing Bank Account Name")
                    .setPositiveButton("OKAY", null);
            builder.setCancelable(false);
            builder.show();
            return;
        }

        if (!data.has("resendential_1")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Benefits Claim");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("Missing District")
                    .setPositiveButton("OKAY", null);
            builder.setCancelable(false);
            builder.show();
            return;
        }

        if (!data.has("resendential_2")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Benefits Claim");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("Missing Subcounty")
                    .setPositiveButton("OKAY", null);
            builder.setCancelable(false);
            builder.show();
            return;
        }

        if (!data.has("resendential_3")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Benefits Claim");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("Missing Village")
                    .setPositiveButton("OKAY", null);
            builder.setCancelable(false);
            builder.show();
            return;
        }

        // Moving on needs both the bank_statement key and the attachment entry. Then the
        // activity's progress is set to 80, its page count to 3, and the pager advances one page.
        if (data.has("bank_statement") && exists) {
            BenefitsClaimActivity.activeInstance.claimProgress.setProgress(80);
            BenefitsClaimActivity.activeInstance.setPageCount(3);
            ViewPager viewPager = BenefitsClaimActivity.activeInstance.viewPager;
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Benefits Claim");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("Missing Bank Statement")
                    .setPositiveButton("OKAY", null);
            builder.setCancelable(false);
            builder.show();
        }

    }
}
