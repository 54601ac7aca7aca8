/*
 * Shows the user's marked articles in a list and opens one in a full-screen web dialog when its
 * title is tapped. The fragment registers with the notification broadcaster when constructed and
 * unregisters in onDestroy. On a MARK_UPDATED event it posts a refresh to the UI thread, and the
 * adapter then re-reads the article list. onCreateView must run first, because it sets the
 * context, inflater and adapter that the helper listeners and runnables read through
 * package-private fields.
 */
package com.rallelix.newsoffline.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.rallelix.newsoffline.Model.DataManagement.ConfigPreferences;
import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.Model.DataManagement.NetworkManager;
import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;
import com.rallelix.newsoffline.Model.notification.INotificationListener;
import com.rallelix.newsoffline.Model.notification.INotificationListener.EVENT;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;
import com.rallelix.newsoffline.Model.notification.NotificationEvent;
import com.rallelix.newsoffline.R;

import java.util.Observable;

public class MarkedFragment extends Fragment implements INotificationListener
{
    /**
     * Set in onCreateView from the hosting activity. It stays null before that, and update checks
     * for this.
     */
    Context                       context;
    private View                  rootView;
    private ListView              listView;
    LayoutInflater                inflater;
    MarkedAdapter                 adapter;

    private ConfigPreferences settings        = ConfigPreferences.getInstance();
    /**
     * Obtained through getInstance. The adapter and the listeners reach these through the fragment
     * rather than holding their own references.
     */
    DataManager       dataManager             = DataManager.getInstance();
    NetworkManager    networkManager          = NetworkManager.getInstance();

    ImageView         deleteImageView;

    /**
     * One listener is shared by every row's delete icon; the icon's tag tells it which article to
     * remove.
     */
    View.OnClickListener deleteClickListener = new DeleteClickListener( this );

    public MarkedFragment()
    {
        // Registration happens in the constructor rather than in a view callback, so events can
        // arrive before onCreateView; update guards against that with its null-context check.
        NotificationBroadcaster.getInstance().addListener( this );
    }

    @Override
    public void onDestroy()
    {
        // Unregisters before the base teardown so broadcasts stop reaching this fragment once it
        // is destroyed.
        NotificationBroadcaster.getInstance().removeListener( this );
        super.onDestroy();
    }

    // Opens the article's link in a full-screen dialog
    void showArticleDialog(
        View view )

    {
        // The view is the tapped title, whose tag MarkedAdapter set to the row's article.
        RSSFeedMessage article = (RSSFeedMessage) view.getTag();

        final Dialog dialog = new Dialog( context );
        // The title bar is removed and the window background made transparent, so the custom
        // layout draws the whole dialog.
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.news_full_dialog );
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( android.graphics.Color.TRANSPARENT ) );

        CustomTextView titleView = (CustomTextView) dialog.findViewById( R.id.titleTextId );
        titleView.setText( article.getTitle() );

        ProgressBar progressBar = (ProgressBar) dialog.findViewById( R.id.progressbarId );
        // Starts at 5 so the bar shows at once. WebProgressChromeClient ignores reports of 5 or
        // less, so the bar never moves back below this value.
        progressBar.setProgress( 5 );

        WebView webView = (WebView) dialog.findViewById( R.id.contentWebViewId );
        webView.setClickable( true );
        webView.setFocusableInTouchMode( true );
        // JavaScript follows the Settings_AllowJavascript switch that SettingsCheckedListener
        // stores, and it is read each time a dialog opens.
        webView.getSettings().setJavaScriptEnabled( settings.getBoolean( "Settings_AllowJavascript" ) );
        webView.getSettings().setBuiltInZoomControls( true );

        webView.setWebChromeClient( new WebProgressChromeClient( this, progressBar ) );

        webView.setWebViewClient( new NewsWebViewClient( this ) );
        webView.loadUrl( ((RSSFeedMessage) view.getTag()).getLink() );

        CustomButtonView closeButton = (CustomButtonView) dialog.findViewById( R.id.closeButtonId );
        closeButton.setOnClickListener( new DialogCloseListener( this, dialog ) );

        CustomButtonView shareButton = (CustomButtonView) dialog.findViewById( R.id.shareButtonId );
        shareButton.setOnClickListener( new ShareClickListener( this, article ) );

        CustomButtonView markButton = (CustomButtonView) dialog.findViewById( R.id.markButtonId );
        // Only the close and share buttons stay visible in this dialog.
        markButton.setVisibility( View.GONE );

        dialog.show();

        // The size is set after show(). The current attributes are copied first so the dialog's
        // other window settings are kept, and only width and height change to fill the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window win = dialog.getWindow();
        layoutParams.copyFrom( win.getAttributes() );
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes( layoutParams );
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState )
    {
        this.inflater = inflater;
        context = getActivity();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate( R.layout.marked_fragment, container, false );
        listView = (ListView) rootView.findViewById( R.id.listViewId );

        adapter = new MarkedAdapter( this );
        listView.setAdapter( adapter );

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

        // Events are dropped while context is null. The refresh is posted with runOnUiThread
        // because the adapter must be notified on the UI thread.
        if( context != null && event == EVENT.MARK_UPDATED )
        {
            ((Activity) context).runOnUiThread( new MarkedRefreshRunnable( this ) );
        }
    }
}
