/* Stand-in for the ElegantNumberButton library: a plain view for the layout. */
package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ElegantNumberButton extends LinearLayout {
    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
