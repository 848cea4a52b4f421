/*
 * Hosts a ViewPager of deposit totals, inflated from a layout, with a left and a right arrow
 * button over it. The view is its own page-change and click listener. Each page selection shows or
 * hides the arrows with a 200 ms scale animation: the left arrow is hidden on the first page, the
 * right arrow on the last. Clicking an arrow moves the pager by one page. setTotals hands the data
 * to the adapter and re-runs the arrow logic for the current page.
 */
package com.dorvitor.depositcalculator.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.dorvitor.depositcalculator.data.models.DepositsTotal;
import com.dorvitor.depositcalculator.ui.adapters.DepositTotalAdapter;
import com.dorvitor.depositcalculator.ui.widgets.utils.SimpleAnimatorListener;

import java.util.HashMap;

import ru.lanbenia.vkladov.R;

/**
 * View which represents ViewPager with deposit totals (each deposit per page).
 * There are two buttons for navigation between deposits.
 * To set data for this view, use setTotals(HashMap).
 */
public class DepositsTotalView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    protected ImageButton mLeftButton, mRightButton;
    protected ViewPager mPager;

    private DepositTotalAdapter mPagerAdapter;


    public DepositsTotalView(Context context) {
        super(context);
        init();
    }

    public DepositsTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DepositsTotalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DepositsTotalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_deposit_total, this, true);

        mPager = (ViewPager) findViewById(R.id.pager);
        mLeftButton = (ImageButton) findViewById(R.id.ib_left);
        mRightButton = (ImageButton) findViewById(R.id.ib_right);

        mPagerAdapter = new DepositTotalAdapter(getContext());
        mPager.setOnPageChangeListener(this);
        // The offscreen page limit is taken once, from the adapter's count at construction, before
        // any totals are given to it.
        mPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

        // The listeners are wired before the adapter is attached.
        mPager.setAdapter(mPagerAdapter);
    }


    /**
     * Update UI for given totals.
     *
     * @param totals  HashMap of DepositsTotal
     */
    public void setTotals(HashMap<String, DepositsTotal> totals) {
        // The buttons follow the new page count at once, not only on the next page selection.
        mPagerAdapter.setTotals(totals);
        onPageSelected(mPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With a single page, position 0 is both first and last, so both arrows hide; with an
        // empty adapter, count minus 1 is -1, so only the left arrow hides.
        if (position == 0) {
            hideWithAnimation(mLeftButton);
        } else {
            showWithAnimation(mLeftButton);
        }

        if (position == mPagerAdapter.getCount() - 1) {
            hideWithAnimation(mRightButton);
        } else {
            showWithAnimation(mRightButton);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void hideWithAnimation(final ImageButton v) {
        // The button scales down to zero over 200 ms; the listener then sets it GONE so it stops
        // taking clicks and layout space.
        ViewPropertyAnimator.animate(v).scaleX(0)
                .scaleY(0)
                .setDuration(200L)
                .setListener(new HideAnimatorListener(v));
    }

    private void showWithAnimation(final ImageButton v) {
        // ShowAnimatorListener sets VISIBLE at the start, so a button that was GONE can be seen
        // growing back to full scale.
        ViewPropertyAnimator.animate(v).scaleX(1)
                .scaleY(1)
                .setDuration(200L)
                .setListener(new ShowAnimatorListener(v));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                // Moves one page back, clamped so the target never goes below 0.
                mPager.setCurrentItem(Math.max(0, mPager.getCurrentItem() - 1));
                break;

            case R.id.ib_right:
                // Moves one page forward, with the target capped at the adapter's count.
                mPager.setCurrentItem(Math.min(mPagerAdapter.getCount(), mPager.getCurrentItem() + 1));
                break;
        }
    }

    /**
     * Makes the button GONE only after the shrink finishes, so the animation stays visible.
     */
    private class HideAnimatorListener extends SimpleAnimatorListener {
        private View mView;

        private HideAnimatorListener(View v) {
            mView = v;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mView.setVisibility(GONE);
        }
    }

    /**
     * Makes the button VISIBLE as the grow animation begins.
     */
    private class ShowAnimatorListener extends SimpleAnimatorListener {
        private View mView;

        private ShowAnimatorListener(View v) {
            mView = v;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            mView.setVisibility(VISIBLE);
        }
    }
}
