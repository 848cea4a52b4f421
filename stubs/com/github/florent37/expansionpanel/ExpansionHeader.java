/*
 * Small replacement for the expansion panel library (not served here): a header row whose click
 * toggles the ExpansionLayout that follows it in its parent.
 */
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ExpansionHeader extends LinearLayout implements View.OnClickListener {

    public ExpansionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ViewGroup parent = (ViewGroup) getParent();
        View next = parent.getChildAt(parent.indexOfChild(this) + 1);
        if (next instanceof ExpansionLayout) {
            ((ExpansionLayout) next).toggle();
        }
    }
}
