/*
 * Immutable holder for one news article, set in the constructor and read through getters.
 */
package org.valvilia.go.classes;

/**
 * A list item stored with Gson by AppPreferences, so the field names are the stored names.
 * One news article: a title, a summary and the details as HTML.
 */
public class NewsItem {
    private String title;
    private String summary;
    private String details;

    public NewsItem(String title, String summary, String details) {
        this.title = title;
        this.summary = summary;
        this.details = details;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getDetails() {
        // Returned as the raw HTML text; rendering it is left to the caller.
        return details;
    }
}
