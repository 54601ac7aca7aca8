package com.rallelix.newsoffline.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.rallelix.newsoffline.Model.DataManagement.ConfigPreferences;
import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.Model.DataManagement.NetworkManager;
import com.rallelix.newsoffline.Model.DataManagement.SingleSiteData;
import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;
import com.rallelix.newsoffline.Model.notification.INotificationListener;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;
import com.rallelix.newsoffline.Model.notification.NotificationEvent;
import com.rallelix.newsoffline.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.Map;
import java.util.Observable;

/**
 * Fragment responsible for the live news tab
 */
public class LiveFragment extends Fragment implements INotificationListener {
    final String TAG = LiveFragment.class.getName();
    LayoutInflater inflater;
    Context context;
    private View rootView; // Root view
    ExpandableListView groupList; // News list view
    NewsExpandableAdapter adapter; // Adapter for the news list view
    private CustomButtonView refreshButton;
    private CustomButtonView filterButton;
    private CustomButtonView sortButton;
    FloatingActionButton collapseFab;
    private CustomButtonView showSearchButton;
    private CustomButtonView closeSearchButton;
    CustomButtonView startSearchButton;
    EditText searchText; // Edit text for search panel
    CustomTextView infoText;
    private ProgressBar progressBar; // Progress bar for news caching

    private View searchPanel;
    Dialog filterDialog = null; // Filter dialog

    Animation fadeInAnimation; // Fade-in animation

    ConfigPreferences settings = ConfigPreferences.getInstance(); // Settings which need to be accesssed; eg: Allow Javascript
    int expandedGroup = -1; // Points to the current expanded group value; -1 if none
    DataManager dataManager = DataManager.getInstance();
    NetworkManager networkManager = NetworkManager.getInstance();

    private View.OnClickListener clickListener = new LiveClickListener(this);
    View.OnClickListener itemClickListener = new NewsItemClickListener(this);

    /**
     * Registered at construction; update() ignores events until onCreateView sets context.
     */
    public LiveFragment() {
        Log.d(TAG, "LiveFragment");
        NotificationBroadcaster.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        NotificationBroadcaster.getInstance().removeListener(this);
        super.onDestroy();
    }

    // Shows a filter dialog with checkboxes for all filters comprised of all categories
    final void showFilterDialog() {
        // The dialog is built and shown only while filterDialog is null. Once it is set, later
        // calls do nothing until it is set back to null.
        if (filterDialog == null) {
            filterDialog = new Dialog(context);
            filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            filterDialog.setContentView(R.layout.filter_dialog);
            filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Close Button
            ((CustomButtonView) filterDialog.findViewById(R.id.closeButtonId)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterDialog.dismiss();
                }
            });

            // Create checkboxes for all categories
            GridLayout layout = (GridLayout) filterDialog.findViewById(R.id.categoryGridId);
            // One checkbox per category filter entry, checked with the filter's value at the time
            // the dialog is built.
            for (Map.Entry<SingleSiteData.Category, Boolean> entry : dataManager.getCategoryFilters().entrySet()) {
                CustomCheckBoxView checkbox = new CustomCheckBoxView(context);
                checkbox.setTextColor(Color.BLACK);
                checkbox.setText(entry.getKey().name());
                checkbox.setChecked(entry.getValue());

                // Each checkbox gets its own listener, all bound to this fragment.
                checkbox.setOnCheckedChangeListener(new CategoryCheckListener(this));

                layout.addView(checkbox);
            }

            filterDialog.setOnDismissListener(new MenuDismissListener(this));
            filterDialog.setOnCancelListener(new MenuCancelListener(this));
            filterDialog.show();

