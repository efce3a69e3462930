// Stand-in for the RoundKornerLayouts library, which no registry here serves: a plain
// RelativeLayout, without the rounded corners.
package com.jcminarro.roundkornerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundKornerRelativeLayout extends RelativeLayout {
    public RoundKornerRelativeLayout(Context context, AttributeSet attrs) {
        // Corner attributes in attrs are never read.
        super(context, attrs);
    }
}
