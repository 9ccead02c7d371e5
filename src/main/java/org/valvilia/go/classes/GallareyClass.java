/*
 * Plain data holder for image-viewer pages and timeline stages; the constructor copies its
 * arguments under both sets of names.
 */
package org.valvilia.go.classes;

/**
 * A list item stored with Gson by AppPreferences, so the field names are the stored names.
 * One page of the image viewer (description, imageUrl, type) or one stage of the benefits
 * timeline (f = title, statusText, dateInitiated, stageDetails, order, i = message). The viewer
 * and the timeline read the same constructor arguments under different names, so each argument
 * is kept under every name read: arg 1 as f and description, arg 3 as dateInitiated and
 * imageUrl, arg 4 as stageDetails and type. Only statusText and stageDetails are written after
 * construction.
 */
public class GallareyClass {
    public String f;
    public String description;
    public String statusText;
    public String dateInitiated;
    public String imageUrl;
    public String stageDetails;
    public String type;
    public int order;
    public String i;

    /**
     * Example: for a timeline stage, passing title, status, date, details, 2 and a message sets f
     * and description to the title, dateInitiated and imageUrl to the date, and stageDetails and
     * type to the details. A later write to stageDetails does not change type.
     */
    public GallareyClass(String description, String statusText, String dateInitiated, String stageDetails,
                         int order, String message) {
        this.f = description;
        this.description = description;
        this.statusText = statusText;
        this.dateInitiated = dateInitiated;
        this.imageUrl = dateInitiated;
        this.stageDetails = stageDetails;
        this.type = stageDetails;
        this.order = order;
        this.i = message;
    }
}
