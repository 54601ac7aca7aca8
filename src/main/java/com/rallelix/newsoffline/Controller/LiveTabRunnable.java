/*
 * Run on the UI thread after a LAUNCH_LIVE_TAB event. It switches the controller to the LIVE
 * screen, which also broadcasts PAGE_CHANGED.
 */
package com.rallelix.newsoffline.Controller;

import com.rallelix.newsoffline.Controller.interfaces.IFragmentController;

class LiveTabRunnable implements Runnable
{
    final FragmentController controller;

    LiveTabRunnable(FragmentController controller)
    {
        this.controller = controller;
    }

    @Override
    public void run()
    {
        controller.setCurrentScreen(IFragmentController.FRAGMENT_SCREENS.LIVE);
    }
}
