/*
 * Plain Button subclass whose only constructor is the one layout inflation calls with XML
 * attributes.
 */
package com.obviza.yixiche.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MateralButton extends Button {
    public MateralButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
