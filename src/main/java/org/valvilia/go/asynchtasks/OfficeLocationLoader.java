package org.valvilia.go.asynchtasks;

/**
 * Reads the fund's offices from the branch list that AppPreferences keeps.
 */
public class OfficeLocationLoader {
}
