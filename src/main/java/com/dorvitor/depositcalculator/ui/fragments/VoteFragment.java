/*
 * Shows a web page inside the fragment's layout and, on attach, sets the hosting activity's action
 * bar title. The host must be a BaseNavDrawerActivity, or the cast in onAttach throws.
 */
package com.dorvitor.depositcalculator.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorvitor.depositcalculator.ui.activities.BaseNavDrawerActivity;

import ru.lanbenia.vkladov.R;

public class VoteFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_vote, container, false);
        WebView wvVote = (WebView) root.findViewById(R.id.webview_vote);
        wvVote.loadUrl("https://app-feedback.example/new_features_depositcalc/");
        wvVote.getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even an expired one,
        // and only goes to the network when nothing is cached.
        wvVote.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((BaseNavDrawerActivity) activity).setActionbarTitle(getString(R.string.title_activity_new_features));
    }
}
