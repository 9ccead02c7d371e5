/*
 * Plain data holder shared by map places, featured pictures and the relationship manager; each use
 * reads its own subset of the fields.
 */
package org.valvilia.go.classes;

/**
 * A list item stored with Gson by AppPreferences, so the field names are the stored names.
 * One place on the map, or one featured picture, or the member's relationship manager
 * (name, email, phone, companyName, companyDescription, photoUrl, set field by field).
 */
public class SliderClass {
    public String name;
    public String description;
    public String photo;
    public String image;
    public String type;
    public double latitude;
    public double longitude;
    public String email;
    public String phone;
    public String companyName;
    public String companyDescription;
    public String photoUrl;

    /**
     * The id and the trailing int are taken as the callers pass them; nothing reads them, so
     * they are not kept.
     */
    public SliderClass(String id, String name, String description, String photo, String image, String type,
                       double latitude, double longitude, int order) {
        // Fills only the place and picture fields. email, phone, companyName, companyDescription
        // and photoUrl stay null until they are set directly.
        this.name = name;
        this.description = description;
        this.photo = photo;
        this.image = image;
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
