/*
 * An AppCompatEditText that adds no behaviour of its own.
 */
package com.zalvevia.accountancyapp.Utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The field for the 6-digit SMS code; its layout limits it to six digits.
 */
public class PinEntryEditText extends AppCompatEditText {
    /**
     * The inflater calls this two-argument constructor for a view declared in XML.
     */
    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
