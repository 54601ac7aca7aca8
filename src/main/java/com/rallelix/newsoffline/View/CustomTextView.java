/*
 * TextView that always renders in the Archivo Narrow font from the app's assets. The four
 * typefaces are static, so the fonts are loaded once per process and reused by every text view.
 * setTypeface drops the typeface argument and maps the style flag to one of the cached faces.
 */
package com.rallelix.newsoffline.View;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
    /**
     * Shared by every CustomTextView instance, and separate from the same-named caches in the
     * button and checkbox classes.
     */
    private static Typeface regularTypeface;
    private static Typeface boldTypeface;
    private static Typeface italicTypeface;
    private static Typeface boldItalicTypeface;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fills each null static field from its asset file, so only the first call does any file
     * reading.
     */
    public void loadTypefaces(){
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "ArchivoNarrow-Bold.ttf");
        }
        if (italicTypeface == null) {
            italicTypeface = Typeface.createFromAsset(getContext().getAssets(), "ArchivoNarrow-Italic.ttf");
        }
        if (boldItalicTypeface == null) {
            boldItalicTypeface = Typeface.createFromAsset(getContext().getAssets(), "ArchivoNarrow-BoldItalic.ttf");
        }
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "ArchivoNarrow-Regular.ttf");
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        loadTypefaces();
        if (style == Typeface.BOLD) {
            super.setTypeface(boldTypeface);
        } else if (style == Typeface.BOLD_ITALIC) {
            super.setTypeface(boldItalicTypeface);
        } else if (style == Typeface.ITALIC) {
            super.setTypeface(italicTypeface);
        } else  {
            super.setTypeface(regularTypeface);
        }
    }
}
