/*
 * Hides the soft keyboard through LiveFragment.hideKeyboard whenever the search field loses focus;
 * gaining focus leaves the keyboard alone.
 */
package com.rallelix.newsoffline.View;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
    final LiveFragment liveFragment;

    SearchFocusListener(LiveFragment liveFragment) {
        this.liveFragment = liveFragment;
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        if (!focus) {
            liveFragment.hideKeyboard(view);
        }
    }
}
