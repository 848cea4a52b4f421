/*
 * Shows profit tables in tabs: a ViewPager2 is fed by ProfitTableAdapter, and TabLayoutMediator
 * labels each tab with the adapter's string resource for that position. The toolbar's navigation
 * button, drawn as a cross, closes the screen. The static launch helper starts a given activity
 * for a result with a copy of the profits list.
 */
package com.dorvitor.depositcalculator.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.ui.adapters.ProfitTableAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.lanbenia.vkladov.R;

public class ProfitGraphActivity extends BaseActivity {

    protected Toolbar mToolbar;

    ProfitTableAdapter mAdapter;
    ViewPager2 viewPager2;
    /**
     * Called by the mediator for each page. getTabTitle returns a string resource id, which
     * getString turns into the tab text.
     */
    TabLayoutMediator.TabConfigurationStrategy strategy = new TabLayoutMediator.TabConfigurationStrategy() {
        @Override
        public void onConfigureTab(TabLayout.Tab tab, int position) {
            int title = mAdapter.getTabTitle(position);
            tab.setText(getString(title));
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profit);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.total_profits_table_title);

        // Replaces the navigation icon that the action bar set up with a cross.
        mToolbar.setNavigationIcon(R.drawable.ic_cross);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager2 = findViewById(R.id.pager);
        mAdapter = new ProfitTableAdapter(this);
        viewPager2.setAdapter(mAdapter);

        // attach() keeps the tabs and pages in step both ways and creates one tab per adapter
        // item.
        new TabLayoutMediator(tabLayout, viewPager2,
                strategy).attach();

        // Moves the pager on each tab selection, on top of the syncing the mediator already does.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager2.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes without setting a result, unlike the home branch of onOptionsItemSelected.
        finish();
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The cancel result goes to the caller that started this screen through launch
                // with startActivityForResult.
                this.setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Starts activityClass, which need not be this activity, for a result. The profits are passed as
     * a new ArrayList under "total_profits". ArrayList is Serializable, so every element must be
     * Serializable too.
     */
    public static void launch(Activity activity, int requestCode, List totalProfits, Class activityClass) {
            Intent intent = new Intent(activity, activityClass);
            intent.putExtra(Const.Extra.TOTAL_PROFITS, new ArrayList(totalProfits));
            activity.startActivityForResult(intent, requestCode);
    }
}
