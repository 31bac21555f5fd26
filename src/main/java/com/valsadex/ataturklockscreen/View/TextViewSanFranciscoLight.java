/*
 * Applies the light San Francisco font from the assets to every instance in its constructor.
 */
package com.valsadex.ataturklockscreen.View;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView set in the light San Francisco face from the app's assets.
 */
public class TextViewSanFranciscoLight extends TextView {

    public TextViewSanFranciscoLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this two-argument constructor exists, so instances come from XML inflation.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SanFranciscoDisplay-Light.ttf"));
    }
}
