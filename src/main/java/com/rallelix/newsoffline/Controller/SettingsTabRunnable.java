/*
 * Run on the UI thread after a LAUNCH_SETTINGS_TAB event. It switches the controller to the
 * SETTINGS screen, which also broadcasts PAGE_CHANGED.
 */
package com.rallelix.newsoffline.Controller;

import com.rallelix.newsoffline.Controller.interfaces.IFragmentController;

class SettingsTabRunnable implements Runnable
{
    final FragmentController controller;

    SettingsTabRunnable(FragmentController controller)
    {
        this.controller = controller;
    }

    @Override
    public void run()
    {
        controller.setCurrentScreen(IFragmentController.FRAGMENT_SCREENS.SETTINGS);
    }
}
