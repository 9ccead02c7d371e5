package org.valvilia.go.asynchtasks.claims;

/**
 * The benefits claim being prepared, stored with Gson by AppPreferences (get/setBenefitsData), so
 * the field names are the stored names.
 */
public class ClaimData {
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
    public String facePhotoPath = "";
    public String nationalIdPhotoPath = "";
    public String leftThumbPhotoPath = "";
    public String rightThumbPhotoPath = "";
    public String leftIndexPhotoPath = "";
    public String rightIndexPhotoPath = "";

    public ClaimData() {
    }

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
}
