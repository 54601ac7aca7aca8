/*
 * Contract for a controller that reports and switches which of six fixed screens is shown, and
 * that is given the ViewPager.
 */
package com.rallelix.newsoffline.Controller.interfaces;

import android.support.v4.view.ViewPager;

public interface IFragmentController {
	public enum FRAGMENT_SCREENS {
		HOME, LIVE, MARKED, SOURCES, SETTINGS, ABOUT;
	}

	public FRAGMENT_SCREENS getCurrentScreen();

	public void setCurrentScreen(FRAGMENT_SCREENS screenToShow);
	
	public void setViewPager(ViewPager viewPager);
	
}
