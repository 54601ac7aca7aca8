/*
 * Holds one feed source: its name, language, category, feed link, the parser that reads it, and
 * the RSSFeedMessage items parsed from it or loaded back from the database. It also keeps the byte
 * size of the latest fetch and a running total.
 */
package com.rallelix.newsoffline.Model.DataManagement;

import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;

import java.util.ArrayList;
import java.util.Collections;

public class SingleSiteData implements Comparable<SingleSiteData> {

	public enum Category {
		TopStories, Technology, Business, Sports, Entertainment, LifeStyle, Education, Politics, Health, World, National, Jobs, Various;
	}

	public enum Language {
		ENGLISH, HINDI, BENGALI, MARATHI, PUNJABI, KANNADA, TAMIL, MALAYALAM;
	}

	public enum PARSER {
		RSS, ANANDBAZAR, EENADU;
	}

	public String siteName;
	public Language language;
	/**
	 * Stays RSS unless the five-argument constructor supplies another parser.
	 */
	private PARSER parser = PARSER.RSS;
	public Category category;
	public String rssLink;
	public ArrayList<RSSFeedMessage> items = new ArrayList<RSSFeedMessage>();
	private long lastFetchSize;
	private long totalFetchSize;

	public SingleSiteData(String siteName, Language language,
			Category category, String link) {
		this.language = language;
		this.siteName = siteName;
		this.category = category;
		this.rssLink = link;
	}

	public SingleSiteData(String siteName, Language language,
			Category category, String link, PARSER parser) {
		this.language = language;
		this.siteName = siteName;
		this.category = category;
		this.rssLink = link;
		this.parser = parser;
	}

	public PARSER getParser() {
		return parser;
	}

	/**
	 * Records the byte count of the latest fetch and adds it to a running total. Nothing in this
	 * class resets that total.
	 */
	public void setLastFetchSize(long lastFetchSize) {
		this.lastFetchSize = lastFetchSize;
		totalFetchSize += lastFetchSize;
	}

	/**
	 * Returns 0 for any other site, so compareTo treats every pair as equal. Sorting a list of
	 * sites therefore leaves its order unchanged, because Collections.sort is stable.
	 */
	public int compare(SingleSiteData otherObj) {
		return 0;
	}

	public long getLastFetchSize() {
		return lastFetchSize;
	}

	/**
	 * Sorts in place by RSSFeedMessage's own natural ordering; a null list is left alone.
	 */
	public void sortItems() {
		if (items != null) {
			Collections.sort(items);
		}
	}

	@Override
	public int compareTo(SingleSiteData arg0) {
		return compare(arg0);
	}

}
