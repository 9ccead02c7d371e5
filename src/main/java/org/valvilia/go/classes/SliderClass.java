package org.valvilia.go.classes;

/**
 * A list item stored with Gson by AppPreferences, so the field names are the stored names.
 */
public class SliderClass {
}
