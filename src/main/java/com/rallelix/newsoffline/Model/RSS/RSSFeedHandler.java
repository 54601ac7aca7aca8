/*
 * Drives one site's feed refresh. startFetch creates a fresh items list and a new FeedFetchTask,
 * which calls back into parseXmlFeed or parseHtmlFeed on a worker thread. Both parsers append
 * accepted RSSFeedMessage objects to the shared items list, tag them with the site's name and
 * category, and return true if at least one was accepted. The state goes from IDLE to PARSING,
 * then SUCCESS or FAILED, and a success becomes DONE. startFetch must run before either parser,
 * because items is null until then.
 */
package com.rallelix.newsoffline.Model.RSS;

import android.os.AsyncTask;
import android.util.Log;

import com.rallelix.newsoffline.Model.DataManagement.SingleSiteData;
import com.rallelix.newsoffline.Model.notification.INotificationListener;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.xmlpull.v1.XmlPullParser;

public class RSSFeedHandler {
	private final String TAG = "RSSFeedHandler";
	
	public static enum STATE {
		IDLE, PARSING, SUCCESS, FAILED, DONE
	};

	String feedUrl = "";
	SingleSiteData siteData;

	ArrayList items;
	/**
	 * Read and written both by the fetch task's worker thread and by whichever thread calls
	 * onFailure.
	 */
	STATE state = STATE.IDLE;

	public RSSFeedHandler(SingleSiteData siteData) {
		this.siteData = siteData;
		this.feedUrl = siteData.rssLink;
		state = STATE.IDLE;
	}

