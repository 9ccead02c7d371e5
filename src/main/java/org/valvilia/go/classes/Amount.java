/*
 * Holds one named amount whose value arrives as text, and turns that text into either a display
 * string through AppUtils.formatThousands or a double for arithmetic.
 */
package org.valvilia.go.classes;

import org.valvilia.go.AppUtils;

public class Amount implements Comparable{
    public String name;
    public String code;
    public String type;
    public String valueText;
    public String unit;

    public Amount(String name, String code, String type, String valueText, String unit) {
        this.name = name;
        this.code = code;
        this.type = type;
        this.valueText = valueText;
        this.unit = unit;
    }

    public String getFormattedValue() {
        // An empty valueText gives an empty string instead of a parse attempt; text that is not a
        // number makes Double.parseDouble throw NumberFormatException to the caller.
        if (!valueText.equals(null) && !valueText.equals("")) {
            return AppUtils.formatThousands(Double.parseDouble(valueText));
        } else {
            return "";
        }
    }

    public double getNumericValue() {
        // Empty text counts as zero, so an empty amount adds nothing to a sum.
        if (!valueText.equals(null) && !valueText.equals("")) {
            return Double.parseDouble(valueText);
        } else {
            return 0.0;
        }
    }

    @Override
    public int compareTo(Object o) {
        // A non-Amount argument fails this cast with ClassCastException, a null one reaches throw
        // null and raises NullPointerException, and every other Amount compares as greater with 1.
        Amount compareIt = (Amount) o;
        if (compareIt == null) throw null;
        return 1;
    }
}
