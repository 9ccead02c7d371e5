/*
 * Stand-in for the achartengine chart library (not served here): only what the app calls.
 */
package org.achartengine.renderer;

/**
 * The line stroke of a series; only a solid line is offered.
 */
public class BasicStroke {

    /** A plain, unbroken line. */
    public static final BasicStroke SOLID = new BasicStroke();

    /**
     * Unlike achartengine's stroke, it holds no cap, join, miter or dash intervals.
     */
    private BasicStroke() {
    }
}
