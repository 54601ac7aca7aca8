/*
 * Holds one article's fields, with every string starting empty, plus a Calendar and a short
 * display label built from its publication date. setPubDate tries an RFC 822-style pattern with
 * English names, then a numeric month/day/year pattern with AM/PM. If neither matches, it uses the
 * current time. Natural order is newest first, through compareTo and compareByDate.
 */
package com.rallelix.newsoffline.Model.RSS;

import com.rallelix.newsoffline.Model.DataManagement.SingleSiteData;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RSSFeedMessage implements Comparable {

	final private String className = RSSFeedMessage.class.getName();
	private String title = "";
	private String description = "";
	private String link = "";
	private String author = "";
	private String guid = "";
	/**
	 * Starts at creation time, so a message without a parsable date sorts as if it were published
	 * when it was created.
	 */
	private Calendar calendar = Calendar.getInstance();
	private String formattedDate="";
	private String source;
	private SingleSiteData.Category category;

	public RSSFeedMessage() {
	}
	
	public String getSource() {
		return source;
	}

	public void setCategory(SingleSiteData.Category category) {
		this.category = category;
	}
	
	public void setSource(String source) {
		this.source = source;
	}

	public SingleSiteData.Category getCategory() {
		return category;
	}


	@Override
	public String toString() {
		return "RSSFeedMessage [title=" + title + ", description=" + description + ", link=" + link + ", author=" + author + ", guid=" + guid + "]";
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// A null title is ignored, so getTitle never returns null; other titles are stored
		// trimmed.
		if (!(title ==null))
			this.title = title.trim();
	}

	@Override
	public int compareTo(Object arg0) {
		return compareByDate((RSSFeedMessage)arg0);
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}


	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * Matches a Category constant's name ignoring case; a null or unknown name leaves the category
	 * as it was.
	 */
	public void setCategoryByName(String category) {
		for (SingleSiteData.Category cat:SingleSiteData.Category.values())
			if (cat.name().equalsIgnoreCase(category)) {
				this.category = cat;
				break;
			}
		
	}

	public void setPubDate(String pubDate) {
		formattedDate="";
		
		DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
		
		// Reset to now before parsing, so a failed parse leaves the current time, not a date from
		// an earlier call.
		calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).parse(pubDate));
			// getShortWeekdays is indexed by DAY_OF_WEEK (1 for Sunday up to 7), and the names
			// follow the default locale. The label is the weekday name and the day of the month on
			// two lines, such as "Sun" above "7".
			formattedDate = dfs.getShortWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)] + "\n" +calendar.get(Calendar.DATE);
		} catch (Exception ex) {
		}
		
		// fallback date format
		if (formattedDate.equalsIgnoreCase(""))
			try {
				calendar.setTime(new SimpleDateFormat(
						"MM/dd/yyyy hh:mm:ss a").parse(pubDate));
				formattedDate = dfs.getShortWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)] + "\n" +calendar.get(Calendar.DATE);
			} catch (Exception ex) {
			}
		
		// Neither pattern matched, so the label describes the current time set above.
		if (formattedDate.equalsIgnoreCase(""))
			formattedDate = dfs.getShortWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)] + "\n" +calendar.get(Calendar.DATE);
	}

	public String getFormattedDate() {
		// Builds the label from the stored calendar when setPubDate has never been called.
		if (formattedDate.equalsIgnoreCase("")) {
			DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
			formattedDate = dfs.getShortWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)] + "\n" +calendar.get(Calendar.DATE);
		}
		return formattedDate;
	}

	public int compareByDate(RSSFeedMessage other) {
		// Returns a positive value when the other message is later, so sorting places this one
		// after it.
		return other.getCalendar().compareTo(this.getCalendar());
	}

}
