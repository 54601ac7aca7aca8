/*
 * Click listener for the help text and its card view. A click on either hides the help text
 * through showHelpText(false, 0), and clicks on any other view are ignored.
 */
package com.rallelix.newsoffline.Controller;

import android.view.View;

import com.rallelix.newsoffline.R;

class HelpClickListener implements View.OnClickListener
{
    final MainActivity activity;

    HelpClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch ( view.getId() ) {
            case R.id.helpTextCardViewId:
            case R.id.helpTextId:
                activity.showHelpText(false, 0);
                break;
        }
    }
}
