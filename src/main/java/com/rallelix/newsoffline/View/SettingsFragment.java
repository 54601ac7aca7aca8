/*
 * Builds the settings screen as an expandable list that keeps one group open at a time, with a
 * floating button that collapses it and handlers for switches and taps. The fragment's
 * package-private fields are the shared state: SettingsExpandableAdapter, the group listeners,
 * SettingsCheckedListener and SettingsClickListener read or write them, so onCreateView must have
 * run before these are used. It registers for broadcasts in its constructor. Once a context
 * exists, it posts a list refresh on data, network and cache events, and collapses the open group
 * on PAGE_CHANGED.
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
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.rallelix.newsoffline.Model.DataManagement.AlarmScheduler;
import com.rallelix.newsoffline.Model.DataManagement.ConfigPreferences;
import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.Model.DataManagement.NetworkManager;
import com.rallelix.newsoffline.Model.notification.INotificationListener;
import com.rallelix.newsoffline.Model.notification.INotificationListener.EVENT;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;
import com.rallelix.newsoffline.Model.notification.NotificationEvent;
import com.rallelix.newsoffline.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.Observable;

public class SettingsFragment extends Fragment implements INotificationListener
{
    private final String          TAG                  = SettingsFragment.class.getName();

    /**
     * Set to the hosting activity in onCreateView and null before it; update, the dialogs and the
     * help calls depend on it.
     */
    Context                       context;
    private View                  rootView;
    LayoutInflater                inflater;
    /**
     * Set in onCreateView. collapseExpandedGroup and GroupExpandListener call into it, so neither
     * may run before the view exists.
     */
    ExpandableListView            expandableList;
    SettingsExpandableAdapter     listAdapter;
    GridView                      gridView;
    /**
     * Hidden when the view is created and again on every group collapse.
     */
    FloatingActionButton          collapseFab;

    // Tracks which, if any, group is expanded at the moment
    int                           expandedGroup        = -1;

    // Single copies of major Model components
    DataManager                   dataManager          = DataManager.getInstance();
    ConfigPreferences             settings             = ConfigPreferences.getInstance();
    NetworkManager                networkManager       = NetworkManager.getInstance();
    AlarmScheduler                pullScheduler        = AlarmScheduler.getInstance();

    // true if AutoPull is scheduled
    boolean                       scheduleEnabled      = true;

    /**
     * SettingsCheckedListener sets its enabled state from the auto-pull schedule switch.
     */
    ScheduleHourAdapter           autoPullToggle;
    /**
     * Both listeners are created with the fragment and read its fields only when they fire, so
     * they can exist before the views do.
     */
    CompoundButton.OnCheckedChangeListener checkedListener       = new SettingsCheckedListener( this );
    View.OnClickListener          clickListener        = new SettingsClickListener( this );

    CustomTextView                factoryResetTextView;
    CustomTextView                clearCacheTextView;
    ImageView                     factoryResetHelpView;
    ImageView                     clearCacheHelpView;
    /**
     * Loaded in onCreateView with a 500 ms duration.
     */
    Animation                     fadeIn;

    public SettingsFragment()
    {
        // Registering here means broadcasts can arrive before onCreateView; update drops them
        // while context is null.
        NotificationBroadcaster.getInstance().addListener( this );
    }

    @Override
    public void onDestroy()
    {
        NotificationBroadcaster.getInstance().removeListener( this );
        super.onDestroy();
    }

    final void collapseExpandedGroup()
    {
        // The -1 check keeps an invalid position away from collapseGroup when no group is open.
        if( expandedGroup != -1 )
        {
            expandableList.collapseGroup( expandedGroup );
        }

        // The record is cleared after the collapse so GroupExpandListener finds nothing to close
        // next time. The collapse itself fires GroupCollapseListener, which hides the button.
        expandedGroup = -1;
    }

    @Override
    public View onCreateView(
                             LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState )
    {
        this.inflater = inflater;
        context = getActivity();

        rootView = inflater.inflate( R.layout.settings_fragment, container, false );
        expandableList = (ExpandableListView) rootView.findViewById( R.id.expandableListViewId );

        collapseFab = (FloatingActionButton) rootView.findViewById( R.id.collapseFabId );
        collapseFab.setOnClickListener( clickListener );
        // Starts hidden; GroupCollapseListener hides it again on each collapse.
        collapseFab.setVisibility( View.GONE );

        listAdapter = new SettingsExpandableAdapter( this );

        expandableList.setAdapter( listAdapter );
        // These two listeners keep expandedGroup in step with the list and keep the button hidden
        // after a collapse.
        expandableList.setOnGroupExpandListener( new GroupExpandListener( this ) );
        expandableList.setOnGroupCollapseListener( new GroupCollapseListener( this ) );

        fadeIn = AnimationUtils.loadAnimation( context, android.R.anim.fade_in );
        fadeIn.setDuration( 500 );

        return rootView;
    }

    @Override
    public void update(
                       Observable observable,
                       Object data )
    {
        // Assumes every broadcast carries a NotificationEvent; any other payload throws
        // ClassCastException.
        EVENT event = ((NotificationEvent) data).event;

        // context stays null until onCreateView, so events that arrive earlier are ignored.
        if( context != null )
        {
            // Refresh, network-state, refresh-failure and caching events redraw the list on the UI
            // thread, and PAGE_CHANGED closes the open group instead. Any other event is ignored.
            if( event == EVENT.REFRESH_UPDATE || event == EVENT.NETWORK_STATE_CHANGED || event == EVENT.REFRESH_FAILED
                    || event == EVENT.CACHING_STARTED || event == EVENT.CACHE_CLEARED || event == EVENT.CACHING_FINISHED )
            {
                ((Activity) context).runOnUiThread( new SettingsRefreshRunnable( this ) );
            }
            else if( event == EVENT.PAGE_CHANGED )
            {
                ((Activity) context).runOnUiThread( new CollapseRunnable( this ) );
            }
        }
    }

}
