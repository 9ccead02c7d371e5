/*
 * Plain data holder for one notification row, filled once in the constructor.
 */
package org.valvilia.go.classes;

/**
 * A list item stored with Gson by AppPreferences, so the field names are the stored names.
 * One notification row: a link of "text" makes it a text row, a category of "advert" opens the
 * link.
 */
public class HighlightClass {
    public String category;
    public String link;
    public String imageUrl;
    public String title;
    /**
     * Kept as the text passed in; no parsing or formatting is done here.
     */
    public String date;

    /**
     * The two doubles are taken as the callers pass them; nothing reads them, so they are not
     * kept.
     */
    public HighlightClass(String category, String link, String imageUrl, String title,
                          double latitude, double longitude, String date) {
        this.category = category;
        this.link = link;
        this.imageUrl = imageUrl;
        this.title = title;
        this.date = date;
    }
}
