/*
 * Builds the home screen, whose live-news and cache buttons, progress bar and status lines mirror
 * the current network connectivity and cache state. onCreateView inflates the layout, finds every
 * widget, attaches one shared HomeClickListener and calls refreshViews once. The fragment
 * registers with the notification broadcaster when it is constructed and unregisters in onDestroy.
 * update receives events off the UI thread and, for state-changing events, posts a
 * HomeRefreshRunnable through the activity, so views are touched only on the UI thread.
 */
package com.rallelix.newsoffline.View;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.Model.DataManagement.NetworkManager;
import com.rallelix.newsoffline.Model.notification.INotificationListener;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;
import com.rallelix.newsoffline.Model.notification.NotificationEvent;
import com.rallelix.newsoffline.R;

import java.util.Observable;

/**
 * Home View of application
 */
public class HomeFragment extends Fragment implements INotificationListener {
    private final String TAG = HomeFragment.class.getName();
    private LayoutInflater inflater;
    private View rootView;
    /**
     * Set to the hosting activity in onCreateView and null before that, which makes update ignore
     * events. HomeClickListener casts it to MainActivity.
     */
    Context context;
    private CustomTextView lastUpdatedText;
    private CustomTextView networkInfoText;
    private CustomTextView liveNewsInfoText;
    private CustomTextView cacheNewsInfoText;
    private CustomTextView cacheSizeText;
    private CustomTextView settingsLinkText;
    private CustomTextView liveNewsText;
    private CustomTextView cacheNewsText;
    private ImageView liveNewsHelpView;
    private ImageView cacheNewsHelpView;
    private ProgressBar progressBar;
    /**
     * Shared singletons: refreshViews reads cache state, progress and sizes from dataManager and
     * connectivity from networkManager.
     */
    DataManager dataManager = DataManager.getInstance();
    private NetworkManager networkManager = NetworkManager.getInstance();

