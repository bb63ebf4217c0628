/*
 * Applies the SF UI Text Regular font from the app's assets in every constructor, so the typeface
 * is set whether the TextView is built in code or inflated from XML.
 */
package com.fenririo.and.tenf.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView{
    public MyTextView(Context context) {
        super(context);
        initText();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initText();
    }

    private void initText() {
        // A new Typeface is loaded from assets on each construction; the path must match the file
        // bundled under assets/fonts.
        Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/SF-UI-Text-Regular.otf");
        setTypeface(type);
    }
}
