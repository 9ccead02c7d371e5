/*
 * A plain TextView subclass with TextView's three constructors and no added behaviour.
 */
package org.valvilia.go.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the notification rows; the rows only set its text.
 */
public class ExpandableTextView extends TextView {

    public ExpandableTextView(Context context) {
        super(context);
    }

    /**
     * The constructor that layout inflation calls when the view is declared in XML.
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
