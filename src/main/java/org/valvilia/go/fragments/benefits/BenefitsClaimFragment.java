/*
 * Runs the first page of a benefits claim form. It captures document photos, checks the entries
 * for the chosen claim type and saves them as a JSON draft before moving the host activity's pager
 * on. Photo results arrive in onActivityResult, which passes each one to handleAttachmentResult;
 * that method shows a preview, encodes the image with BitmapEncodeTask and puts the encoded text
 * into one label per document. submitClaim then reads those labels, the spinners and the text
 * fields, stops at the first missing or malformed entry with a dialog, attaches any images not yet
 * listed, writes the draft through AppUtils and calls validateAndContinue, which checks the stored
 * draft key by key. restoreDraft, posted shortly after the view is built, puts a saved draft back
 * into the phone, old NSSF and spinner fields. The fragment reaches its activity through
 * BenefitsClaimActivity.activeInstance for the loading indicator, progress bar and pager, and
 * exposes itself through the static instance field.
 */
package org.valvilia.go.fragments.benefits;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.activities.benefits.BenefitsClaimActivity;
import org.valvilia.go.asynchtasks.BitmapEncodeTask;
import org.valvilia.go.asynchtasks.ClaimSubmission;
import org.valvilia.go.asynchtasks.claims.ClaimData.DocumentType;
import org.valvilia.go.util.AppPreferences;

public class BenefitsClaimFragment extends Fragment {
    /**
     * Set to this fragment each time onCreateView runs, so other classes reach the current form
     * through this static reference.
     */
    public static BenefitsClaimFragment instance;
    /**
     * Its text is what saveAttachmentIfMissing sends in place of an attachment whose text is
     * shorter than 15 characters.
     */
    TextView whiteDefaultHex;
    /**
     * Decides which labels submitClaim reads and which checks it applies; onCreateView starts it
     * at AGE_B, and being package-private it can be changed by other classes in the package.
     */
    String claimType;
    /**
     * Holds the selected text of the unemployment spinner, not a parsed number; submitClaim writes
     * it under years_of_unemployement.
     */
    private String yearsUnemployment;
    private String paymentMode;
    /**
     * Kept only when the trimmed entry has more than five characters; otherwise it becomes 00000,
     * and that is the value written to the draft.
     */
    private String oldNssfNumber;
    private String newEmployerName;
    /**
     * Each of these path fields holds the text of its document's label, which after an attachment
     * is the encoded image string, or none when the label is empty; submitClaim treats anything
     * under 10 characters as not attached.
     */
    private String appointmentLetterPath;
    private String payslipPath;
    /**
     * Holds the illness label text, dd/MM/yyyy once showDatePicker has set a date; submitClaim
     * rejects the text unknown in any letter case.
     */
    private String dateOfIllness;
    private String typeOfIllness;
    private String fundDoctorPath;
    private String recommendationPath;
    private String courtOrderPath;
    private String exitEvidencePath;
    private String introductionPath;
    private String immigrationPath;
    private String foreignCitizenshipPath;
    private String residenceCardPath;
    private String marriageCertificatePath;
    /**
     * Hold the last date seen by showDatePicker; month is the zero-based Calendar month right
     * after the picker opens, and becomes one-based once the user sets a date.
     */
    private int dayOfMonth;
    private int month;
    private int year;

    /**
     * Claim-type keys in spinner order: restoreDraft selects the position whose entry matches the
     * saved claim_type, so this order has to follow the entries of the claim-type spinner.
     */
    String[] claimTypeValues = new String[]{DocumentType.AGE_B.toString(), DocumentType.WITHDRAW_B.toString(), DocumentType.EXEMP_B.toString(), DocumentType.INV_B.toString(), DocumentType.EMIGRANT_B.toString()};
    /**
     * submitClaim maps the payment spinner position through this array, so position 0 yields Bank
     * and 1 yields MobileMoney; restoreDraft does the reverse lookup.
     */
    private String[] paymentModeValues = new String[]{DocumentType.Bank.toString(), DocumentType.MobileMoney.toString()};
    EditText newEmployerEdit;
    /**
     * When true, submitClaim puts the organisation spinner selection in front of the typed
     * employer name and also requires a payslip picture.
     */
    boolean employerFromList = false;
    private LinearLayout dateLayout;
    ArrayList<String> attachmentList;
    ArrayList<String> pendingPaths;
    /**
     * Each flag makes the matching emigrant attachment mandatory in submitClaim; all start false,
     * so those pictures stay optional until a flag is set.
     */
    boolean exitEvidenceRequired = false;
    boolean introductionRequired = false;
    boolean immigrationRequired = false;
    boolean foreignCitizenshipRequired = false;
    boolean residenceCardRequired = false;
    boolean marriageCertificateRequired = false;
    /**
     * Computed once in onCreateView by AppUtils.calculateAge from a stored configuration string.
     */
    int age = 0;

