package com.rallelix.newsoffline.Controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import com.rallelix.newsoffline.Controller.interfaces.IFragmentController;
import com.rallelix.newsoffline.Model.DataManagement.ConfigPreferences;
import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.Model.DataManagement.SingleSiteData;
import com.rallelix.newsoffline.Model.notification.INotificationListener;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;
import com.rallelix.newsoffline.Model.notification.NotificationEvent;
import com.rallelix.newsoffline.R;
import com.rallelix.newsoffline.View.CustomButtonView;
import com.rallelix.newsoffline.View.CustomCheckBoxView;
import com.rallelix.newsoffline.View.CustomTextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class MainActivity extends FragmentActivity implements INotificationListener {

	final String logTag = MainActivity.class.getName();
	
	/**
	 * The adView.
	 */
	private AdView adView;
	
	/**
	 * The ad container.
	 */
	private FrameLayout adContainer;
	
	// Main data manager
	DataManager dataManager = DataManager.getInstance();
	
	private ConfigPreferences settingsStore = ConfigPreferences.getInstance();

	/**
	 * The main context.
	 */
	Context activity;
	
	// Pager-List fragment pager
	private ViewPager fragmentPager;
	
	// true if the help is visible
	private boolean helpVisible = false;
	
	// Start time of the application
	Date startTime;
	
	// Handler that is used to post runnables to the UI Thread
	Handler uiHandler;
	
	// The fragment controller
	IFragmentController fragmentController = null;
	
	// The currently shown screen (splash or main application)
	private AppState currentScreen = AppState.SPLASH;
	
	// The home button
	CustomButtonView homeButton;
	
	// The live button
	CustomButtonView liveButton;
	
	// The marked button
	CustomButtonView markedButton;
	
	// The settings button
	CustomButtonView settingsButton;
	
	// The sources button
	CustomButtonView sourcesButton;
	
	// The about button
	CustomButtonView aboutButton;
	
	// App version text
	private CustomTextView versionText;
	
	// Custom help text
	private CustomTextView helpText;
	
	// Click listener for the help text
	private View.OnClickListener helpClickListener = new HelpClickListener(this);
	
	// Help text card view
	private View helpTextCard;
	
	/**
	  * <code>clearFragmentBackStack</code>
	  * Removes all fragments from the fragment manager of the application and pops the whole back stack
      */
	private void clearFragmentBackStack() {
		// Any failure while clearing is logged and swallowed so that onCreate still goes on to
		// build the UI.
		try {
			// getFragments() can return null, and the list can hold null entries, so both are
			// checked.
			List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
			if (fragments != null) {
				for (Fragment fragment : fragments) {
					if (fragment != null) {
						this.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
					}
				}
			} 
			// A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, not just the
			// top one.
			this.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); 
		} catch (Exception ex) {
			Log.d(this.logTag, "exception caught: " + ex.getMessage());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(this.logTag, "onCreate " + this);
		super.onCreate(savedInstanceState);
		// This has to run before any setContentView call, and the first one happens in
		// startApplication, so the order here matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clear status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		
		// A non-null bundle means the activity is being recreated. Fragments the framework
		// restored are cleared before the UI is rebuilt from scratch.
		if (savedInstanceState != null) {
			// restored state, remove the previously placed fragments
			clearFragmentBackStack();
		}
		
		// Create start activity
		this.startApplication();
	}

	/**
	 * Safe to call repeatedly. Any earlier AdView is detached and dropped first, so the container
	 * holds at most one.
	 */
	final void setupAds() {
		this.adContainer = (FrameLayout) this.findViewById(R.id.adViewId);
		// If the current layout has no ad container, for example on the splash screen, the call
		// does nothing.
		if (this.adContainer != null) {
			if (this.adView != null) {
				this.adContainer.removeAllViews();
				this.adView.destroy();
				this.adView = null;
			}
			if (this.settingsStore.getBoolean("Settings_ShowAds")) {
				Log.d(this.logTag, "enable ads");
				this.adContainer.setVisibility(View.VISIBLE);
				this.adView = new AdView(this.activity);
				// The ad unit id and size are set before loadAd, because the request needs both.
				this.adView.setAdUnitId(this.getString(R.string.admob_banner_ad_unit_id));
				this.adContainer.addView(this.adView);
				this.adView.setAdSize(AdSize.SMART_BANNER);
        		AdRequest adRequest = new AdRequest.Builder().build();
        		this.adView.loadAd(adRequest);
			} else {
				this.adContainer.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * <code>startApplication</code>
	 * Initialize the application
	 */
	private void startApplication() {
		Log.d(this.logTag, "startApplication");
		// Store activity reference for later use
		this.activity = this;
		// Disable help
		this.helpVisible = false;
		// Store the start time
		this.startTime = new Date();
		// Create splash screen
		this.showSplashScreen();		
		// Initialize the handler (ui thread)
		this.uiHandler = new Handler(Looper.getMainLooper());
		// Clear notification listeners
		NotificationBroadcaster.getInstance().clearListeners();
		// Register the current activity to listen for events from notification broadcaster
		NotificationBroadcaster.getInstance().addListener(this);
		// Initialize the data manager
		DataManager.getInstance().init(this.getApplicationContext());
	}

	/**
	 * <code>initMainApplication</code>
	 * Sets up the main application UI
	 */
	final void initMainApplication() {
		Log.d(this.logTag, "applicationLoaded");
		// The state is set before the layout is swapped, so onBackPressed and update see the main
		// screen from now on.
		this.currentScreen = AppState.MAIN_APPLICATION;
		setContentView(R.layout.home_layout);
		// Store the activity reference
		this.activity = this;
		// Initialize the views
		// init app buttons
		this.homeButton = (CustomButtonView) this.findViewById(R.id.homeButtonId);
		this.liveButton = (CustomButtonView) this.findViewById(R.id.liveButtonId);
		this.markedButton = (CustomButtonView) this.findViewById(R.id.markedButtonId);
		this.settingsButton = (CustomButtonView) this.findViewById(R.id.settingsButtonId);
		this.sourcesButton = (CustomButtonView) this.findViewById(R.id.sourcesButtonId);
		this.aboutButton = (CustomButtonView) this.findViewById(R.id.aboutButtonId);
		// Initialize the pager
		this.fragmentPager = (ViewPager) this.findViewById(R.id.fragmentPagerId);
		
		this.helpTextCard = this.findViewById(R.id.helpTextCardViewId);
		// This assumes home_layout contains these ids. A missing view would make findViewById
		// return null and throw here.
		this.helpTextCard.setOnClickListener(this.helpClickListener);
		this.helpText = (CustomTextView) this.findViewById(R.id.helpTextId);
		this.helpText.setOnClickListener(helpClickListener);
		
		this.fragmentController = new FragmentController(this);	
		this.fragmentController.setViewPager(this.fragmentPager);
		this.fragmentController.setCurrentScreen(IFragmentController.FRAGMENT_SCREENS.HOME);
		
		// ReloadRunnable runs 3000 ms, or 3 s, later. This relies on uiHandler having been created
		// in startApplication.
		this.uiHandler.postDelayed( new ReloadRunnable(this), 3000);
		
		this.showFirstLaunchDialog();
	}
	
	/**
	  * <code>showFirstLaunchDialog</code>
	  * Shows the language selection dialog when the app is launched for the first time or after an upgrade
      */
	private void showFirstLaunchDialog() {
		int currentVersionCode = 0;
		
		try {
			// If the lookup fails, the code stays 0, so the upgrade branch below is skipped for
			// any stored code of 0 or more.
			currentVersionCode = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionCode;		
		} catch (Exception e) {
		}
		
		// This fires once per new version. Stored 5 and installed 6 sets the flag and stores 6,
		// and the next launch compares 6 > 6, which is false.
		if (currentVersionCode > this.settingsStore.getInt("Info_CurrentInstalledVersionCode")) {
			// application has been upgraded to a new version, treat it as a first launch
			this.settingsStore.putBoolean("Info_AppLaunchedFirstTime", true);
			this.settingsStore.putInt("Info_CurrentInstalledVersionCode", currentVersionCode);
		}
		
		if (this.settingsStore.getBoolean("Info_AppLaunchedFirstTime")) {
			// show the dialog only if launched during first run
			final Dialog dialog = new Dialog(this.activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.grid_dialog);
			// Not cancelable, so back and outside touches do not close the dialog. Closing goes
			// through the close button and key listeners.
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	        CustomButtonView button = (CustomButtonView) dialog.findViewById(R.id.closeButtonId);
	        button.setOnClickListener(new LanguageDialogClickListener(this, dialog));
	        // Update dialog title
	        CustomTextView titleText = (CustomTextView) dialog.findViewById(R.id.titleTextId);
	        titleText.setText(this.activity.getString(R.string.home_language_title));
			
	        GridLayout layout = (GridLayout) dialog.findViewById(R.id.gridId);
			
			Map<SingleSiteData.Language, Boolean> languages = this.dataManager.getLanguageFilters();
	        
			CustomCheckBoxView checkBox;
			
	        // One checkbox per language filter, labelled with the enum name and checked from the
	        // stored value. An empty map leaves the grid empty.
	        for (Map.Entry<SingleSiteData.Language, Boolean> currentEntry: languages.entrySet()) {
	        	checkBox = new CustomCheckBoxView(this.activity);
	        	checkBox.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));    			
	        	checkBox.setTextColor(android.graphics.Color.BLACK);
	        	checkBox.setTextSize(18f);
	        	checkBox.setText(currentEntry.getKey().name());
				checkBox.setChecked(currentEntry.getValue());
				checkBox.setOnCheckedChangeListener(new LanguageCheckedListener(this));					
				layout.addView(checkBox);
			}
	        
	        
	        dialog.setOnDismissListener(new DismissListener(this));
	        
	        dialog.setOnCancelListener(new CancelListener(this));
			
	        dialog.setOnKeyListener(new BackKeyListener(this, dialog));
	        
			dialog.show();
			// The window is sized after show(). copyFrom keeps the existing attributes, so only
			// width and height change, both to MATCH_PARENT.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		    Window window = dialog.getWindow();
		    lp.copyFrom(window.getAttributes());
		    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		    window.setAttributes(lp);		
		}			
	}
		
	@Override
	protected void onDestroy() {
		Log.d(this.logTag, "onDestroy");
		NotificationBroadcaster.getInstance().removeListener(this);
		NotificationBroadcaster.getInstance().removeListener((FragmentController) this.fragmentController);
		if (this.adView != null)
			this.adView.destroy();
		this.uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onLowMemory() {
		Log.d(this.logTag, "onLowMemory");
		super.onLowMemory();
	}
	
	@Override
	protected void onPause() {
		Log.d(this.logTag, "onPause");
		super.onPause();
	}
		
	@Override
	protected void onRestart() {
		Log.d(this.logTag, "onRestart " + this);
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		Log.d(this.logTag, "onResume " + this);
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		Log.d(this.logTag, "onStart");
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		Log.d(this.logTag, "onStop");
		super.onStop();
	}
	
	/**
	  * <code>isHelpVisible</code>
	  * Returns true if the help text is visible
      */
	private boolean isHelpVisible() {
		return this.helpVisible;
	}
	
	/**
	  * <code>showSplashScreen</code>
	  * Show the splash screen
      */
	private void showSplashScreen() {
		this.currentScreen = AppState.SPLASH;
		this.setContentView(R.layout.splash_screen);
		this.versionText = (CustomTextView) this.findViewById(R.id.versionDetailsId);
		try {
			this.versionText.setText("version: " + this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName);
		} catch(Exception ex) {
			Log.d(this.logTag, "exception: " + ex.getMessage());
		}
	}
	
	/**
	  * <code>showHelpText</code>
	  * Shows or hides the help text
      */
	public void showHelpText(boolean show, int textResourceId) {
		// Always make sure we have ui handles
		if (this.helpText != null && this.helpTextCard != null) {
			// Ui handles are OK
			if (show) {
				// Show the text
				this.helpText.setText(Html.fromHtml(this.getString(textResourceId)));
				this.helpTextCard.setVisibility(View.VISIBLE);
				this.helpVisible = true;
			} else {
				// Hide the text
				this.helpTextCard.setVisibility(View.GONE);
				this.helpVisible = false;
			}
		}
	}
	
	/**
	  * <code>handleButtonClick</code>
	  * Single point for handling the button clicks
      */
	public void handleButtonClick(View source) {
		switch(source.getId()) {
			case R.id.homeButtonId:
				this.fragmentController.setCurrentScreen(IFragmentController.FRAGMENT_SCREENS.HOME);
				break;
			case R.id.liveButtonId:
				this.fragmentController.setCurrentScreen(IFragmentController.FRAGMENT_SCREENS.LIVE);
				break;
			case R.id.markedButtonId:
				this.fragmentController.setCurrentScreen(IFragmentController.FRAGMENT_SCREENS.MARKED);
				break;
			case R.id.sourcesButtonId:
				this.fragmentController.setCurrentScreen(IFragmentController.FRAGMENT_SCREENS.SOURCES);
				break;
			case R.id.settingsButtonId:
				this.fragmentController.setCurrentScreen(IFragmentController.FRAGMENT_SCREENS.SETTINGS);
				break;
			case R.id.aboutButtonId:
				this.fragmentController.setCurrentScreen(IFragmentController.FRAGMENT_SCREENS.ABOUT);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if (this.currentScreen == AppState.MAIN_APPLICATION) {
			if (this.isHelpVisible()) {
				// Close the help text
				this.showHelpText(false, 0);
			} else if (this.fragmentPager.getCurrentItem() == 0) {
				// default back handling
				super.onBackPressed();
			} else {
				// go to previous page
				this.fragmentPager.setCurrentItem(this.fragmentPager.getCurrentItem()-1);
			}
		} else if (this.currentScreen == AppState.SPLASH) {
			// end the main application
			this.finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape mode
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait mode
		}
	}
	
	/**
	  * <code>update</code>
	  * Update the ui based on notification events
      */
	@Override
	public void update(Observable observerable, Object arg) {
		// arg is expected to be a NotificationEvent. Any other type throws ClassCastException
		// here.
		NotificationEvent event_and_data = (NotificationEvent) arg;
		INotificationListener.EVENT event = event_and_data.event;
		if (this.activity != null) {
			// PAGE_CHANGED is ignored while the splash screen is showing, since the tab views do
			// not exist yet.
			if (event == INotificationListener.EVENT.PAGE_CHANGED && this.currentScreen == AppState.MAIN_APPLICATION) {
				// Page changed
				((Activity)this.activity).runOnUiThread(new TabColorRunnable(this));
			} else if (event == INotificationListener.EVENT.CACHE_LOADED_FROM_DB) {
				// Load cache from databases is done
				((Activity)this.activity).runOnUiThread(new SplashTimeRunnable(this));
			} else if (event == INotificationListener.EVENT.ADS_OPTION_CHANGED) {
				// Ads option changed
				((Activity)this.activity).runOnUiThread(new RefreshTaskRunnable(this));
			} else if (event == INotificationListener.EVENT.DATA_PULL_IN_PROGRESS) {
				// Data pull is in progress
				((Activity)this.activity).runOnUiThread(new PullInProgressToastRunnable(this));
			} else if (event == INotificationListener.EVENT.DATA_PULL_NO_NETWORK) {
				// No network for the data pull
				((Activity)this.activity).runOnUiThread(new PullNoNetworkToastRunnable(this));
			}
		}
	}
}
