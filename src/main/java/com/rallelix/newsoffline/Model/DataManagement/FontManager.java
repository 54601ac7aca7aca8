/*
 * Holds one process-wide FontManager that loads four Archivo Narrow typefaces from the app's
 * assets. init must run first, because it stores the application context that loadTypefaces reads.
 */
package com.rallelix.newsoffline.Model.DataManagement;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static volatile FontManager instance=new FontManager();
	
	public static synchronized FontManager getInstance() {
		return instance;
	}
	
	private final String className = FontManager.class.getName();
	
	private FontManager() {
		
	}
	
	private Context context;

	private Context getContext() {
		return context.getApplicationContext();
	}
	
	/**
	 * Static, so the typefaces load at most once per process however many times init runs.
	 */
	private static Typeface regularTypeface;
	private static Typeface boldTypeface;
	private static Typeface italicTypeface;
	private static Typeface boldItalicTypeface;
	
	
	/**
	 * Each face loads only if still null; calling this before init has set the context throws
	 * NullPointerException from getContext.
	 */
	private void loadTypefaces() {
		if (boldTypeface==null)
			boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "ArchivoNarrow-Bold.ttf");
		if (italicTypeface==null)
			italicTypeface = Typeface.createFromAsset(getContext().getAssets(), "ArchivoNarrow-Italic.ttf");
		if (boldItalicTypeface==null)
			boldItalicTypeface = Typeface.createFromAsset(getContext().getAssets(), "ArchivoNarrow-BoldItalic.ttf");
		if (regularTypeface==null)
			regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "ArchivoNarrow-Regular.ttf");
	}
	
	public void init(Context context) {
		// Keeps the application context rather than the caller's, so the manager does not keep an
		// Activity alive.
		this.context=context.getApplicationContext();
				
		loadTypefaces();
	}
}
