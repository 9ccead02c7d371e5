/*
 * Holds five public int arrays of fixed literal values. Marking them final fixes the array
 * references but not their contents, so any caller can change the entries.
 */
package org.valvilia.go;

public final class ThemeAttrIds {

    public static final int[] attrIdsA = new int[] {2130968642, 2130968643, 2130968868, 2130968869, 2130969140, 2130969141, 2130969142};
    public static final int[] attrIdsB = new int[] {16842948, 16842964, 2130968724, 2130968867, 2130969067, 2130969087, 2130969131, 2130969179, 2130969180};

    public static final int[] attrIdsC = new int[] {2130968640, 2130968801, 2130968820, 2130968893, 2130969038, 2130969039, 2130969045, 2130969048, 2130969062};

    public static final int[] attrIdsD = new int[] {2130969283};
    public static final int[] attrIdsE = new int[] {2130969258};
}
