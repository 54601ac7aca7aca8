/*
 * Owns the tab fragments and the ViewPager that shows them, and keeps currentScreen in step with
 * the visible page. setViewPager must run before setCurrentScreen, because it creates the adapter
 * and the fragment list that setCurrentScreen uses. A screen change made through setCurrentScreen,
 * or by swiping through PageChangeListener, posts PAGE_CHANGED to the shared
 * NotificationBroadcaster. As a listener of that broadcaster, it switches to the live or settings
 * tab when it receives LAUNCH_LIVE_TAB or LAUNCH_SETTINGS_TAB.
 */
package com.rallelix.newsoffline.Controller;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.rallelix.newsoffline.Controller.interfaces.IFragmentController;
import com.rallelix.newsoffline.Model.notification.INotificationListener;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;
import com.rallelix.newsoffline.Model.notification.NotificationEvent;
import com.rallelix.newsoffline.View.AboutFragment;
import com.rallelix.newsoffline.View.HomeFragment;
import com.rallelix.newsoffline.View.LiveFragment;
import com.rallelix.newsoffline.View.MarkedFragment;
import com.rallelix.newsoffline.View.SettingsFragment;
import com.rallelix.newsoffline.View.SourcesFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class FragmentController implements IFragmentController,INotificationListener
{
    final String TAG =FragmentController.class.getName();

    /**
     * Raw list whose order is the page order. Entry i must be the screen with FRAGMENT_SCREENS
     * ordinal i, because setCurrentScreen and PageChangeListener convert between ordinals and page
     * indexes.
     */
    List fragments;

    private ViewPager viewPager;

    private FragmentAdapter adapter;

    private Context context;

    /**
     * Stays null until setCurrentScreen is called or a page is selected.
     */
    IFragmentController.FRAGMENT_SCREENS currentScreen ;

    public FragmentController(Context contextArg) {
        Log.d(TAG, "FragmentController "+contextArg);
        context = contextArg ;
        // The setCurrentScreen calls made by the launch events need viewPager and adapter, which
        // exist only after setViewPager.
        NotificationBroadcaster.getInstance().addListener(this);
    }

    private void initFragments()
    {
        fragments = new ArrayList();

        fragments.add(new HomeFragment());

        fragments.add(new LiveFragment());

        fragments.add(new MarkedFragment());

        fragments.add(new SourcesFragment());

        fragments.add(new SettingsFragment());

        fragments.add(new AboutFragment());
    }

    @Override
    public FRAGMENT_SCREENS getCurrentScreen() {
        return currentScreen ;
    }

    @Override
    public void setViewPager(ViewPager argViewPager)
    {
        viewPager = argViewPager;

        // A limit equal to the number of screens keeps every page alive instead of letting the
        // pager destroy and recreate them.
        viewPager.setOffscreenPageLimit(FragmentController.FRAGMENT_SCREENS.values().length);

        Log.d(TAG, "argViewPager: " + viewPager);
        // The context passed to the constructor must be a FragmentActivity here, and an Activity
        // in update, or the casts fail.
        adapter = new FragmentAdapter(this, (((android.support.v4.app.FragmentActivity) context).getSupportFragmentManager()));
        initFragments();
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener( new PageChangeListener(this));
    }

    @Override
    public void setCurrentScreen(FRAGMENT_SCREENS argScreen)
    {
        currentScreen =argScreen ;
        Log.d(TAG, "launchScreen: "+argScreen);
        // The enum ordinal is used directly as the page index.
        viewPager.setCurrentItem(argScreen.ordinal());

        viewPager.setOffscreenPageLimit(FragmentController.FRAGMENT_SCREENS.values().length) ;

        adapter.notifyDataSetChanged();

        NotificationBroadcaster.getInstance().notifyListeners(INotificationListener.EVENT.PAGE_CHANGED, null);
    }

    @Override
    public void update(Observable observable, Object data)
    {
        INotificationListener.EVENT event = ((NotificationEvent)data).event ;

        // The tab switch is posted with runOnUiThread because setCurrentScreen touches the
        // ViewPager, and update may be called off the UI thread.
        if( event == INotificationListener.EVENT.LAUNCH_LIVE_TAB)
            ((Activity)context).runOnUiThread(new LiveTabRunnable(this));

        else if( event == INotificationListener.EVENT.LAUNCH_SETTINGS_TAB )
            ((Activity)context).runOnUiThread(new SettingsTabRunnable(this));
    }}
