/*
 * Groups a name with a list of feeds and a list of items. The items list starts empty, and each
 * getter returns the stored list itself, not a copy.
 */
package com.rallelix.newsoffline.Model.DataManagement;

import java.util.ArrayList;
import java.util.List;

public class NewsGroup {
	String name;
	List feeds;
	List items = new ArrayList();

	/**
	 * Leaves name and feeds null until they are set.
	 */
	public NewsGroup() {
		
	}

	public NewsGroup(String name, List feeds) {
		super();
		this.name = name;
		this.feeds = feeds;
	}

	public List getItems() {
		return items;
	}
	
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List getFeeds() {
		return feeds;
	}
}
