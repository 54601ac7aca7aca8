/*
 * Opens the NewsOffline SQLite database, creates its news-cache and marked-items tables, and
 * offers one method per data operation. Except for countRows, each method builds a new
 * DbOperationTask, with this helper as both owner and opener, and starts it. The method therefore
 * returns before the work is done; results land in the lists passed in and are announced through
 * NotificationBroadcaster events. A fresh task is needed each time because an AsyncTask instance
 * can be executed only once.
 */
package com.rallelix.newsoffline.Model.DataManagement;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;

import java.util.List;

public class NewsDatabaseHelper extends SQLiteOpenHelper {

	private final String logTag = "DataDBHelper";
	// Everytime you change the database schema,
	// you must increment the database version.
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "NewsOffline";

	/**
	 * A news row is identified by site, category and guid together, so the same guid under another
	 * category is a separate row.
	 */
	public static final String PRIMARY_KEY = "sitename,category,guid";

	public static final String COLUMN_SITE_NAME = "sitename";

	public static final String COLUMN_LANGUAGE = "language";

	public static final String COLUMN_CATEGORY = "category";

	public static final String COLUMN_RSSLINK = "rsslink";

	public static final String COLUMN_TITLE = "title";

	public static final String COLUMN_DESCRIPTION = "description";

	public static final String COLUMN_LINK = "link";

	public static final String COLUMN_AUTHOR = "author";

	public static final String COLUMN_GUID = "guid";

	public static final String COLUMN_PUBDATE = "pubdate";

	public static final String TABLE_NAME = "newstable";

	public static final String MARKED_TABLE_NAME = "markedtable";

	public static final String[] columnNames = { COLUMN_SITE_NAME,
			COLUMN_LANGUAGE, COLUMN_CATEGORY, COLUMN_RSSLINK, COLUMN_TITLE,
			COLUMN_DESCRIPTION, COLUMN_LINK, COLUMN_AUTHOR, COLUMN_GUID,
			COLUMN_PUBDATE };

	/**
	 * Only pubdate is declared INTEGER; the other columns have no declared type, so SQLite stores
	 * their values as given.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE if not exists "
			+ TABLE_NAME + " (" + COLUMN_SITE_NAME + "," + COLUMN_LANGUAGE
			+ "," + COLUMN_CATEGORY + "," + COLUMN_RSSLINK + "," + COLUMN_TITLE
			+ "," + COLUMN_DESCRIPTION + "," + COLUMN_LINK + "," + COLUMN_AUTHOR
			+ "," + COLUMN_GUID + "," + COLUMN_PUBDATE + " INTEGER" + ",  PRIMARY KEY " + "("
			+ PRIMARY_KEY + ")" + ");";

	/**
	 * The marked table keeps fewer columns and is keyed by site and guid only.
	 */
	private static final String CREATE_MARKED_TABLE = "CREATE TABLE if not exists " + MARKED_TABLE_NAME + " (" + COLUMN_SITE_NAME
					+ "," + COLUMN_TITLE + "," + COLUMN_LINK + "," + COLUMN_GUID + "," + COLUMN_PUBDATE + " INTEGER" +
					",  PRIMARY KEY (" + COLUMN_SITE_NAME + "," + COLUMN_GUID
							+ "));";

	private static final String DELETE_TABLE = "DROP TABLE IF EXISTS "
			+ TABLE_NAME;

	private static final String DELETE_MARKED_TABLE = "DROP TABLE IF EXISTS "
			+ MARKED_TABLE_NAME;

	public NewsDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Unlike the methods below, this runs on the calling thread. It counts by fetching every row
	 * of the named table and reading the cursor size.
	 */
	public int countRows(String tablename) {
		int iCount = 0;
		Cursor mCount = this.getReadableDatabase().query(tablename, null, null,
				null, null, null, null);
		Log.d(logTag, "cursor.getCount: " + mCount.getCount());
		try {
			if (mCount != null) {
				iCount = mCount.getCount();
				mCount.close();
			}
		} catch (Exception e) {
			Log.d(logTag, "exception caught: " + e.getMessage());
		}
		return iCount;
	}

	public void clearOldEntries() {
		DbOperationTask task = new DbOperationTask(this,this,DbOperation.CLEAR_OLD_ENTRIES);
		task.execute();
	}

	public void addSiteData(SingleSiteData site) {

		DbOperationTask task = new DbOperationTask(this,this,site,DbOperation.ADD_SINGLE_SITE_DATA);
		task.execute();
	}

	public void addMarkedItem(RSSFeedMessage item) {

		DbOperationTask task = new DbOperationTask(this,this,"",item,DbOperation.ADD_SINGLE_MARKED_DATA);
		task.execute();
	}

	/**
	 * listOfSites is expected to hold SingleSiteData entries whose items lists receive the stored
	 * rows; completion is signalled by CACHE_LOADED_FROM_DB.
	 */
	public void loadSiteData(List listOfSites) {
		DbOperationTask task = new DbOperationTask(this,this,listOfSites,DbOperation.GET_SINGLE_SITE_DATA_LIST);
		task.execute();
	}

	public void clearAllData() {
		DbOperationTask task = new DbOperationTask(this,this,DbOperation.CLEAR_ALL_DATA);
		task.execute();
	}

	/**
	 * Deletes by source and title, not by the table key.
	 */
	public void removeMarkedItem(RSSFeedMessage item) {
		DbOperationTask task = new DbOperationTask(this,this,"",item,DbOperation.REMOVE_SINGLE_MARKED_DATA);
		task.execute();
	}

	public void loadMarkedItems(List listOfItems) {
		DbOperationTask task = new DbOperationTask(this,this,"",listOfItems,DbOperation.GET_MARKED_DATA_LIST);
		task.execute();
	}

	public void clearMarkedEntries() {
		DbOperationTask task = new DbOperationTask(this,this,DbOperation.CLEAR_ALL_MARKED_ENTRIES);
		task.execute();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
		db.execSQL(CREATE_MARKED_TABLE);
	}

	/**
	 * Drops both tables, saved marks included, and recreates them empty, so raising
	 * DATABASE_VERSION discards all stored data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DELETE_TABLE);
		db.execSQL(DELETE_MARKED_TABLE);
		onCreate(db);
	}

}
