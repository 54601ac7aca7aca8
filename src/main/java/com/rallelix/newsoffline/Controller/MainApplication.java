/*
 * Installs a process-wide uncaught exception handler when the application starts, and provides
 * sendCrashReport, which puts the report text into a send intent and opens an app chooser for it.
 * The recipient and subject of that intent come from string resources.
 */
package com.rallelix.newsoffline.Controller;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.rallelix.newsoffline.R;

public class MainApplication extends Application {
	
	static volatile boolean crashHandled = false;
	
	private final String logTag = MainApplication.class.getName();

	public void sendCrashReport(String report) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { this.getApplicationContext().getString(R.string.about_contact_desc) });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getApplicationContext().getString(R.string.application_crash_subject));
		emailIntent.putExtra(Intent.EXTRA_TEXT, report);
		
		Intent chooser = Intent.createChooser(emailIntent,
				this.getApplicationContext().getString(R.string.application_crash_report));
		// An Application context is not an Activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		try {
			// If no app can handle the chooser, the exception is caught and the report is not
			// sent.
			this.startActivity(chooser);
		} catch (ActivityNotFoundException ex) {
		}
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Set in onCreate so the handler is in place before any activity runs.
		Thread.setDefaultUncaughtExceptionHandler (new CrashHandler (this));
	}
	
}
