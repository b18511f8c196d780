package com.dorvevik.voalearningenglish.sites.dkview.dictionary;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The dictionary result shown above the search form; a new search resets it.
 */
public class DictionaryView extends AppCompatTextView {

    public DictionaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clears the shown result and hides the view. */
    public void reset() {
        setText("");
        setVisibility(GONE);
    }
}
