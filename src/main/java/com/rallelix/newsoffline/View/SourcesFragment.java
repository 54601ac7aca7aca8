/*
 * Shows the news sources as dataManager's language groups in an expandable list, with a floating
 * button that collapses the open group. It registers with the NotificationBroadcaster when
 * constructed and unregisters in onDestroy. A SOURCES_CHANGED event posts a RefreshRunnable to the
 * UI thread to redraw the list. The package-private fields are read and written by this package's
 * adapter and listeners.
 */
package com.rallelix.newsoffline.View;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;

import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.Model.notification.INotificationListener;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;
import com.rallelix.newsoffline.Model.notification.NotificationEvent;
import com.rallelix.newsoffline.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.Observable;

public class SourcesFragment extends Fragment implements INotificationListener {

    private final String logTag = LiveFragment.class.getName();

    SourcesExpandableAdapter adapter;
    LayoutInflater inflater;
    ExpandableListView listView;
    /**
     * -1 means no group is recorded as open; CollapseClickListener collapses the recorded group
     * and resets this to -1.
     */
    int expandedGroup = -1;
    FloatingActionButton collapseFab;
    Animation fadeIn;

    private Context context;
    private CustomTextView infoView;
    private View rootView;

    DataManager dataManager = DataManager.getInstance();

    private View.OnClickListener collapseClickListener = new CollapseClickListener(this);

    public SourcesFragment() {

        NotificationBroadcaster.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        NotificationBroadcaster.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.inflater = inflater;
        // context stays null until the view is created, and update ignores events while it is
        // null.
        context = getActivity();
        rootView = inflater.inflate(R.layout.sources_fragment, container, false);
        listView = (ExpandableListView) rootView.findViewById(R.id.expandableListViewId);
        infoView = (CustomTextView) rootView.findViewById(R.id.infoViewId);
        collapseFab = (FloatingActionButton) rootView.findViewById(R.id.collapseFabId);
        collapseFab.setOnClickListener(collapseClickListener);
        // Hidden at start; the adapter shows it when a child past position 12 is drawn.
        collapseFab.setVisibility(View.GONE);

        adapter = new SourcesExpandableAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnGroupExpandListener(new SourcesGroupExpandListener(this));
        listView.setOnGroupCollapseListener(new SourcesGroupCollapseListener(this));

        fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        // A 500 ms fade, used when the adapter reveals the collapse button.
        fadeIn.setDuration(500);

        return rootView;
    }

    @Override
    public void update(Observable o, Object arg) {

        // arg must be a NotificationEvent, or the cast throws ClassCastException.
        INotificationListener.EVENT notificationEvent = ((NotificationEvent)arg).event;

        // Adapter refreshes must run on the UI thread, so the redraw is posted through the hosting
        // Activity.
        if (context != null && notificationEvent == INotificationListener.EVENT.SOURCES_CHANGED)
            ((Activity) context).runOnUiThread(new RefreshRunnable(this));
    }

}
