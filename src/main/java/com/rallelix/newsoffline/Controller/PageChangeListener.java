package com.rallelix.newsoffline.Controller;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.rallelix.newsoffline.Model.notification.INotificationListener;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;

class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final FragmentController controller;

    PageChangeListener(FragmentController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    // Called when a page has been selected
    @Override
    public void onPageSelected(int position)
    {
        Log.d(controller.TAG,  "onPageSelected: " + position);
        // The page index is used as a FRAGMENT_SCREENS ordinal, so pages and enum must stay in the
        // same order.
        controller.currentScreen = FragmentController.FRAGMENT_SCREENS.values()[position] ;

        // Swipes announce PAGE_CHANGED just as setCurrentScreen does.
        NotificationBroadcaster.getInstance().notifyListeners(INotificationListener.EVENT.PAGE_CHANGED,null);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