	final boolean parseHtmlFeed(URL url, SingleSiteData.PARSER parser, CountingInputStream cis) {
		try {

			String baseUri = url.getFile().substring(0, url.getFile().lastIndexOf('/'));
			baseUri = url.getProtocol() + "://" + url.getHost() + baseUri;

			// A null charset makes Jsoup detect the encoding from the page, using UTF-8 if none is
			// declared.
			Document doc = Jsoup.parse(cis, null, baseUri);
			Iterator articles;
			boolean result = false;

			if (parser == SingleSiteData.PARSER.EENADU) {
				// Each div.pann block is one article: its h2 text is the title, its p text the
				// description, and the absolute href of the link inside .pannmore is the article
				// link.
				articles = doc.select("div.pann").iterator();
				while (articles.hasNext()) {
					Element item = (Element) articles.next();
					String title = item.getElementsByTag("h2").text();
					String description = item.getElementsByTag("p").text();
					String link = item.getElementsByClass("pannmore")
							.select("a").attr("abs:href");
					Log.d(TAG, "title: " + title + " link: " + link);
					Log.d(TAG, "description: " + description);
					// An article with a blank title or an unresolvable link is skipped, not added
					// with empty fields.
					if ((!title.trim().isEmpty()) && (!link.trim().isEmpty())) {
						RSSFeedMessage msg = new RSSFeedMessage();
						msg.setLink(link);
						msg.setTitle(title);
						// The link also serves as the guid, so the same article gets the same id
						// on every fetch.
						msg.setGuid(link);
						// An empty date fails both parse patterns in RSSFeedMessage, so the item
						// is dated at the time it was parsed.
						msg.setPubDate("");
						if (!(description == null)) {
							if (!description.trim().isEmpty()) {
								msg.setDescription(description);
							}
						}
						msg.setSource(siteData.siteName);
						msg.setCategory(siteData.category);

						items.add(msg);
						result = true;
					}
				}
			} else if (parser == SingleSiteData.PARSER.ANANDBAZAR) {
				// Matches anchors that are direct children of an h2 whose class is not h2_border;
				// each anchor's text and absolute href make one article, with no description.
				articles = doc.select("h2[class!=h2_border] > a").iterator();
				while (articles.hasNext()) {
					Element item = (Element) articles.next();
					String title = item.getElementsByTag("a").text();
					String link = item.attr("abs:href");
					if ((!title.trim().isEmpty()) && (!link.trim().isEmpty())) {
						RSSFeedMessage msg = new RSSFeedMessage();

						msg.setLink(link);
						msg.setTitle(title);
						msg.setGuid(link);
						msg.setPubDate("");
						msg.setSource(siteData.siteName);
						msg.setCategory(siteData.category);
						items.add(msg);
						result = true;
					}
				}
			}
			// True when at least one article was added.
			return result;
		} catch (Exception ex) {
			// Articles appended before the exception stay in items, but returning false makes the
			// fetch task report failure.
			Log.d(TAG, "caught exception: " + ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Walks the pull-parser events once over RSS item, Atom entry or NewsHeadline elements and
	 * fills one message at a time. text holds the latest text event, and each field is set when
	 * its end tag closes. When an item closes, missing fields get defaults, and the item is kept
	 * only if its title is over 10 characters and its link over 5. Elements before the first item,
	 * such as the channel's own title, go into a starting message that is never added.
	 */
	final boolean parseXmlFeed(XmlPullParser myParser) {
		int event;
		String text = null;
		String linkAtText = null;
		// Inside an Atom entry, the link comes from the href attribute of a rel="alternate" link
		// element, not from element text.
		boolean atomEntry = false;
		boolean result = false;
		RSSFeedMessage msg = new RSSFeedMessage();

		try {
			event = myParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = myParser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					// An element with no text of its own, such as <author/>, reads an empty one.
					text = "";
					if (name.equalsIgnoreCase("item") || name.equalsIgnoreCase("entry") || name.equalsIgnoreCase("NewsHeadline")) {
						// A new message for every item, so fields never leak from the previous
						// one.
						msg = new RSSFeedMessage();
						atomEntry = name.equalsIgnoreCase("entry");
						linkAtText = null;
						text = null;
					} else if (name.equalsIgnoreCase("link")) {
						if (atomEntry) {
							String linkRel = myParser.getAttributeValue(null, "rel");
							linkAtText = null;
							// A link with no rel, or any rel other than exactly "alternate",
							// leaves linkAtText null; the item's link then falls back to the
							// site's feed URL when the item ends.
							if (linkRel!=null)
								if (linkRel.equals("alternate"))
									linkAtText = myParser.getAttributeValue(null, "href");
						}
					} else if (name.equalsIgnoreCase("guid")) {
						String permaLink = myParser.getAttributeValue(null,
								"isPermaLink");
						if (permaLink != null)
							if (permaLink.equalsIgnoreCase("true")) {
								linkAtText = myParser.getText();
								if (linkAtText != null)
									msg.setLink( linkAtText.trim());
							}
					}
					break;
				case XmlPullParser.TEXT:
					// This keeps the latest text event since the last start tag, so an end tag
					// reads the text of its own element.
					text = myParser.getText();
					break;
				case XmlPullParser.END_TAG:
					if (name.equalsIgnoreCase("title"))
						msg.setTitle(text);
					else if (name.equalsIgnoreCase("link")) {
						if (atomEntry)
							msg.setLink(linkAtText);
						else if (text!=null)
							if (!text.trim().isEmpty())
								msg.setLink(text.trim());
					} else if (name.equalsIgnoreCase("description")
							|| name.equalsIgnoreCase("summary"))
						msg.setDescription(Jsoup.parse(text).text());
					else if (name.equalsIgnoreCase("guid"))
						msg.setGuid(text);
					else if (name.equalsIgnoreCase("pubDate"))
						msg.setPubDate(text);
					else if (name.equalsIgnoreCase("author"))
						msg.setAuthor(text);
					else if (name.equalsIgnoreCase("item") || name.equalsIgnoreCase("entry") || name.equalsIgnoreCase("NewsHeadline")) {
						// Defaults in order: a null link becomes empty, an empty link becomes the
						// site's feed URL, and an empty guid becomes a random UUID, so that guid
						// differs on every fetch.
						if (msg.getLink() == null)
							msg.setLink("");
						if (msg.getLink().trim().isEmpty())
							msg.setLink(siteData.rssLink);
						if (msg.getGuid().trim().isEmpty())
							msg.setGuid(UUID.randomUUID().toString());
						try {
							// Lengths are measured after trimming: an 8-character title such as
							// "Breaking" is dropped, and at least 11 characters are needed. The
							// link test is usually passed by the feed-URL fallback.
							if ((msg.getTitle().trim().length() > 10) && (msg.getLink().trim().length() > 5)) {
								msg.setSource(siteData.siteName);
								msg.setCategory(siteData.category);
								items.add(msg);
								result = true;
							}
						} catch (Exception e) {
							// An exception while checking drops this item and replaces the
							// message; parsing goes on with the next event.
							msg = new RSSFeedMessage();
						}
					}
					break;
				default:
					break;
				}
				try {
					event = myParser.next();
				} catch (Exception ex) {
					// retry once; a second failure ends parsing
					event = myParser.next();
				}
			}
			return result;
		} catch (Exception e) {
			// Any parse failure returns false even if items were already appended, and the fetch
			// task then reports the site as failed.
			e.printStackTrace();
			Log.d(TAG, "RSSParser caught exception: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Only a RUNNING task counts; a task that is still PENDING or already FINISHED is not
	 * cancelled by onFailure.
	 */
	private boolean isFetching() {
		return ((fetchTask != null) && (fetchTask.getStatus() == AsyncTask.Status.RUNNING));
	}
	
	FeedFetchTask fetchTask;
	
	/**
	 * Makes a new task on every call, since an AsyncTask can be executed only once; the fresh list
	 * drops items from any earlier fetch.
	 */
	public void startFetch() {
		state = STATE.PARSING;
		items = new ArrayList();
		fetchTask = new FeedFetchTask(this);
		fetchTask.execute();
	}
	
	/**
	 * Cancels a running fetch, marks the handler FAILED and broadcasts REFRESH_FAILED for this
	 * site. A handler whose fetch has ended (DONE or FAILED) has reported already: its result is
	 * not counted a second time.
	 */
	public void onFailure() {
		if (state == STATE.DONE || state == STATE.FAILED)
			return;
		if (isFetching())
			fetchTask.cancel(true);
		state = STATE.FAILED;
		NotificationBroadcaster.getInstance().notifyListeners(INotificationListener.EVENT.REFRESH_FAILED, siteData);
	}

	
}