    /**
     * Returns true when the camera permission is granted, otherwise asks for it.
     */
    boolean checkCameraPermission() {
        int permission = ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA");
        boolean granted = true;
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // When the system asks for a rationale, a dialog explains the need first and its
            // positive button passes control to CameraPermissionListener; otherwise the permission
            // is requested at once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.CAMERA")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("Camera permission is necessary");
                builder.setPositiveButton(android.R.string.yes, new CameraPermissionListener(this));
                builder.create().show();
            } else {
                // Request code 0 is the case that onRequestPermissionsResult handles for this
                // request.
                ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.CAMERA"}, 0);
            }
            // Both branches for a missing permission end here with false, so a caller has to wait
            // for the user's answer and then try again.
            granted = false;
        }
        return granted;
    }

    /**
     * Sends each camera or picker result, by request code, to handleAttachmentResult together with
     * that document's label, document type and preview. Codes not listed are ignored, and a result
     * other than RESULT_OK only shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Created once here and passed down, so handleAttachmentResult reads the stored image
        // paths and the user id through it.
        AppPreferences appPreferences = new AppPreferences(getActivity());
        if (requestCode == 114) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                // Codes 114 and 134 share the disengagement label and preview but attach under
                // different document types, letter_of_unengagement and disengagement_letter.
                handleAttachmentResult(data, appPreferences, disengagementHex, DocumentType.letter_of_unengagement.toString(), letterImage);
            } else {
                Toast.makeText(getActivity(), "Image couldn't be attached", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 113) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                handleAttachmentResult(data, appPreferences, appointmentLetterHex, DocumentType.appointment_letter.toString(), appointmentLetterImage);
            } else {
                Toast.makeText(getActivity(), "Image couldn't be attached", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 115) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                handleAttachmentResult(data, appPreferences, payslipHex, DocumentType.current_payslip.toString(), payslipImage);
            } else {
                Toast.makeText(getActivity(), "Image couldn't be attached", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 116) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                handleAttachmentResult(data, appPreferences, fundDoctorHex, DocumentType.fund_doctor.toString(), fundDoctorImage);
            } else {
                Toast.makeText(getActivity(), "Image couldn't be attached", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 117) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                handleAttachmentResult(data, appPreferences, recommendationHex, DocumentType.recommendation_letter.toString(), recommendationImage);
            } else {
                Toast.makeText(getActivity(), "Image couldn't be attached", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 118) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                handleAttachmentResult(data, appPreferences, courtOrderHex, DocumentType.court_order.toString(), courtOrderImage);
            } else {
                Toast.makeText(getActivity(), "Image couldn't be attached", Toast.LENGTH_LONG).show();
            }

        }else if (requestCode == 134) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                handleAttachmentResult(data, appPreferences, disengagementHex, DocumentType.disengagement_letter.toString(), letterImage);
            } else {
                Toast.makeText(getActivity(), "Image couldn't be attached", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 120) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                handleAttachmentResult(data, appPreferences, exitEvidenceHex, DocumentType.exit_evidence.toString(), exitEvidenceImage);
            } else {
                Toast.makeText(getActivity(), "Image couldn't be attached", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 128) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                handleAttachmentResult(data, appPreferences, introductionLetterHex, DocumentType.introduction_letter.toString(), introductionLetterImage);
            } else {
                Toast.makeText(getActivity(), "Image couldn't be attached", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 129) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                handleAttachmentResult(data, appPreferences, immigrationClearanceHex, DocumentType.immigration_clearance.toString(), immigrationClearanceImage);
            } else {
                Toast.makeText(getActivity(), "Image couldn't be attached", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 130) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                handleAttachmentResult(data, appPreferences, foreignCitizenshipHex, DocumentType.foreign_citizenship.toString(), foreignCitizenshipImage);
            } else {
                Toast.makeText(getActivity(), "Image couldn't be attached", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 132) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                handleAttachmentResult(data, appPreferences, residenceCardHex, DocumentType.residence_card.toString(), residenceCardImage);
            } else {
                Toast.makeText(getActivity(), "Image couldn't be attached", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 133) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                handleAttachmentResult(data, appPreferences, marriageCertificateHex, DocumentType.marriage_certificate.toString(), marriageCertificateImage);
            } else {
                Toast.makeText(getActivity(), "Image couldn't be attached", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Each add button gets its own click listener in onCreateView. Each ImageView shows the
     * preview for one document, and each label ending in Hex holds that document's encoded image
     * text, filled by handleAttachmentResult.
     */
    private ImageButton addAppointmentLetterButton;
    private ImageButton addPayslipButton;
    private ImageButton addSicknessDateButton;
    private ImageButton addFundDoctorButton;
    private ImageButton addRecommendationButton;
    private ImageButton addCourtOrderButton;
    private ImageButton addExitEvidenceButton;
    private ImageButton addIntroductionButton;
    private ImageButton addImmigrationButton;
    private ImageButton addForeignCitizenshipButton;
    private ImageButton addResidenceCardButton;
    private ImageButton addMarriageCertificateButton;
    private TextView dateIllnessText;
    private ImageView appointmentLetterImage;
    private ImageView payslipImage;
    private ImageView fundDoctorImage;
    private ImageView recommendationImage;
    private ImageView courtOrderImage;
    private ImageView exitEvidenceImage;
    private ImageView introductionLetterImage;
    private ImageView immigrationClearanceImage;
    private ImageView foreignCitizenshipImage;
    private ImageView residenceCardImage;
    private ImageView marriageCertificateImage;
    private TextView appointmentLetterHex;
    private TextView payslipHex;
    private TextView fundDoctorHex;
    private TextView recommendationHex;
    private TextView courtOrderHex;
    private TextView exitEvidenceHex;
    private TextView introductionLetterHex;
    private TextView immigrationClearanceHex;
    private TextView foreignCitizenshipHex;
    private TextView residenceCardHex;
    private TextView marriageCertificateHex;
    private ImageView letterImage;
    private ImageButton addLetterButton;
    ImageButton saveButton;
    /**
     * Shared by request codes 114 and 134; submitClaim reads it as the disengagement attachment
     * for every claim type.
     */
    private TextView disengagementHex;
    private EditText phoneEdit;
    private TextView nssfNumberText;
    private EditText oldNssfEdit;
    /**
     * Free-text illness type read by submitClaim for INV_B claims; fewer than 2 characters after
     * trimming is rejected.
     */
    EditText sicknessEdit;
    private RadioButton yesRadio, noRadio;
    LinearLayout nationalityLayout, paymentLayout, letterLayout, container5Layout, exemptedLayout, exemptedFieldsLayout, invalidityLayout, invalidityFieldsLayout, emigrationLayout;
    LinearLayout exitEvidenceLayout, introductionLetterLayout, immigrationClearanceLayout, foreignCitizenshipLayout,
            residenceCardLayout, marriageCertificateLayout, emigrationFieldsLayout;
    TextInputLayout phoneLayout;
    /**
     * The attachment spinners also serve as labels: showAttachmentError quotes their selected item
     * in its message.
     */
    Spinner nationalitySpinner, paymentSpinner, claimTypeSpinner, organisationSpinner,
            appointmentLetterSpinner, disengagementLetterSpinner, illnessSpinner,
            fundDoctorSpinner, recommendationSpinner, courtOrderSpinner, exitEvidenceSpinner, introductionLetterSpinner,
            immigrationClearanceSpinner, foreignCitizenshipSpinner, residenceCardSpinner, marriageCertificateSpinner;
    /**
     * Its selected text becomes yearsUnemployment in submitClaim; restoreDraft selects it by
     * matching entries of R.array.years_unemployment.
     */
    private Spinner unemploymentSpinner;
    TextView payslipLabel;
    TextInputLayout oldNssfLayout, sicknessLayout;

    /**
     * Handles request code 0, the camera request from checkCameraPermission, and code 123. For
     * each, the first grant result is read only when the array is non-empty, because the results
     * can come back empty when a request is interrupted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0) {
                    int granted = grantResults[0];
                }
                break;
            }
            case 123: {
                if (grantResults.length > 0) {
                    int granted = grantResults[0];
                }
            }
        }
    }

    /**
     * Inflates the form, binds every view, sets defaults, wires listeners and adapters, and
     * schedules restoreDraft; the returned root becomes the fragment's view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.benefits_claim_type, container, false);
        // Set before any listener is wired, so code reached through the static field already sees
        // this fragment.
        instance = this;
        phoneEdit = root.findViewById(R.id.phone_edt);
        nssfNumberText = root.findViewById(R.id.nssfno_edt);
        oldNssfEdit = root.findViewById(R.id.nssfold_edt);
        phoneLayout = root.findViewById(R.id.phone_edtLayout);
        oldNssfLayout = root.findViewById(R.id.nssfold_edtLayout);
        yesRadio = root.findViewById(R.id.yes_rd);
        noRadio = root.findViewById(R.id.no_rd);
        saveButton = root.findViewById(R.id.save_btn);
        addLetterButton = root.findViewById(R.id.addbtn_letter);
        letterImage = root.findViewById(R.id.letterImg);
        disengagementHex = root.findViewById(R.id.image_hex);
        LinearLayout imageLayout = root.findViewById(R.id.lin_imageView);
        nationalityLayout = root.findViewById(R.id.nationalityView);
        claimTypeSpinner = root.findViewById(R.id.spinner_bentype);
        nationalitySpinner = root.findViewById(R.id.spinner_nationality);
        paymentSpinner = root.findViewById(R.id.spinner_payment);
        unemploymentSpinner = root.findViewById(R.id.spinner_unemployment);
        organisationSpinner = root.findViewById(R.id.spinner_orgs);
        paymentLayout = root.findViewById(R.id.paymentView);
        letterLayout = root.findViewById(R.id.letterLin);
        container5Layout = root.findViewById(R.id.container5);
        exemptedLayout = root.findViewById(R.id.exemptedLin);
        exemptedFieldsLayout = root.findViewById(R.id.exemptedFieldsLin);
        newEmployerEdit = root.findViewById(R.id.new_employer_edt);
        addAppointmentLetterButton = root.findViewById(R.id.addbtn_apptletter);
        addPayslipButton = root.findViewById(R.id.addbtn_payslip);
        appointmentLetterImage = root.findViewById(R.id.appointmentLetterImg);
        payslipImage = root.findViewById(R.id.payslipImg);
        appointmentLetterHex = root.findViewById(R.id.image_hex_appt);
        payslipHex = root.findViewById(R.id.image_hex_payslip);
        payslipLabel = root.findViewById(R.id.payslipLabel);
        disengagementLetterSpinner = root.findViewById(R.id.spinner_disengagement_letter);
        appointmentLetterSpinner = root.findViewById(R.id.spinner_appointment_letter);

        invalidityLayout = root.findViewById(R.id.invalidityLin);
        invalidityFieldsLayout = root.findViewById(R.id.invalidityFieldsLin);
        sicknessLayout = root.findViewById(R.id.sickness_edtLayout);
        sicknessEdit = root.findViewById(R.id.sickness_edt);
        fundDoctorImage = root.findViewById(R.id.fund_doctorImg);
        recommendationImage = root.findViewById(R.id.recommendation_letterImg);
        courtOrderImage = root.findViewById(R.id.courtOrderImg);
        dateLayout = root.findViewById(R.id.rel_date);
        addSicknessDateButton = root.findViewById(R.id.addBtn_sickness_date);
        dateIllnessText = root.findViewById(R.id.dateIllness);
        addFundDoctorButton = root.findViewById(R.id.addbtn_fund_doctor);
        addRecommendationButton = root.findViewById(R.id.addbtn_recommendation_letter);
        addCourtOrderButton = root.findViewById(R.id.addbtn_courtOrder);
        fundDoctorHex = root.findViewById(R.id.image_hex_fund_doctor);
        recommendationHex = root.findViewById(R.id.image_hex_recommendation_letter);
        courtOrderHex = root.findViewById(R.id.image_hex_courtOrder);
        illnessSpinner = root.findViewById(R.id.spinner_illness);
        fundDoctorSpinner = root.findViewById(R.id.spinner_fund_doctor);
        recommendationSpinner = root.findViewById(R.id.spinner_recommendation_letter);
        courtOrderSpinner = root.findViewById(R.id.spinner_courtOrder);
        emigrationLayout = root.findViewById(R.id.emigrationLin);
        exitEvidenceLayout = root.findViewById(R.id.exit_evidenceView);
        introductionLetterLayout = root.findViewById(R.id.introduction_letterView);
        immigrationClearanceLayout = root.findViewById(R.id.immigration_clearanceView);
        foreignCitizenshipLayout = root.findViewById(R.id.foreign_citizenshipView);
        residenceCardLayout = root.findViewById(R.id.residence_cardView);
        marriageCertificateLayout = root.findViewById(R.id.marriage_certificateView);
        emigrationFieldsLayout = root.findViewById(R.id.emigrationFieldsLin);
        exitEvidenceImage = root.findViewById(R.id.exit_evidenceImg);
        introductionLetterImage = root.findViewById(R.id.introduction_letterImg);
        immigrationClearanceImage = root.findViewById(R.id.immigration_clearanceImg);
        foreignCitizenshipImage = root.findViewById(R.id.foreign_citizenshipImg);
        residenceCardImage = root.findViewById(R.id.residence_cardImg);
        marriageCertificateImage = root.findViewById(R.id.marriage_certificateImg);
        addExitEvidenceButton = root.findViewById(R.id.addbtn_exit_evidence);
        addIntroductionButton = root.findViewById(R.id.addbtn_introduction_letter);
        addImmigrationButton = root.findViewById(R.id.addbtn_immigration_clearance);
        addForeignCitizenshipButton = root.findViewById(R.id.addbtn_foreign_citizenship);
        addResidenceCardButton = root.findViewById(R.id.addbtn_residence_card);
        addMarriageCertificateButton = root.findViewById(R.id.addbtn_marriage_certificate);
        exitEvidenceHex = root.findViewById(R.id.image_hex_exit_evidence);
        introductionLetterHex = root.findViewById(R.id.image_hex_introduction_letter);
        immigrationClearanceHex = root.findViewById(R.id.image_hex_immigration_clearance);
        foreignCitizenshipHex = root.findViewById(R.id.image_hex_foreign_citizenship);
        residenceCardHex = root.findViewById(R.id.image_hex_residence_card);
        marriageCertificateHex = root.findViewById(R.id.image_hex_marriage_certificate);
        whiteDefaultHex = root.findViewById(R.id.image_hex_white_default);
        exitEvidenceSpinner = root.findViewById(R.id.spinner_exit_evidence);
        introductionLetterSpinner = root.findViewById(R.id.spinner_introduction_letter);
        immigrationClearanceSpinner = root.findViewById(R.id.spinner_immigration_clearance);
        foreignCitizenshipSpinner = root.findViewById(R.id.spinner_foreign_citizenship);
        residenceCardSpinner = root.findViewById(R.id.spinner_residence_card);
        marriageCertificateSpinner = root.findViewById(R.id.spinner_marriage_certificate);
        AppPreferences preferences = new AppPreferences(getActivity());
        // These defaults equal the values submitClaim falls back to for short entries, such as
        // 00000 for the old NSSF number and NA for the employer, so an untouched form still
        // carries usable values.
        oldNssfNumber = "00000";
        claimType = DocumentType.AGE_B.toString();
        paymentMode = DocumentType.Bank.toString();
        yearsUnemployment = "1";
        newEmployerName = "NA";
        age = AppUtils.calculateAge(preferences.getConfigString22());

        // Optional groups start hidden. Of the methods here, only setupPaymentMethods makes one of
        // them visible again, and only the payment group.
        phoneLayout.setVisibility(View.GONE);
        oldNssfLayout.setVisibility(View.GONE);
        letterLayout.setVisibility(View.GONE);
        nationalityLayout.setVisibility(View.GONE);
        paymentLayout.setVisibility(View.GONE);
        container5Layout.setVisibility(View.GONE);
        exemptedLayout.setVisibility(View.GONE);
        invalidityLayout.setVisibility(View.GONE);
        emigrationLayout.setVisibility(View.GONE);

        // Each listener receives this fragment, so it can call back into the fragment's
        // package-private fields and methods.
        yesRadio.setOnClickListener(new ShowOnCheckedListener(this));
        noRadio.setOnClickListener(new HideOnCheckedListener(this));
        saveButton.setOnClickListener(new HideKeyboardClickListener(this));
        addLetterButton.setOnClickListener(new DisengagementLetterClickListener(this));
        addAppointmentLetterButton.setOnClickListener(new AppointmentLetterClickListener(this));
        addPayslipButton.setOnClickListener(new PayslipClickListener(this));
        addFundDoctorButton.setOnClickListener(new DoctorLetterClickListener(this));
        addRecommendationButton.setOnClickListener(new RecommendationLetterClickListener(this));
        addCourtOrderButton.setOnClickListener(new CourtOrderClickListener(this));
        dateLayout.setOnClickListener(new ReloadClickListener(this));
        addSicknessDateButton.setOnClickListener(new RetryClickListener(this));
        addExitEvidenceButton.setOnClickListener(new ExitEvidenceClickListener(this));
        addIntroductionButton.setOnClickListener(new IntroductionLetterClickListener(this));
        addImmigrationButton.setOnClickListener(new ImmigrationClearanceClickListener(this));
        addForeignCitizenshipButton.setOnClickListener(new ImmigrationClearanceAltClickListener(this));
        addResidenceCardButton.setOnClickListener(new ResidenceCardClickListener(this));
        addMarriageCertificateButton.setOnClickListener(new MarriageCertificateClickListener(this));

        // The claim-type spinner shows R.array.benefits_types; when a draft is restored, positions
        // in it are matched through claimTypeValues.
        String[] claimTypes = getActivity().getResources().getStringArray(R.array.benefits_types);
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(),
                R.layout.app_spinner_view, claimTypes);

        dataAdapter1.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
        claimTypeSpinner.setAdapter(dataAdapter1);

        // Nationality choices come from the static list on ClaimSubmission.ClaimData rather than
        // from resources.
        String[] invidiualSpinner = ClaimSubmission.ClaimData.nationalities;
        ArrayAdapter<String> dataAdapter6 = new ArrayAdapter<String>(getActivity(),
                R.layout.app_spinner_view, invidiualSpinner);

        dataAdapter6.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
        nationalitySpinner.setAdapter(dataAdapter6);

        claimTypeSpinner.setOnItemSelectedListener(new ClaimTypeSelectedListener(this));
        nationalitySpinner.setOnItemSelectedListener(new ModeSelectedListener(this));
        illnessSpinner.setOnItemSelectedListener(new ReasonSelectListener(this));
        organisationSpinner.setOnItemSelectedListener(new BranchSelectListener(this));
        paymentSpinner.setOnItemSelectedListener(new PositionVisibilityListener(this));

        // Builds a 100 by 100 ARGB_8888 bitmap, fills it with a single colour and hands it to
        // BitmapTextTask together with this fragment.
        Bitmap testBmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(testBmp);
        canvas.drawColor(0x00000fff);
        new BitmapTextTask(this, testBmp).execute(new String[]{""});
        // Prefills the NSSF number and the phone from preferences; the StringBuilder turns
        // whatever type the getters return into text.
        nssfNumberText.setText(new StringBuilder("").append(preferences.getId()).toString());
        phoneEdit.setText(new StringBuilder("").append(preferences.getUserPhone()).toString());
        // restore the saved draft

        final Handler handler = new Handler();
        // Posted through a Handler made on the main thread, so restoreDraft runs on the UI thread
        // about 500 ms after onCreateView has returned, when every field it sets already has its
        // adapter.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreDraft();
            }
        }, 500);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Hides the soft keyboard each time the fragment resumes, but only when some view in the
     * activity holds focus, because the window token is taken from that view.
     */
    @Override
    public void onResume() {
        super.onResume();
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Checks the saved draft, not the on-screen fields, in a fixed order and reports only the
     * first problem. When every key needed for the stored claim type is present, it sets progress
     * to 50 and the page count to 2, and moves the activity's pager one page on.
     */
    private void validateAndContinue() {
        AppPreferences appPreferences = new AppPreferences(getActivity());
        JSONObject jsonBenefits = appPreferences.getBenefitsData().json;
        // The local claimType shadows the field and defaults to none, which matches no type; a
        // draft without claim_type therefore fails the first check with Missing Claim Type.
        String claimType = jsonBenefits.optString(DocumentType.claim_type.toString(), "none");
        // needYears covers AGE_B and WITHDRAW_B, and needLetter adds EXEMP_B; an EXEMP_B draft,
        // for example, needs letter_of_unengagement but not years_of_unemployement.
        boolean needYears = false, needLetter = false;
        if (claimType.equalsIgnoreCase(DocumentType.AGE_B.toString()) || claimType.equalsIgnoreCase(DocumentType.WITHDRAW_B.toString())) {
            needYears = true;
        }
        if (claimType.equalsIgnoreCase(DocumentType.AGE_B.toString()) || claimType.equalsIgnoreCase(DocumentType.WITHDRAW_B.toString()) || claimType.equalsIgnoreCase(DocumentType.EXEMP_B.toString())) {
            needLetter = true;
        }
        // Only key presence is tested here; submitClaim stores marker values equal to the key
        // names, so a present key is what counts.
        if (!jsonBenefits.has(DocumentType.claim_type.toString())) {
            showError("Missing Claim Type");
        } else if (!jsonBenefits.has(DocumentType.nssfnumber.toString())) {
            showError("Missing NSSF Number. Login to continue");
        } else if (!jsonBenefits.has(DocumentType.mobile_number.toString())) {
            showError("Missing Mobile Number");
        } else if (!jsonBenefits.has(DocumentType.payment_mode.toString())) {
            showError("Missing Mode of Payment");
        } else if (!jsonBenefits.has(DocumentType.old_nssfnumber.toString())) {
            showError("Missing Any other NSSF Account");
        } else if (needYears && !jsonBenefits.has(DocumentType.years_of_unemployement.toString())) {
            showError("Missing Years of Unemployment");
        } else if (needLetter && !jsonBenefits.has(DocumentType.letter_of_unengagement.toString())) {
            showError("Missing Letter of Disengagement");
        } else if (claimType.equalsIgnoreCase(DocumentType.EXEMP_B.toString()) && !jsonBenefits.has(DocumentType.new_employer.toString())) {
            showError("Missing New Employer Name");
        } else if (claimType.equalsIgnoreCase(DocumentType.EXEMP_B.toString()) && !jsonBenefits.has(DocumentType.appointment_letter.toString())) {
            showError("Missing Appointment Letter");
        } else if (claimType.equalsIgnoreCase(DocumentType.EXEMP_B.toString()) && !jsonBenefits.has(DocumentType.current_payslip.toString())) {
            showError("Missing Recent Payslip");
        } else if ((claimType.equalsIgnoreCase(DocumentType.INV_B.toString()) || claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString())) && !jsonBenefits.has(DocumentType.disengagement_letter.toString())) {
            showError("Missing Letter of Disengagement");
        } else if (claimType.equalsIgnoreCase(DocumentType.INV_B.toString()) && !jsonBenefits.has(DocumentType.type_of_illness.toString())) {
            showError("Missing Type of Illness");
        } else if (claimType.equalsIgnoreCase(DocumentType.INV_B.toString()) && !jsonBenefits.has(DocumentType.date_of_illness.toString())) {
            showError("Missing Date of Illness");
        } else if (claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString()) && !jsonBenefits.has(DocumentType.exit_evidence.toString())) {
            showAttachmentError(exitEvidenceSpinner);
        } else if (claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString()) && !jsonBenefits.has(DocumentType.introduction_letter.toString())) {
            showAttachmentError(introductionLetterSpinner);
        } else if (claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString()) && !jsonBenefits.has(DocumentType.immigration_clearance.toString())) {
            showAttachmentError(immigrationClearanceSpinner);
        } else if (claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString()) && !jsonBenefits.has(DocumentType.foreign_citizenship.toString())) {
            showAttachmentError(foreignCitizenshipSpinner);
        } else if (claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString()) && !jsonBenefits.has(DocumentType.residence_card.toString())) {
            showAttachmentError(residenceCardSpinner);
        } else if (claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString()) && !jsonBenefits.has(DocumentType.marriage_certificate.toString())) {
            showAttachmentError(marriageCertificateSpinner);
        } else {
            // Reached only when no check fails; the activity is reached through its static
            // activeInstance.
            BenefitsClaimActivity.activeInstance.claimProgress.setProgress(50);
            BenefitsClaimActivity.activeInstance.setPageCount(2);
            BenefitsClaimActivity.activeInstance.viewPager.setCurrentItem(BenefitsClaimActivity.activeInstance.viewPager.getCurrentItem() + 1);
        }

    }

    /**
     * Reads the form, checks it for the current claim type, stores the images and the JSON draft,
     * then hands over to validateAndContinue. Any exception inside ends in a generic dialog and
     * hides the activity's loading indicator.
     */
    final void submitClaim() {
        try {
            AppPreferences appPreferences = new AppPreferences(getActivity());
            ArrayList<String> pendingList = appPreferences.getAttachmentList();
            for (int i = 0; i < pendingList.size(); i++) {
                String documentToUpload = pendingList.get(i);
            }
            // A spinner with no selection returns null here and the toString call throws, which
            // the catch turns into the generic dialog.
            yearsUnemployment = unemploymentSpinner.getSelectedItem().toString();
            // With the one-item bank list from setupPaymentMethods the only position is 0, which
            // maps to Bank.
            paymentMode = paymentModeValues[paymentSpinner.getSelectedItemPosition()];
            // An empty label becomes none, whose 4 characters fall below the 10-character
            // threshold used in the checks below, so it counts as not attached.
            String disengagementPath = disengagementHex.getText().toString();
            if (disengagementPath.length() <= 0) {
                disengagementPath = "none";
            }
            // Only the labels for the current claim type are read. The other path fields keep
            // their earlier values, which is why every check below tests the claim type before it
            // reads a length.
            if (claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString())) {
                exitEvidencePath = exitEvidenceHex.getText().toString();
                if (exitEvidencePath.length() <= 0) {
                    exitEvidencePath = "none";
                }
                introductionPath = introductionLetterHex.getText().toString();
                if (introductionPath.length() <= 0) {
                    introductionPath = "none";
                }
                immigrationPath = immigrationClearanceHex.getText().toString();
                if (immigrationPath.length() <= 0) {
                    immigrationPath = "none";
                }
                foreignCitizenshipPath = foreignCitizenshipHex.getText().toString();
                if (foreignCitizenshipPath.length() <= 0) {
                    foreignCitizenshipPath = "none";
                }
                residenceCardPath = residenceCardHex.getText().toString();
                if (residenceCardPath.length() <= 0) {
                    residenceCardPath = "none";
                }
                marriageCertificatePath = marriageCertificateHex.getText().toString();
                if (marriageCertificatePath.length() <= 0) {
                    marriageCertificatePath = "none";
                }
            }
            // For INV_B the illness type is trimmed, while the date is taken from its label as
            // shown.
            if (claimType.equalsIgnoreCase(DocumentType.INV_B.toString())) {
                fundDoctorPath = fundDoctorHex.getText().toString();
                if (fundDoctorPath.length() <= 0) {
                    fundDoctorPath = "none";
                }
                recommendationPath = recommendationHex.getText().toString();
                if (recommendationPath.length() <= 0) {
                    recommendationPath = "none";
                }
                courtOrderPath = courtOrderHex.getText().toString();
                if (courtOrderPath.length() <= 0) {
                    courtOrderPath = "none";
                }
                typeOfIllness = sicknessEdit.getText().toString().trim();
                dateOfIllness = dateIllnessText.getText().toString();
            }
            // EXEMP_B reads the appointment letter and payslip labels and builds the new employer
            // name.
            if (claimType.equalsIgnoreCase(DocumentType.EXEMP_B.toString())) {
                appointmentLetterPath = appointmentLetterHex.getText().toString();
                if (appointmentLetterPath.length() <= 0) {
                    appointmentLetterPath = "none";
                }
                payslipPath = payslipHex.getText().toString();
                if (payslipPath.length() <= 0) {
                    payslipPath = "none";
                }
                // Example: with employerFromList true, an organisation entry ORG and typed text
                // abc give ORG (abc), which has 9 characters and is kept.
                newEmployerName = newEmployerEdit.getText().toString().trim();
                if (employerFromList) {
                    newEmployerName = (String) organisationSpinner.getSelectedItem() + " (" + newEmployerName + ")";
                }
                // Names of five characters or fewer become NA. NA has only 2 characters, so the
                // check below with its 3-character minimum then asks for the employer name.
                newEmployerName = newEmployerName.length() > 5 ? newEmployerName : "NA";
            }
            // The number is trimmed but not otherwise cleaned, so spaces inside it count toward
            // its length.
            String mobileNumber = phoneEdit.getText().toString().trim();
            oldNssfNumber = oldNssfEdit.getText().toString().trim();
            // Example: 12345 (5 characters) becomes 00000, while 123456 is kept.
            oldNssfNumber = oldNssfNumber.length() > 5 ? oldNssfNumber : "00000";
            // The checks run in this order and only the first failing one is shown. Every
            // condition starts with the claim-type test, so a path field belonging to another type
            // is never read. AGE_B claims skip the disengagement check.
            if (!claimType.equalsIgnoreCase(DocumentType.AGE_B.toString()) && disengagementPath.length() < 10) {
                showAttachmentError(disengagementLetterSpinner);
            } else if (claimType.equalsIgnoreCase(DocumentType.EXEMP_B.toString()) && appointmentLetterPath.length() < 10) {
                showAttachmentError(appointmentLetterSpinner);
            } else if (claimType.equalsIgnoreCase(DocumentType.EXEMP_B.toString()) && payslipPath.length() < 10 && employerFromList) {
                showError("Take a picture of your Recent Payslip");
            } else if (claimType.equalsIgnoreCase(DocumentType.EXEMP_B.toString()) && newEmployerName.length() < 3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // This case builds its own dialog so that OKAY also moves focus to the employer
                // field before the loading indicator is hidden.
                builder.setIcon(R.mipmap.ic_launcher).setTitle("Oops!");
                builder.setMessage("Enter your new Employer's Name").setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        newEmployerEdit.requestFocus();
                        BenefitsClaimActivity.activeInstance.hideLoading();
                    }
                });
                builder.show();
            } else if (claimType.equalsIgnoreCase(DocumentType.INV_B.toString()) && typeOfIllness.length() < 2) {
                showError("Select the type of illness");
            } else if (claimType.equalsIgnoreCase(DocumentType.INV_B.toString()) && dateOfIllness.equalsIgnoreCase("unknown")) {
                showError("Select the date of illness");
            } else if (claimType.equalsIgnoreCase(DocumentType.INV_B.toString()) && fundDoctorPath.length() < 10) {
                showAttachmentError(fundDoctorSpinner);
            } else if (claimType.equalsIgnoreCase(DocumentType.INV_B.toString()) && recommendationPath.length() < 10) {
                showAttachmentError(recommendationSpinner);
            } else if (claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString()) && exitEvidencePath.length() < 10 && exitEvidenceRequired) {
                showAttachmentError(exitEvidenceSpinner);
            } else if (claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString()) && introductionPath.length() < 10 && introductionRequired) {
                showAttachmentError(introductionLetterSpinner);
            } else if (claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString()) && immigrationPath.length() < 10 && immigrationRequired) {
                showAttachmentError(immigrationClearanceSpinner);
            } else if (claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString()) && foreignCitizenshipPath.length() < 10 && foreignCitizenshipRequired) {
                showAttachmentError(foreignCitizenshipSpinner);
            } else if (claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString()) && residenceCardPath.length() < 10 && residenceCardRequired) {
                showAttachmentError(residenceCardSpinner);
            } else if (claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString()) && marriageCertificatePath.length() < 10 && marriageCertificateRequired) {
                showAttachmentError(marriageCertificateSpinner);
            } else if ((paymentMode.toLowerCase().contains("mobile")) && mobileNumber.length() < 10) {
                showError("Enter your Mobile money Number 07...");
            } else if ((paymentMode.toLowerCase().contains("mobile")) && mobileNumber.length() > 1 && (mobileNumber.charAt(0) != '0' || mobileNumber.charAt(1) != '7')) {
                showError("Enter your Mobile money Number 07...");
            } else {
                // For bank payment a short or empty number is replaced, so the value passed to
                // substring(1) below has at least 10 characters.
                if (paymentMode.toLowerCase().contains(DocumentType.Bank.toString().toLowerCase())) {
                    if (mobileNumber.length() < 10) {
                        mobileNumber = "0700000000"; // placeholder number for bank payments
                    }
                }
                AppPreferences appPreferences1 = new AppPreferences(getActivity());
                // getBenefitsData is called twice; the JSON from the second call is assigned into
                // claimDraft before saving, so the saved draft carries the puts made below.
                ClaimSubmission.ClaimData claimDraft = appPreferences1.getBenefitsData();
                JSONObject json = appPreferences1.getBenefitsData().json;
                if (claimType.equalsIgnoreCase(DocumentType.WITHDRAW_B.toString()) || claimType.equalsIgnoreCase(DocumentType.AGE_B.toString()) || claimType.equalsIgnoreCase(DocumentType.EXEMP_B.toString())) {
                    // Marker values equal to their own key names record that a document was
                    // supplied, because validateAndContinue only checks that each key exists.
                    saveAttachmentIfMissing(appPreferences1, disengagementPath, DocumentType.letter_of_unengagement.toString());
                    json.put(DocumentType.letter_of_unengagement.toString(), DocumentType.letter_of_unengagement.toString());
                    json.put(DocumentType.years_of_unemployement.toString(), yearsUnemployment);
                }
                // INV_B and EMIGRANT_B store the unemployment years too, but attach no
                // letter_of_unengagement.
                if (claimType.equalsIgnoreCase(DocumentType.INV_B.toString()) || claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString())) {
                    json.put(DocumentType.years_of_unemployement.toString(), yearsUnemployment);
                }
                if (claimType.equalsIgnoreCase(DocumentType.EXEMP_B.toString())) {
                    json.put(DocumentType.new_employer.toString(), newEmployerName);
                    json.put(DocumentType.appointment_letter.toString(), DocumentType.appointment_letter.toString());
                    json.put(DocumentType.current_payslip.toString(), DocumentType.current_payslip.toString());
                    saveAttachmentIfMissing(appPreferences1, appointmentLetterPath, DocumentType.appointment_letter.toString());
                    saveAttachmentIfMissing(appPreferences1, payslipPath, DocumentType.current_payslip.toString());
                }
                if (claimType.equalsIgnoreCase(DocumentType.INV_B.toString())) {
                    json.put(DocumentType.fund_doctor.toString(), DocumentType.fund_doctor.toString());
                    json.put(DocumentType.court_order.toString(), DocumentType.court_order.toString());
                    json.put(DocumentType.disengagement_letter.toString(), DocumentType.disengagement_letter.toString());
                    json.put(DocumentType.type_of_illness.toString(), typeOfIllness);
                    json.put(DocumentType.date_of_illness.toString(), dateOfIllness);
                    saveAttachmentIfMissing(appPreferences1, fundDoctorPath, DocumentType.fund_doctor.toString());
                    saveAttachmentIfMissing(appPreferences1, recommendationPath, DocumentType.recommendation_letter.toString());
                    // The court order is optional, so it is attached only when its text is longer
                    // than 10 characters; the fund doctor and recommendation texts are already
                    // known to have at least 10.
                    if (courtOrderPath.length() > 10) {
                        saveAttachmentIfMissing(appPreferences1, courtOrderPath, DocumentType.court_order.toString());
                    }

                }
                if (claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString())) {
                    json.put(DocumentType.foreign_citizenship.toString(), DocumentType.foreign_citizenship.toString());
                    json.put(DocumentType.exit_evidence.toString(), DocumentType.exit_evidence.toString());
                    json.put(DocumentType.disengagement_letter.toString(), DocumentType.disengagement_letter.toString());
                    json.put(DocumentType.immigration_clearance.toString(), DocumentType.immigration_clearance.toString());
                    json.put(DocumentType.introduction_letter.toString(), DocumentType.introduction_letter.toString());
                    json.put(DocumentType.residence_card.toString(), DocumentType.residence_card.toString());
                    json.put(DocumentType.marriage_certificate.toString(), DocumentType.marriage_certificate.toString());
                    saveAttachmentIfMissing(appPreferences1, foreignCitizenshipPath, DocumentType.foreign_citizenship.toString());
                    saveAttachmentIfMissing(appPreferences1, exitEvidencePath, DocumentType.exit_evidence.toString());
                    saveAttachmentIfMissing(appPreferences1, immigrationPath, DocumentType.immigration_clearance.toString());
                    saveAttachmentIfMissing(appPreferences1, disengagementPath, DocumentType.disengagement_letter.toString());
                    saveAttachmentIfMissing(appPreferences1, introductionPath, DocumentType.introduction_letter.toString());
                    saveAttachmentIfMissing(appPreferences1, residenceCardPath, DocumentType.residence_card.toString());
                }
                // These keys are written for every claim type; nssfnumber comes from preferences,
                // not from the on-screen NSSF field.
                json.put(DocumentType.claim_type.toString(), claimType);
                json.put(DocumentType.payment_mode.toString(), paymentMode);
                json.put(DocumentType.nssfnumber.toString(), appPreferences.getId());
                json.put(DocumentType.old_nssfnumber.toString(), oldNssfNumber);
                // The first character is dropped before storing, and restoreDraft puts a 0 back:
                // 0712345678 is stored as 712345678.
                json.put(DocumentType.mobile_number.toString(), mobileNumber.substring(1));
                claimDraft.json = json;
                // The draft is saved before validateAndContinue runs, because that method checks
                // the stored draft rather than these local values.
                AppUtils.saveClaimDraft(getActivity(), claimDraft);
                validateAndContinue();
            }
        } catch (Exception e) {
            showMessage("Something went wrong, try again", "Oops!", "ok");
            BenefitsClaimActivity.activeInstance.hideLoading();
            e.toString();
        }
    }

    /**
     * Opens a date picker preselected on today and limited to today or earlier, and writes the
     * chosen date into the illness label as dd/MM/yyyy.
     */
    public void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // These fields receive today's date, with month still zero-based as Calendar returns it.
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        // minCal is passed below as the end of the range, with null as the start, so there is no
        // earlier limit and later dates cannot be chosen.
        final MonthAdapter.CalendarDay minCal = new MonthAdapter.CalendarDay(year, month, dayOfMonth);
        CalendarDatePickerDialogFragment calendarDatePickerDialog = new CalendarDatePickerDialogFragment();
        calendarDatePickerDialog.setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
            @Override
            public void onDateSet(CalendarDatePickerDialogFragment dialog, int year1, int monthOfYear, int dayOfMonth1) {
                int oldDay = dayOfMonth;
                int oldMonth = month;
                int oldYear = year;
                // The picker reports a zero-based month, so 1 is added: day 5, monthOfYear 2 and
                // year y give 05/03/y after padTwoDigits.
                month = monthOfYear + 1;
                dayOfMonth = dayOfMonth1;
                year = year1;
                String illnessDate = AppUtils.padTwoDigits(dayOfMonth) + "/" + AppUtils.padTwoDigits(month) + "/" + year;
                dateIllnessText.setText(illnessDate);


            }
        });
        calendarDatePickerDialog.setFirstDayOfWeek(1);
        calendarDatePickerDialog.setPreselectedDate(calendar.get(Calendar.YEAR) , calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        calendarDatePickerDialog.setDateRange(null, minCal);
        calendarDatePickerDialog.setDoneText("Done");
        calendarDatePickerDialog.setCancelText("Cancel");
        calendarDatePickerDialog.setThemeLight();
        // Shown through the activity's support FragmentManager under a fixed tag.
        calendarDatePickerDialog.show(getActivity().getSupportFragmentManager(), "tag_date_picker_frag");

    }

    /**
     * Shows the payment spinner; only the bank option is offered for the other combinations.
     */
    void setupPaymentMethods(int claimTypeIndex, int optionIndex) {
        // Example of the choice: claimTypeIndex 0 to 3, or 4 with optionIndex 2, get the full
        // R.array.payment_methods list, while any other pair, such as 4 with optionIndex 1 or an
        // index of 5, gets a list holding only Bank.
        paymentLayout.setVisibility(View.VISIBLE);
        if (claimTypeIndex != 0 && claimTypeIndex != 1 && claimTypeIndex != 2 && claimTypeIndex != 3 && (claimTypeIndex != 4 || optionIndex != 2)) {
            String[] bankOnly = {"Bank"};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.app_spinner_view, bankOnly);
            adapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
            paymentSpinner.setAdapter(adapter);
        } else {
            String[] paymentMethods = getActivity().getResources().getStringArray(R.array.payment_methods);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.app_spinner_view,
                    paymentMethods);
            adapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
            paymentSpinner.setAdapter(adapter);
        }
    }

    /**
     * Fills the spinner with the array entries, or with the fallback when there are none.
     */
    void loadAttachmentExamples(JSONArray items, Spinner spinner, String fallback) {
        // Entries are read with optString, so a non-string value shows as its text and a missing
        // one as an empty string.
        boolean hasItems = items != null && items.length() > 0;
        ArrayList<String> list = new ArrayList<>();
        if (hasItems) {
            for (int i = 0; i < items.length(); i++) {
                list.add(items.optString(i));
            }
        }
        if (list.isEmpty()) {
            list.add(fallback);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.app_spinner_view, list);
        adapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
        // The selected entry later becomes the document name quoted by showAttachmentError.
        spinner.setAdapter(adapter);
    }

    /**
     * Shows a message under the title Oops!; pressing OKAY is what hides the activity's loading
     * indicator after a failed check.
     */
    private void showError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.mipmap.ic_launcher).setTitle("Oops!");
        builder.setMessage(message).setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BenefitsClaimActivity.activeInstance.hideLoading();
            }
        });
        builder.show();
    }

    /**
     * Builds the message from the spinner's selected item, so the user reads Take a picture of
     * followed by the label that spinner shows; OKAY hides the loading indicator as in showError.
     */
    private void showAttachmentError(Spinner attachmentLabel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.mipmap.ic_launcher).setTitle("Oops!");
        builder.setMessage("Take a picture of " + (String) attachmentLabel.getSelectedItem()).setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BenefitsClaimActivity.activeInstance.hideLoading();
            }
        });
        builder.show();
    }

    /**
     * Texts under 15 characters, including none and empty ones, are replaced by the default
     * label's text. The image is then attached under whatLetter only when the attachment list has
     * no entry equal to that type, ignoring case, so a type already listed is not sent again.
     */
    private void saveAttachmentIfMissing(AppPreferences appPreferences1, String attachmentPath, String whatLetter) {
        if (attachmentPath.length() < 15) {
            attachmentPath = whiteDefaultHex.getText().toString();
        }
        ArrayList<String> attachment = appPreferences1.getAttachmentList();
        boolean isInyet = false;
        for (int j = 0; j < attachment.size(); j++) {
            if (attachment.get(j).equalsIgnoreCase(whatLetter)) {
                isInyet = true;
            }
        }
        if (!isInyet) {
            BenefitsClaimActivity.attachImage(appPreferences1.getId(), whatLetter, attachmentPath);
        }
    }

    /**
     * Puts a saved draft back into the form when its claim_type is non-empty, then opens the
     * claim-type spinner half a second later. A missing key makes getString throw, which skips
     * every later step, including opening the spinner.
     */
    public void restoreDraft() {
        AppPreferences appPreferences = new AppPreferences(getActivity());
        try {
            JSONObject jsonBenefits = appPreferences.getBenefitsData().json;
            AppUtils.splitIntoChunks("dataClaimDraft", jsonBenefits.toString());
            if (jsonBenefits.optString(DocumentType.claim_type.toString()).length() > 0) {
                // Reverses the substring(1) done in submitClaim.
                phoneEdit.setText("0" + jsonBenefits.getString(DocumentType.mobile_number.toString()));
                oldNssfEdit.setText(jsonBenefits.getString(DocumentType.old_nssfnumber.toString()));
                String ben = jsonBenefits.getString(DocumentType.claim_type.toString());
                // Each loop scans the whole array and selects every matching position; a value
                // that matches no entry leaves the spinner as it was.
                for (int i = 0; i < claimTypeValues.length; i++) {
                    if (claimTypeValues[i].equalsIgnoreCase(ben)) {
                        claimTypeSpinner.setSelection(i);
                    }
                }
                // set unemployment years
                String[] yearsUnemployment = getActivity().getResources().getStringArray(R.array.years_unemployment);
                // A draft without the key looks for 0, which changes the spinner only if
                // R.array.years_unemployment contains that text.
                String hasYears = jsonBenefits.optString(DocumentType.years_of_unemployement.toString(), "0");
                for (int i = 0; i < yearsUnemployment.length; i++) {
                    if (yearsUnemployment[i].equalsIgnoreCase(hasYears)) {
                        unemploymentSpinner.setSelection(i);
                    }
                }
                // The local paymentMode shadows the field; only the spinner position changes here.
                String paymentMode = jsonBenefits.optString(DocumentType.payment_mode.toString());
                for (int i = 0; i < paymentModeValues.length; i++) {
                    if (paymentModeValues[i].equalsIgnoreCase(paymentMode)) {
                        paymentSpinner.setSelection(i);
                    }
                }

            }
            // The thread only schedules the work: View.postDelayed runs performClick on the main
            // thread after 500 ms, which opens the claim-type spinner's list.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    claimTypeSpinner.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            claimTypeSpinner.performClick();
                        }
                    }, 500);

                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the common Attachment result flow
     */
    private void handleAttachmentResult(Intent data, final AppPreferences appPreferences, final TextView hexLabel, final String claimDocumentType, final ImageView imageView) {
        // When the hasBitmap extra is absent or false, the stored letterOfUnengagementPath is
        // cleared and saved and the label is emptied, so submitClaim sees the document as missing.
        try {
            boolean hasImage = data.getBooleanExtra("hasBitmap", false);
            if (!hasImage) {
                ClaimSubmission.ClaimData cleared = appPreferences.getBenefitsData(); cleared.letterOfUnengagementPath = ""; AppUtils.saveClaimData(getActivity(), cleared);
                hexLabel.setText("");
                return;
            }
            // The stored path is loaded only with read-storage permission. A document type not
            // matched below leaves bitmap null and ends with Image couldn't be found.
            if (AppUtils.checkReadStoragePermission(getActivity())) {
                Bitmap bitmap = null;
                if (claimDocumentType.equalsIgnoreCase(DocumentType.letter_of_unengagement.toString())) {
                    // letter of unengagement
                    bitmap = AppUtils.loadBitmapFromPath(appPreferences.getBenefitsData().letterOfUnengagementPath);
                }else if (claimDocumentType.equalsIgnoreCase(DocumentType.appointment_letter.toString())) {
                    // appointment letter
                    bitmap = AppUtils.loadBitmapFromPath(appPreferences.getBenefitsData().appointmentLetterPath);

                } else if (claimDocumentType.equalsIgnoreCase(DocumentType.current_payslip.toString())) {
                    // payslip
                    bitmap = AppUtils.loadBitmapFromPath(appPreferences.getBenefitsData().currentPayslipPath);

                }else if (claimDocumentType.equalsIgnoreCase(DocumentType.disengagement_letter.toString())) {
                    // disengagement letter
                    bitmap = AppUtils.loadBitmapFromPath(appPreferences.getBenefitsData().disengagementLetterPath);
                }
                else if (claimDocumentType.equalsIgnoreCase(DocumentType.fund_doctor.toString())) {
                    // fund doctor
                    bitmap = AppUtils.loadBitmapFromPath(appPreferences.getBenefitsData().fundDoctorPath);

                } else if (claimDocumentType.equalsIgnoreCase(DocumentType.recommendation_letter.toString())) {
                    // recommendation
                    bitmap = AppUtils.loadBitmapFromPath(appPreferences.getBenefitsData().recommendationLetterPath);

                } else if (claimDocumentType.equalsIgnoreCase(DocumentType.court_order.toString())) {
                    // court order
                    bitmap = AppUtils.loadBitmapFromPath(appPreferences.getBenefitsData().courtOrderPath);

                }
                else if (claimDocumentType.equalsIgnoreCase(DocumentType.foreign_citizenship.toString())) {
                    // foreign citizenship
                    bitmap = AppUtils.loadBitmapFromPath(appPreferences.getBenefitsData().foreignCitizenshipPath);

                }else if (claimDocumentType.equalsIgnoreCase(DocumentType.exit_evidence.toString())) {
                    // exit evidence
                    bitmap = AppUtils.loadBitmapFromPath(appPreferences.getBenefitsData().exitEvidencePath);

                }
                else if (claimDocumentType.equalsIgnoreCase(DocumentType.immigration_clearance.toString())) {
                    // immigration clearance
                    bitmap = AppUtils.loadBitmapFromPath(appPreferences.getBenefitsData().immigrationClearancePath);

                }else if (claimDocumentType.equalsIgnoreCase(DocumentType.introduction_letter.toString())) {
                    // introduction letter
                    bitmap = AppUtils.loadBitmapFromPath(appPreferences.getBenefitsData().introductionLetterPath);

                }else if (claimDocumentType.equalsIgnoreCase(DocumentType.marriage_certificate.toString())) {
                    // marriage certificate
                    bitmap = AppUtils.loadBitmapFromPath(appPreferences.getBenefitsData().marriageCertificatePath);

                }else if (claimDocumentType.equalsIgnoreCase(DocumentType.residence_card.toString())) {
                    // residence card
                    bitmap = AppUtils.loadBitmapFromPath(appPreferences.getBenefitsData().residenceCardPath);

                }
                // The preview is set at once, but the encoded text reaches the label and the
                // attachment call only in onPostExecute.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    new BitmapEncodeTask(bitmap) {
                        /**
                         * Store encoded string and upload
                         */
                        @Override
                        protected void onPostExecute(Object o) {
                            // The task result is the encoded image as a String; putting it in the
                            // label is what later lets the 10-character checks in submitClaim
                            // pass.
                            String encodedImageString = (String) o;
                            BenefitsClaimActivity.activeInstance.hideLoading();
                            hexLabel.setText(encodedImageString);
                            BenefitsClaimActivity.attachImage(appPreferences.getId(), claimDocumentType, encodedImageString);
                        }

                        @Override
                        protected void onPreExecute() {
                            // Shown before encoding starts and hidden again in onPostExecute.
                            BenefitsClaimActivity.activeInstance.showLoading("Compressing image to a smaller size\n\na moment...");
                        }
                    }.execute(new String[]{""});

                } else {
                    Toast.makeText(getActivity(), "Image couldn't be found", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // A null intent or a failed load ends here and only shows a toast.
            Toast.makeText(getActivity(), "There was a problem", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * General dialog that the user must close with its button, since it cannot be cancelled; the
     * button only dismisses it, and submitClaim uses it for unexpected errors.
     */
    public void showMessage(String message, String title, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(message).setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

}