            // Size is applied after show(). The current attributes are copied first so only width
            // and height change.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = filterDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    // Create a sort dialog with options for sorting by category and website
    final void showSortDialog() {
        // Unlike the filter dialog, a new sort dialog is built on every call.
        final Dialog sortDialog = new Dialog(context);
        sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sortDialog.setContentView(R.layout.sort_dialog);
        sortDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Close Button
        ((CustomButtonView) sortDialog.findViewById(R.id.closeButtonId)).setOnClickListener(new CloseClickListener(this, sortDialog));

        // Handle sort mode listener
        RadioGroup radioGroup = (RadioGroup) sortDialog.findViewById(R.id.radioGroupId);
        // Attached before the preselection below, so radioGroup.check also fires it.
        radioGroup.setOnCheckedChangeListener(new SortModeListener(this, sortDialog));


        // Get current sort mode and preselect the radio buttons as required
        if (dataManager.getSortingMode() == DataManager.SORTING_MODE.CATEGORY) {
            // Only CATEGORY and WEBSITE have buttons; in SEARCH mode neither is checked.
            radioGroup.check(R.id.radioButtonCategoryId);
        } else if (dataManager.getSortingMode() == DataManager.SORTING_MODE.WEBSITE) {
            radioGroup.check(R.id.radioButtonWebsiteId);
        }

        sortDialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = sortDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    // Update the progress bar based on the current caching status
    final void updateProgress() {
        int currentProgress = dataManager.getCacheProgress();
        // The bar is visible only strictly between 0 and 100: 37 shows it at 37, while 0 or 100
        // hides it.
        if (currentProgress != 100 && currentProgress != 0) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(currentProgress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    // Collapse the current expanded group, if any
    final void collapseExpandedGroup() {
        // collapseGroup fires LiveGroupCollapseListener, which hides the collapse fab.
        if (expandedGroup != -1) {
            groupList.collapseGroup(expandedGroup);
        }
        // Reset even when nothing was expanded, so -1 always means no group is open.
        expandedGroup = -1;
    }

    // Show a news dialog with the title and the description text of the message
    void showNewsDialog(final View view) {
        // The view's tag must hold the RSSFeedMessage to show. The same view is passed on to the
        // full dialog and to the mark listener.
        RSSFeedMessage currentMsg = (RSSFeedMessage) view.getTag();
        final Dialog newsDialog = new Dialog(context);
        newsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        newsDialog.setContentView(R.layout.news_dialog);
        newsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Put title
        ((CustomTextView) newsDialog.findViewById(R.id.titleTextId)).setText(currentMsg.getTitle());

        // Put description
        CustomTextView descTextView = (CustomTextView) newsDialog.findViewById(R.id.descTextId);
        descTextView.setText(((RSSFeedMessage) view.getTag()).getDescription());
        descTextView.setMovementMethod(new ScrollingMovementMethod());

        // Close button
        ((CustomButtonView) newsDialog.findViewById(R.id.closeButtonId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newsDialog.dismiss();
            }
        });

        // Read Full Article
        ((CustomButtonView) newsDialog.findViewById(R.id.readFullButtonId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Dismiss the short dialog first so only the full-page dialog stays open.
                newsDialog.dismiss();
                showFullNewsDialog(view);
            }
        });

        // Mark Button
        ((CustomButtonView) newsDialog.findViewById(R.id.markButtonId)).setOnClickListener(new NewsMarkClickListener(this, view));

        newsDialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = newsDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The short dialog wraps its height; the full dialog fills the screen.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    // Show a full news dialog. The content shown is the full page
    private void showFullNewsDialog(View view) {
        RSSFeedMessage currentMsg = (RSSFeedMessage) view.getTag();
        final Dialog newsDialog = new Dialog(context);
        newsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        newsDialog.setContentView(R.layout.news_full_dialog);
        newsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Put title
        ((CustomTextView) newsDialog.findViewById(R.id.titleTextId)).setText(currentMsg.getTitle());

        // Loading progress bar
        final ProgressBar dialogProgressBar = (ProgressBar) newsDialog.findViewById(R.id.progressbarId);
        // Start at 5 so the bar shows some fill before the first progress callback.
        dialogProgressBar.setProgress(5);

        // Web view
        final WebView webview = (WebView) newsDialog.findViewById(R.id.contentWebViewId);

        // Set javascript
        webview.setClickable(true);
        webview.setFocusableInTouchMode(true);
        // Read from settings each time the dialog opens, so a changed setting applies to the next
        // article.
        webview.getSettings().setJavaScriptEnabled(settings.getBoolean("Settings_AllowJavascript"));
        webview.getSettings().setBuiltInZoomControls(true);

        // Update webview render mode as per the android version
        if (Build.VERSION.SDK_INT >= 19) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Assign a chrome client to set the progress bar
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                dialogProgressBar.setProgress(progress);
            }
        });
        webview.setWebViewClient(new NewsWebViewClient(this));
        // Both clients are set before loading so the first callbacks reach them.
        webview.loadUrl(currentMsg.getLink());

