/*
 * Runs on an AsyncTask worker thread: it opens an HTTP GET to the handler's feedUrl and wraps the
 * response in a CountingInputStream. It then sends the stream to the XML pull parser when the
 * site's parser is RSS, and to the HTML parser for any other choice. Both parsers append to
 * handler.items. On success, the items are handed to the site data and sorted, the byte count is
 * recorded and REFRESH_UPDATE is broadcast. Any other outcome, including an exception, sets
 * FAILED, records size 0 and broadcasts REFRESH_FAILED, and the connection is always disconnected
 * in finally.
 */
package com.rallelix.newsoffline.Model.RSS;

import android.os.AsyncTask;
import android.util.Log;

import com.rallelix.newsoffline.Model.DataManagement.SingleSiteData;
import com.rallelix.newsoffline.Model.notification.INotificationListener;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;

import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

// Background task that downloads and parses the feed of a handler.

class FeedFetchTask extends AsyncTask<String, Void, Void> {

	final RSSFeedHandler handler;
	
	public FeedFetchTask(RSSFeedHandler handler) {
		super();
		this.handler = handler;
	}

	private HttpURLConnection connection;
	
	protected Void fetchFeed(String... arg0) {
		// Writes the handler's state from the worker thread; startFetch has already set the same
		// value.
		handler.state = RSSFeedHandler.STATE.PARSING;
		try {
			URL urlAddress = new URL(handler.feedUrl);
			connection = (HttpURLConnection) urlAddress.openConnection();
			connection.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
			
			// Both connect and read time out after 5000 ms; a stall throws, and the catch below
			// reports the failure.
			connection.setReadTimeout(5000);
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.connect();
			
			CountingInputStream cis = new CountingInputStream(handler,
					connection.getInputStream());

			if (cis != null) {

				if (handler.siteData.getParser() == SingleSiteData.PARSER.RSS) {
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(false);
	
					XmlPullParser myParser = factory.newPullParser();
					myParser.setFeature(
							XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
					// A null encoding lets the pull parser detect the character set from the
					// stream itself.
					myParser.setInput(cis, null);
	
					if (handler.parseXmlFeed(myParser))
						handler.state = RSSFeedHandler.STATE.SUCCESS;
					else
						handler.state = RSSFeedHandler.STATE.FAILED;
				} else {
					// The URL is passed so the HTML parser can build a base for resolving relative
					// article links.
					if (handler.parseHtmlFeed(urlAddress,
							handler.siteData.getParser(), cis))
						handler.state = RSSFeedHandler.STATE.SUCCESS;
					else
						handler.state = RSSFeedHandler.STATE.FAILED;
				}
				// Closing here does not clear the byte count, which is read further down.
				cis.close();
			} else
				Log.d("RSSFeedHandler", "input stream is null");
			// SUCCESS moves straight to DONE, the state onFailure treats as already reported, so a
			// later failure call cannot broadcast a second result.
			if (handler.state == RSSFeedHandler.STATE.SUCCESS) {

				handler.state = RSSFeedHandler.STATE.DONE;
				// Assigns the handler's list itself, so the site data and the handler share one
				// list.
				handler.siteData.items = handler.items;
				handler.siteData.sortItems();
				// available() returns the bytes counted, not bytes remaining, and still works
				// after close.
				handler.siteData.setLastFetchSize(cis
						.available());
				
				NotificationBroadcaster.getInstance().notifyListeners(
						INotificationListener.EVENT.REFRESH_UPDATE, handler.siteData);
			} else {
				handler.state = RSSFeedHandler.STATE.FAILED;
				handler.siteData.setLastFetchSize(0);
				NotificationBroadcaster.getInstance().notifyListeners(
						INotificationListener.EVENT.REFRESH_FAILED, handler.siteData);
			}
			Log.d("RSSFeedHandler",
					"RSS parsing: " + handler.siteData.rssLink + " - "
							+ handler.state + " - "
							+ handler.siteData.getLastFetchSize());

		} catch (Exception ex) {
			Log.d("RSSFeedHandler", "caught exception: " + ex.getMessage());
			handler.state = RSSFeedHandler.STATE.FAILED;
			handler.siteData.setLastFetchSize(0);
			NotificationBroadcaster.getInstance().notifyListeners(
					INotificationListener.EVENT.REFRESH_FAILED, handler.siteData);
		} finally {
			// Runs on every path, so the socket is released on both success and failure.
			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	/**
	 * The task's arguments are ignored; all input comes from the handler.
	 */
	@Override
	protected Void doInBackground(String... arg0) {
		return fetchFeed(arg0);
	}

}
