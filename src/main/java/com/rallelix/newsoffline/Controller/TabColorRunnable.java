/*
 * Recolours the six tab buttons to match the controller's current screen. It must run only after a
 * screen has been set or a page selected, because switching on a null currentScreen throws
 * NullPointerException. The button colours are not changed by the pager itself, so this runnable
 * has to be rerun after each screen change to keep the highlight correct.
 */
package com.rallelix.newsoffline.Controller;

import android.graphics.Color;

class TabColorRunnable implements Runnable
{
    final MainActivity activity;

    TabColorRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Every button is reset to white first, which clears the highlight left by the previous
        // screen before the new one is applied.
        activity.homeButton.setTextColor(Color.WHITE);
        activity.liveButton.setTextColor(Color.WHITE);
        activity.markedButton.setTextColor(Color.WHITE);
        activity.settingsButton.setTextColor(Color.WHITE);
        activity.sourcesButton.setTextColor(Color.WHITE);
        activity.aboutButton.setTextColor(Color.WHITE);

        // Highlight the tab of the current screen
        switch ( activity.fragmentController.getCurrentScreen() )
        {
            case HOME :
                // Each case parses the same highlight colour string, so changing the highlight
                // colour means editing all six cases.
                activity.homeButton.setTextColor(  Color.parseColor("#C0CA33") );
                break;

            case LIVE :
                activity.liveButton.setTextColor(  Color.parseColor("#C0CA33") );
                break;

            case MARKED :
                activity.markedButton.setTextColor(  Color.parseColor("#C0CA33") );
                break ;

            case SOURCES :
                activity.sourcesButton.setTextColor(  Color.parseColor("#C0CA33") );
                break;

            case SETTINGS :
                activity.settingsButton.setTextColor( Color.parseColor("#C0CA33")  );
                break ;

            case ABOUT :
                activity.aboutButton.setTextColor( Color.parseColor("#C0CA33") );
                break ;
        }
    }
}
