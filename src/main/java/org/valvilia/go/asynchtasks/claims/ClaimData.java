/*
 * Holds a benefits claim in progress: typed fields for the claim summary and document photo paths,
 * plus one JSON object of form fields that is reachable under three names. Gson skips transient
 * fields, so the JSON is stored only as the text claimJson. pack copies the three objects into
 * that text before saving. unpack rebuilds one shared object from it after loading. Every save
 * therefore needs a pack first, and every load needs an unpack after it.
 */
package org.valvilia.go.asynchtasks.claims;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.classes.Amount;

/**
 * The benefits claim being prepared, stored with Gson by AppPreferences (get/setBenefitsData), so
 * the field names are the stored names. The claim's fields are one JSON object that the pages
 * name json, formData or details; it is stored as its text (claimJson).
 */
public class ClaimData {
    /**
     * The names the claim is posted under (constant name = field name); AGE_B to EMIGRANT_B are
     * the claim types, Bank and MobileMoney the payment modes.
     */
    public enum DocumentType {
        AGE_B, WITHDRAW_B, EXEMP_B, INV_B, EMIGRANT_B, Bank, MobileMoney, claim_type, nssfnumber,
        old_nssfnumber, mobile_number, payment_mode, years_of_unemployement, letter_of_unengagement,
        new_employer, appointment_letter, current_payslip, disengagement_letter, fund_doctor,
        recommendation_letter, court_order, type_of_illness, date_of_illness, exit_evidence,
        introduction_letter, immigration_clearance, foreign_citizenship, residence_card,
        marriage_certificate, national_id
    }

    /**
     * Static, so Gson neither stores nor reads it.
     */
    public static String[] nationalities = {"Ugandan", "Non-Ugandan", "Dual Citizen"};

    public transient JSONObject json = new JSONObject();
    /**
     * Starts as the same object as json, so a put through any of the three names is seen by all of
     * them until one name is reassigned.
     */
    public transient JSONObject formData = json;
    public transient JSONObject details = json;
    /** The object the three names shared when read; a name given another object overrides it. */
    private transient JSONObject shared = json;
    /**
     * The stored form of the fields. It stays "{}" until pack runs, and unpack reads it back.
     */
    String claimJson = "{}";
    public ArrayList<Amount> amounts = new ArrayList<>();
    /** Saved document photos, as the pages read them ("" when none). */
    public String facePhotoPath = "", nationalIdPhotoPath = "", leftThumbPhotoPath = "",
            rightThumbPhotoPath = "", leftIndexPhotoPath = "", rightIndexPhotoPath = "", imagePath = "",
            letterOfUnengagementPath = "", appointmentLetterPath = "", currentPayslipPath = "",
            disengagementLetterPath = "", fundDoctorPath = "", recommendationLetterPath = "",
            courtOrderPath = "", foreignCitizenshipPath = "", exitEvidencePath = "",
            immigrationClearancePath = "", introductionLetterPath = "", marriageCertificatePath = "",
            residenceCardPath = "";
    public String benefitTitle;
    public String benefitStatus;
    public String claimId;
    public int tripCount;
    public int airTripCount;
    public double mileage;
    public String lastTripDate;
    public String periodTitle;
    public String periodStart;
    public String periodEnd;
    public boolean resubmitable;
    public String resubmitRejectedText;
    public String toUploadDocument;
    public String employerName;
    public String emloyeeNssfNumber;
    public String emloyeeFullNames;
    public String employeePhone;
    public String emloyeeEmail;
    public String employerSectorTitle;
    public int pdocumentCount;
    public String extraInfo;
    public String extraData;

    /**
     * Used for new claims and by Gson when reading, so the JSON names start as one empty shared
     * object.
     */
    public ClaimData() {
    }

    /**
     * Sets only the summary fields; paths stay "", the other strings null and the counts 0.
     */
    public ClaimData(String benefitTitle, String benefitStatus, String claimId, int tripCount,
                     int airTripCount, double mileage, String lastTripDate, String periodTitle,
                     String periodStart, String periodEnd) {
        this.benefitTitle = benefitTitle;
        this.benefitStatus = benefitStatus;
        this.claimId = claimId;
        this.tripCount = tripCount;
        this.airTripCount = airTripCount;
        this.mileage = mileage;
        this.lastTripDate = lastTripDate;
        this.periodTitle = periodTitle;
        this.periodStart = periodStart;
        this.periodEnd = periodEnd;
    }

    /** Before storing: the fields set under any of the three names go into the stored text. */
    public void pack() {
        try {
            // Starts from a copy of the shared object, then merges each name that was reassigned,
            // in the order json, formData, details. On a repeated key the later name wins.
            // Example: after unpack, setting formData to {"a":1} and details to {"a":2} stores a =
            // 2 alongside the shared fields.
            JSONObject all = new JSONObject(shared.toString());
            for (JSONObject part : new JSONObject[]{json, formData, details}) {
                // The identity check skips any name still pointing at the shared object, whose
                // fields are already in the copy.
                if (part == shared) continue;
                for (java.util.Iterator<String> it = part.keys(); it.hasNext(); ) {
                    String key = it.next();
                    all.put(key, part.get(key));
                }
            }
            claimJson = all.toString();
        } catch (JSONException e) {
            // If copying fails, only json's own fields are stored.
            claimJson = json.toString();
        }
    }

    /** After reading: the three names are the stored object again. */
    public ClaimData unpack() {
        try {
            // A null text counts as "{}" and unparsable text becomes an empty object, so json is
            // never left null.
            json = new JSONObject(claimJson == null ? "{}" : claimJson);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        // Resetting all three names and shared makes the next pack start from this object again.
        formData = json;
        details = json;
        shared = json;
        return this;
    }
}
