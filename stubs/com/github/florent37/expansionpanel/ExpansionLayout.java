/*
 * Small replacement for the expansion panel library (not served here): a layout that shows or
 * hides its content and tells its listeners; the ExpansionHeader before it toggles it.
 */
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpansionLayout extends LinearLayout {

    public interface Listener {
        void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded);
    }

    private final List<Listener> mListeners = new ArrayList<>();
    private boolean mExpanded;

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(mExpanded ? VISIBLE : GONE);
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void toggle() {
        mExpanded = !mExpanded;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(mExpanded ? VISIBLE : GONE);
        }
        for (Listener listener : mListeners) {
            listener.onExpansionChanged(this, mExpanded);
        }
    }
}