    /**
     * One listener instance serves all five clickable views and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new HomeClickListener(this);

    public HomeFragment() {
        // Registration happens at construction rather than with the view, so events can arrive
        // before onCreateView; update relies on its null-context check to cover that window.
        NotificationBroadcaster.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        NotificationBroadcaster.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Refresh the whole GUI. Can only be called from the UI Thread
     */
    final void refreshViews() {
        // Any connectivity other than NONE or UNKNOWN counts as online and enables the live
        // button; for example, UNKNOWN shows the offline text and disables it.
        if (networkManager.getConnectivityState() != NetworkManager.NetworkConnectivityStates.NONE && networkManager.getConnectivityState() != NetworkManager.NetworkConnectivityStates.UNKNOWN) {
            liveNewsText.setEnabled(true);
            liveNewsText.setText(context.getString(R.string.home_live));
            liveNewsInfoText.setText(context.getString(R.string.home_live_desc));
        } else {
            liveNewsText.setEnabled(false);
            liveNewsText.setText(context.getString(R.string.home_offline));
            liveNewsInfoText.setText(context.getString(R.string.home_offline_desc));
        }

        // At most one of the three cache branches runs. Empty: the bar is reset and hidden, and
        // the cache button is enabled only when online. Ongoing: the bar shows dataManager's
        // percentage (40 fills 40 percent), and the button is disabled. Available: the bar is set
        // to 100 and hidden, and the button is enabled.
        if (dataManager.getCacheState() == DataManager.CACHE_STATE.CACHE_EMPTY) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
            if (networkManager.getConnectivityState() != NetworkManager.NetworkConnectivityStates.NONE && networkManager.getConnectivityState() != NetworkManager.NetworkConnectivityStates.UNKNOWN) {
                cacheNewsText.setEnabled(true);
                cacheNewsText.setText(context.getString(R.string.home_cache));
                cacheNewsInfoText.setText(context.getString(R.string.home_cache_desc_later));
            } else {
                cacheNewsText.setEnabled(false);
                cacheNewsText.setText(context.getString(R.string.home_cache));
                cacheNewsInfoText.setText(context.getString(R.string.home_cache_desc));
            }
        } else if (dataManager.getCacheState() == DataManager.CACHE_STATE.CACHE_UPDATE_ONGOING) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(dataManager.getCacheProgress());
            cacheNewsText.setEnabled(false);
            cacheNewsText.setText(context.getString(R.string.home_caching));
            cacheNewsInfoText.setText("Updating Cache...");
        } else if (dataManager.getCacheState() == DataManager.CACHE_STATE.CACHE_AVAILABLE) {
            progressBar.setProgress(100);
            progressBar.setVisibility(View.GONE);
            cacheNewsText.setEnabled(true);
            cacheNewsText.setText(context.getString(R.string.home_cached));
            cacheNewsInfoText.setText(context.getString(R.string.home_cached_desc));
        }
        // These three status lines are rewritten on every call, whichever branches ran above.
        networkInfoText.setText("Connectivity: " + networkManager.getNetworkTypeName());
        lastUpdatedText.setText("Last Updated: " + dataManager.getLastUpdatedText());
        cacheSizeText.setText("Last Pulled News Data: " + dataManager.getCurrentPulledSizeText());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Keep the inflater and the context for later use
        this.inflater = inflater;
        // refreshViews below uses this context to load every string, so it must be set first.
        this.context = this.getActivity();

        // Get the fragment view graph and pass on the clicklistener for the interactive elements
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        lastUpdatedText = (CustomTextView) rootView.findViewById(R.id.lastUpdatedTextViewId);
        networkInfoText = (CustomTextView) rootView.findViewById(R.id.networkInfoTextViewId);
        liveNewsInfoText = (CustomTextView) rootView.findViewById(R.id.liveNewsInfoId);
        cacheNewsInfoText = (CustomTextView) rootView.findViewById(R.id.cacheNewsInfoId);
        cacheSizeText = (CustomTextView) rootView.findViewById(R.id.currentCacheSizeTextViewId);
        settingsLinkText = (CustomTextView) rootView.findViewById(R.id.settingsLinkTextViewId);
        settingsLinkText.setOnClickListener(clickListener);
        liveNewsText = (CustomTextView) rootView.findViewById(R.id.liveNewsTextViewId);
        liveNewsText.setOnClickListener(clickListener);
        cacheNewsText = (CustomTextView) rootView.findViewById(R.id.cacheNewsTextViewId);
        cacheNewsText.setOnClickListener(clickListener);
        liveNewsHelpView = (ImageView) rootView.findViewById(R.id.liveNewsHelpViewId);
        liveNewsHelpView.setOnClickListener(clickListener);
        cacheNewsHelpView = (ImageView) rootView.findViewById(R.id.cacheNewsHelpViewId);
        cacheNewsHelpView.setOnClickListener(clickListener);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbarId);
        // Must come after all findViewById calls, since refreshViews writes to every widget field
        // and would throw on one that is still null.
        refreshViews();
        return rootView;
    }

    /**
     * Handle events. This method is not triggered in the UI Thread
     */
    @Override
    public void update(Observable o, Object arg) {
        // The argument is cast without a check, so a payload that is not a NotificationEvent
        // throws ClassCastException here.
        NotificationEvent notificationEvent = (NotificationEvent) arg;
        EVENT event = notificationEvent.event;

        // Skips events until onCreateView has set context, since posting to the UI thread needs
        // the activity.
        if (context != null) {
            // Only these six events change what refreshViews shows; tab-launch events and any
            // others are ignored here.
            if (event == EVENT.REFRESH_UPDATE || event == EVENT.NETWORK_STATE_CHANGED || event == EVENT.REFRESH_FAILED || event == EVENT.CACHING_STARTED || event == EVENT.CACHE_CLEARED || event == EVENT.CACHING_FINISHED) {
                // Trigger a gui refresh in the main (ui) thread in order to update the buttons/text view contents based on the state the system is in
                ((Activity) context).runOnUiThread(new HomeRefreshRunnable(this));
            }
        }
    }
}
