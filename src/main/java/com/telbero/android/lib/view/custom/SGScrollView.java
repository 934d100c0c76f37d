/*
 * A ScrollView whose constructors turn off over-scroll effects, except in a layout editor and on
 * devices where DeviceUtils reports no over-scroll support.
 */
package com.telbero.android.lib.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.telbero.android.lib.util.DeviceUtils;

@TargetApi(9)
public class SGScrollView extends ScrollView {

    public SGScrollView(Context aContext) {
        // Passes null attributes to the two-argument constructor, which does the over-scroll
        // setup.
        this(aContext, null);
    }

    public SGScrollView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);

	    if (!isInEditMode()) {
            if(DeviceUtils.supportsOverScroll()){
                setOverScrollMode(OVER_SCROLL_NEVER);
            }
	    }
    }

    public SGScrollView(Context aContext, AttributeSet aAttrs, int aDefStyle) {
        super(aContext, aAttrs, aDefStyle);

	    // Repeats the two-argument constructor's setup because this constructor calls a different
	    // superclass constructor.
	    if (!isInEditMode()) {
            if(DeviceUtils.supportsOverScroll()){
                setOverScrollMode(OVER_SCROLL_NEVER);
            }
	    }
    }
}
