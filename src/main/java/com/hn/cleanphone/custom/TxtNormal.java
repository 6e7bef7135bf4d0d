/*
 * Adds nothing to TextView: every constructor passes its arguments to the matching TextView one,
 * and the two-argument form is the one layout inflation calls.
 */
package com.hn.cleanphone.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's plain text view, used for titles and readings.
 */
public class TxtNormal extends TextView {

    public TxtNormal(Context context) {
        super(context);
    }

    public TxtNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TxtNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
