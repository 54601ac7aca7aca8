/*
 * Runs one database operation, chosen by its DbOperation value, on an AsyncTask background thread
 * against the given SQLiteOpenHelper. Each constructor fills only the fields its operation reads:
 * a site to store, a list of sites or items to fill, or a single marked item. Reads append rows
 * into those caller-owned lists and then announce completion through NotificationBroadcaster; site
 * loads also set DataManager's cache state. Writes and deletes report nothing back. Failures
 * inside the guarded sections are logged and swallowed.
 */
package com.rallelix.newsoffline.Model.DataManagement;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;

import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;
import com.rallelix.newsoffline.Model.notification.INotificationListener.EVENT;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/* package */class DbOperationTask extends AsyncTask<String, Void, Void> {
	final NewsDatabaseHelper owner;

	private DbOperation operation;
	private SQLiteOpenHelper helper;
	private SingleSiteData site;
	private List<RSSFeedMessage> itemList;
	private List<SingleSiteData> siteList;
	private RSSFeedMessage item;

	public DbOperationTask(NewsDatabaseHelper owner, SQLiteOpenHelper helper,
			SingleSiteData site, DbOperation operation) {
		this.owner = owner;
		this.helper = helper;
		this.site = site;
		this.operation = operation;
	}

	public DbOperationTask(NewsDatabaseHelper owner, SQLiteOpenHelper helper,
			DbOperation operation) {
		this.owner = owner;
		this.helper = helper;
		this.operation = operation;
	}

	public DbOperationTask(NewsDatabaseHelper owner, SQLiteOpenHelper helper,
			String dummy, RSSFeedMessage item, DbOperation operation) {
		this.owner = owner;
		this.helper = helper;
		this.item = item;
		this.operation = operation;
	}

	/**
	 * The unread String parameter keeps this overload apart from the List<SingleSiteData> one,
	 * since both list types erase to the same List signature.
	 */
	public DbOperationTask(NewsDatabaseHelper owner, SQLiteOpenHelper helper,
			String other, List<RSSFeedMessage> items, DbOperation operation) {
		this.owner = owner;
		this.helper = helper;
		this.itemList = items;
		this.operation = operation;
	}

	public DbOperationTask(NewsDatabaseHelper owner, SQLiteOpenHelper helper,
			List<SingleSiteData> sites, DbOperation operation) {
		this.owner = owner;
		this.helper = helper;
		this.operation = operation;
		this.siteList = sites;
	}

	private ContentValues values;
	/**
	 * Row id from the latest insert; insertWithOnConflict returns -1 when an insert fails.
	 */
	private long lastRowId;

	/**
	 * Runs the one branch that matches operation. The params array is not read and the result is
	 * always null, so callers see results only through the lists they passed in and the broadcast
	 * events.
	 */
	@Override
	protected Void doInBackground(String... params) {

		Log.d("DataDBHelper", "asyncdbOperation: " + operation);
		if (operation == DbOperation.ADD_SINGLE_SITE_DATA) {
			if (site.items != null) {
				// This is a read-only view, not a copy, so the loop cannot change the site's list.
				final List<RSSFeedMessage> items = Collections.unmodifiableList(site.items);
				SQLiteDatabase db = helper.getWritableDatabase();
				// All rows for the site go in one transaction. An exception skips
				// setTransactionSuccessful, so endTransaction rolls back whatever is not yet
				// committed.
				db.beginTransaction();
				try {
					for (int i = 0; i < items.size(); i++) {
						values = new ContentValues();
						values.put(NewsDatabaseHelper.COLUMN_SITE_NAME,
								site.siteName);
						values.put(NewsDatabaseHelper.COLUMN_LANGUAGE,
								site.language.name());
						values.put(NewsDatabaseHelper.COLUMN_CATEGORY,
								site.category.name());
						values.put(NewsDatabaseHelper.COLUMN_RSSLINK,
								site.rssLink);
						values.put(NewsDatabaseHelper.COLUMN_TITLE,
								items.get(i).getTitle());
						values.put(NewsDatabaseHelper.COLUMN_DESCRIPTION,
								items.get(i).getDescription());
						values.put(NewsDatabaseHelper.COLUMN_LINK, items.get(i)
								.getLink());
						values.put(NewsDatabaseHelper.COLUMN_AUTHOR, items.get(
								i).getAuthor());
						values.put(NewsDatabaseHelper.COLUMN_GUID, items.get(i)
								.getGuid());
						values.put(NewsDatabaseHelper.COLUMN_PUBDATE, items
								.get(i).getCalendar().getTimeInMillis());
						// The news key is sitename, category and guid, so refetching an item that
						// is already stored replaces its row instead of adding a duplicate.
						lastRowId = db.insertWithOnConflict(
								NewsDatabaseHelper.TABLE_NAME, null, values,
								SQLiteDatabase.CONFLICT_REPLACE);
						// If another thread is waiting for the database, this commits the rows so
						// far and reopens the transaction, so a later failure rolls back only the
						// rows after the last yield.
						db.yieldIfContendedSafely();
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					Log.d("DataDBHelper", "caught exception: " + e.getMessage());
				} finally {
					db.endTransaction();
				}
			}
		} else if (operation == DbOperation.CLEAR_OLD_ENTRIES) {
			Calendar cal = Calendar.getInstance();
			// The cutoff is two days before now: a run at noon on the 10th deletes rows published
			// before noon on the 8th. Marked items live in another table and are kept.
			cal.add(Calendar.DAY_OF_MONTH, -2);
			long timeInMillis = cal.getTimeInMillis();

			SQLiteDatabase db = helper.getWritableDatabase();
			// pubdate has INTEGER affinity, so SQLite compares the bound string argument as a
			// number.
			String whereClause = NewsDatabaseHelper.COLUMN_PUBDATE + "< ?";
			String[] whereArgs = new String[] { Long.toString(timeInMillis) };

			try {
				int rows_affected = db.delete(NewsDatabaseHelper.TABLE_NAME,
						whereClause, whereArgs);
				Log.d("DataDBHelper", "clearStaleEntries: " + rows_affected);
			} catch (Exception e) {
				Log.d("DataDBHelper", "caught exception: " + e.getMessage());
			}
		} else if (operation == DbOperation.GET_SINGLE_SITE_DATA_LIST) {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor mCursor = db.query(NewsDatabaseHelper.TABLE_NAME, null, null,
					null, null, null, null);
			Log.d("DataDBHelper", "cursor.getCount: " + mCursor.getCount());
			boolean cacheAvailable = false;
			try {
				if (mCursor != null) {
					if (mCursor.moveToFirst()) {
						do {
							String sitename = mCursor.getString(mCursor
									.getColumnIndex(NewsDatabaseHelper.COLUMN_SITE_NAME));
							String language = mCursor.getString(mCursor
									.getColumnIndex(NewsDatabaseHelper.COLUMN_LANGUAGE));
							String category = mCursor.getString(mCursor
									.getColumnIndex(NewsDatabaseHelper.COLUMN_CATEGORY));

							// Each stored row is matched case-insensitively by name, category and
							// language against the requested sites. The first match gets the item
							// and the search stops; rows that match no site are dropped.
							for (SingleSiteData site : siteList) {
								if (site.siteName
										.equalsIgnoreCase(sitename)
										&& site.category.name()
												.equalsIgnoreCase(category)
										&& site.language.name()
												.equalsIgnoreCase(language)) {
									// A single matching row is enough to mark the cache as
									// available.
									cacheAvailable = true;
									RSSFeedMessage item = new RSSFeedMessage();
									item.setTitle(mCursor
											.getString(mCursor
													.getColumnIndex(NewsDatabaseHelper.COLUMN_TITLE)));
									item.setDescription(mCursor
											.getString(mCursor
													.getColumnIndex(NewsDatabaseHelper.COLUMN_DESCRIPTION)));
									item.setLink(mCursor.getString(mCursor
											.getColumnIndex(NewsDatabaseHelper.COLUMN_LINK)));
									item.setAuthor(mCursor
											.getString(mCursor
													.getColumnIndex(NewsDatabaseHelper.COLUMN_AUTHOR)));
									item.setGuid(mCursor.getString(mCursor
											.getColumnIndex(NewsDatabaseHelper.COLUMN_GUID)));
									item.setCategoryByName(category);
									item.setSource(sitename);
									Calendar cal = Calendar.getInstance();
									cal.setTimeInMillis(mCursor
											.getLong(mCursor
													.getColumnIndex(NewsDatabaseHelper.COLUMN_PUBDATE)));
									// The stored epoch millis is turned back into a formatted
									// pubDate string in the default locale and time zone.
									item.setPubDate(new SimpleDateFormat(
											"EEE, dd MMM yyyy HH:mm:ss z")
											.format(cal.getTime()));
									// Items are appended without clearing the list first, so
									// loading into a site that already holds items adds to them.
									site.items.add(item);
									break;
								}
							}

						} while (mCursor.moveToNext());
					}
				}
				if (cacheAvailable) {
					DataManager
							.getInstance()
							.setCacheState(
									DataManager.CACHE_STATE.CACHE_AVAILABLE);
				} else {
					DataManager.getInstance().setCacheState(
							DataManager.CACHE_STATE.CACHE_EMPTY);
				}
			} catch (Exception e) {
				Log.d("DataDBHelper", "exception caught: " + e.getMessage());
			} finally {
				if (mCursor != null)
					mCursor.close();
				// This is sent from the finally block, so listeners hear CACHE_LOADED_FROM_DB even
				// when reading fails; it is called on this background thread.
				NotificationBroadcaster.getInstance().notifyListeners(
						EVENT.CACHE_LOADED_FROM_DB);
			}
		} else if (operation == DbOperation.ADD_SINGLE_MARKED_DATA) {

			// Only source, title, link, guid and pubdate are kept for a marked item. The marked
			// key is sitename and guid, so marking the same item again replaces its row.
			values = new ContentValues();
			values.put(NewsDatabaseHelper.COLUMN_SITE_NAME, item.getSource());
			values.put(NewsDatabaseHelper.COLUMN_TITLE, item.getTitle());
			values.put(NewsDatabaseHelper.COLUMN_LINK, item.getLink());
			values.put(NewsDatabaseHelper.COLUMN_GUID, item.getGuid());
			values.put(NewsDatabaseHelper.COLUMN_PUBDATE, item.getCalendar()
					.getTimeInMillis());

			SQLiteDatabase db = helper.getWritableDatabase();
			lastRowId = db.insertWithOnConflict(
					NewsDatabaseHelper.MARKED_TABLE_NAME, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			Log.d("DataDBHelper", "returnStatus: " + lastRowId);
		} else if (operation == DbOperation.REMOVE_SINGLE_MARKED_DATA) {
			SQLiteDatabase db = helper.getWritableDatabase();
			// Removal matches source and title, not the guid in the table key, so every marked row
			// with that source and title is deleted.
			String whereClause = NewsDatabaseHelper.COLUMN_SITE_NAME + "=?" + " AND " +
					NewsDatabaseHelper.COLUMN_TITLE+"=?";
			String[] whereArgs = new String[] { item.getSource(), item.getTitle() };

			try {
				int rows_affected = db.delete(
						NewsDatabaseHelper.MARKED_TABLE_NAME, whereClause,
						whereArgs);
				Log.d("DataDBHelper", "removed marked entry: " + rows_affected);
			} catch (Exception e) {
				Log.d("DataDBHelper", "caught exception: " + e.getMessage());
			}
		} else if (operation == DbOperation.GET_MARKED_DATA_LIST) {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor mCursor = db.query(NewsDatabaseHelper.MARKED_TABLE_NAME,
					null, null, null, null, null, null);
			Log.d("DataDBHelper", "cursor.getCount: " + mCursor.getCount());
			if (mCursor != null) {
				try {
					if (mCursor.moveToFirst()) {
						do {
							RSSFeedMessage item = new RSSFeedMessage();
							item.setSource(mCursor
									.getString(mCursor
											.getColumnIndex(NewsDatabaseHelper.COLUMN_SITE_NAME)));
							item.setTitle(mCursor
									.getString(mCursor
											.getColumnIndex(NewsDatabaseHelper.COLUMN_TITLE)));
							item.setLink(mCursor.getString(mCursor
									.getColumnIndex(NewsDatabaseHelper.COLUMN_LINK)));
							item.setGuid(mCursor.getString(mCursor
									.getColumnIndex(NewsDatabaseHelper.COLUMN_GUID)));
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(mCursor
									.getLong(mCursor
											.getColumnIndex(NewsDatabaseHelper.COLUMN_PUBDATE)));
							item.setPubDate(new SimpleDateFormat(
									"EEE, dd MMM yyyy HH:mm:ss z").format(cal
									.getTime()));
							// Rows are appended to the caller's list, again without clearing it
							// first.
							itemList.add(item);
						} while (mCursor.moveToNext());
					}
				} catch (Exception e) {
					Log.d("DataDBHelper", "exception caught: " + e.getMessage());
				} finally {
					mCursor.close();
					// MARK_UPDATED is sent on both the cursor and the null-cursor paths, and also
					// after a read exception.
					NotificationBroadcaster.getInstance().notifyListeners(
							EVENT.MARK_UPDATED);

				}
			} else {
				NotificationBroadcaster.getInstance().notifyListeners(
						EVENT.MARK_UPDATED);

			}
		} else if (operation == DbOperation.CLEAR_ALL_DATA) {
			SQLiteDatabase db = helper.getWritableDatabase();
			try {
				// A null where clause deletes every row of the news table; marked items are
				// untouched.
				db.delete(NewsDatabaseHelper.TABLE_NAME, null,
						null);
			} catch (Exception e) {
				Log.d("DataDBHelper", "caught exception: " + e.getMessage());
			}
		} else if (operation == DbOperation.CLEAR_ALL_MARKED_ENTRIES) {
			SQLiteDatabase db = helper.getWritableDatabase();
			try {
				db.delete(NewsDatabaseHelper.MARKED_TABLE_NAME, null,
						null);
			} catch (Exception e) {
				Log.d("DataDBHelper", "caught exception: " + e.getMessage());
			}
		}
		return null;
	}

}
