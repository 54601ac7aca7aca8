/*
 * Makes the keyboard's search action run the same code as LiveFragment's start-search button, by
 * calling performClick on it. Any other editor action returns false, so the default handling
 * applies.
 */
package com.rallelix.newsoffline.View;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchActionListener implements TextView.OnEditorActionListener {

    final LiveFragment owner;

    SearchActionListener(LiveFragment owner){
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            owner.startSearchButton.performClick(); // simulate search button click
            handled = true;
        }
        return handled;
    }
}