        // Close Button
        ((CustomButtonView) newsDialog.findViewById(R.id.closeButtonId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newsDialog.dismiss();
            }
        });

        // Share Button
        ((CustomButtonView) newsDialog.findViewById(R.id.shareButtonId)).setOnClickListener(new ShareClickListener(this, currentMsg));

        // Mark Button
        ((CustomButtonView) newsDialog.findViewById(R.id.markButtonId)).setOnClickListener(new NewsMarkClickListener(this, view));

        newsDialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = newsDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

    }

    // Enable/disable search panel and clear search query
    void setSearchPanelVisible(boolean visible) {
        if (visible) {
            searchPanel.setVisibility(View.VISIBLE);
        } else {
            searchPanel.setVisibility(View.GONE);

            // If the search panel is being closed, we need to change the view to category mode and reset the search query
            dataManager.setSortingMode(DataManager.SORTING_MODE.CATEGORY);
            dataManager.setSearchQuery("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        this.context = this.getActivity();

        // Get the list and pass on the data via the adapter and the click listener for handling network events
        rootView = inflater.inflate(R.layout.live_fragment, container, false);
        groupList = (ExpandableListView) rootView.findViewById(R.id.expandableListViewId);
        refreshButton = (CustomButtonView) rootView.findViewById(R.id.refreshButtonId);
        refreshButton.setOnClickListener(clickListener);
        infoText = (CustomTextView) rootView.findViewById(R.id.infoViewId);
        // Set once here; FullRefreshRunnable updates it after later refreshes.
        infoText.setText("Last Updated: " + dataManager.getLastUpdatedText());

        collapseFab = (FloatingActionButton) rootView.findViewById(R.id.collapseFabId);
        collapseFab.setOnClickListener(clickListener);
        // Starts hidden; LiveGroupCollapseListener hides it again on every collapse.
        collapseFab.setVisibility(View.GONE);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbarId);
        // Needs progressBar, which is assigned just above.
        updateProgress();

        filterButton = (CustomButtonView) rootView.findViewById(R.id.filterButtonId);
        filterButton.setOnClickListener(clickListener);

        sortButton = (CustomButtonView) rootView.findViewById(R.id.sortButtonId);
        sortButton.setOnClickListener(clickListener);

        showSearchButton = (CustomButtonView) rootView.findViewById(R.id.showSearchButtonId);
        showSearchButton.setOnClickListener(clickListener);

        closeSearchButton = (CustomButtonView) rootView.findViewById(R.id.closeSearchButtonId);
        closeSearchButton.setOnClickListener(clickListener);

        startSearchButton = (CustomButtonView) rootView.findViewById(R.id.startSearchButtonId);
        startSearchButton.setOnClickListener(clickListener);

        searchText = (EditText) rootView.findViewById(R.id.searchTextId);
        searchText.setOnEditorActionListener(new SearchActionListener(this));
        searchText.setOnFocusChangeListener(new SearchFocusListener(this));

        searchPanel = rootView.findViewById(R.id.searchPanelId);

        // Bind the expandable list view with the adapter
        adapter = new NewsExpandableAdapter(this);
        groupList.setAdapter(adapter);

        // Add group expansion/collapse listeners to ensure only one group if expanded and to enable/disable the fab
        groupList.setOnGroupExpandListener(new LiveGroupExpandListener(this));
        groupList.setOnGroupCollapseListener(new LiveGroupCollapseListener(this));

        // Besides hiding the panel, this resets the sort mode to CATEGORY and clears the search
        // query each time the view is created.
        setSearchPanelVisible(false);
        // fadeInAnimation stays null until the view is created.
        fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadeInAnimation.setDuration(500);

        return rootView;
    }

    // Hide the keyboard when the user clicks the search button.
    public void hideKeyboard(View view) {
        // Only the view's window token is used, so any view in the window works. Flags 0 hide the
        // keyboard even if the user opened it explicitly.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg must be a non-null NotificationEvent; anything else throws here.
        NotificationEvent notificationEvent = (NotificationEvent) arg;
        EVENT event = notificationEvent.event;

        // context is null until onCreateView, so earlier events are dropped. View work is posted
        // to the UI thread because update() may run off it. Events not listed, such as
        // NETWORK_STATE_CHANGED, are ignored.
        if (context != null) {
            // Update the progress bar, the list and the infobox text
            if (event == EVENT.REFRESH_UPDATE || event == EVENT.CACHING_FINISHED) {
                ((Activity) context).runOnUiThread(new FullRefreshRunnable(this));
            } else if (event == EVENT.REFRESH_FAILED) {
                // Just update the progress bar
                ((Activity) context).runOnUiThread(new ProgressRunnable(this));
            } else if (event == EVENT.SORT_MODE_CHANGED || event == EVENT.CACHE_CLEARED) {
                // Collapse expanded item, if any - will also update the listview as necessary
                ((Activity) context).runOnUiThread(new LiveCollapseRunnable(this));
            } else if (event == EVENT.SOURCES_CHANGED || event == EVENT.CATEGORY_FILTER_CHANGED) {
                // Sources or category filters changed
                ((Activity) context).runOnUiThread(new LiveCollapseRunnable(this));
            }
        }
    }
}
