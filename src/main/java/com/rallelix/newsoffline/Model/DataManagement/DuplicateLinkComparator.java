/*
 * Provides a Comparator over RSSFeedMessage objects that only tells whether two messages share a
 * guid, so it reports a match but gives no ordering.
 */
package com.rallelix.newsoffline.Model.DataManagement;

import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;

import java.util.Comparator;

class DuplicateLinkComparator implements Comparator {

		final DataManager dataManager;

		DuplicateLinkComparator(DataManager dataManager) {
			this.dataManager = dataManager;
		}

		@Override
		public int compare(Object arg0, Object arg1) {
			// Returns 0 only when the first message's guid is non-null, non-empty and equal to the
			// second's, ignoring case; any other pair returns 1, whatever their order.
			if ((((RSSFeedMessage) arg0).getGuid() != null)
					&& (!((RSSFeedMessage) arg0).getGuid().isEmpty())
					&& ((RSSFeedMessage) arg0).getGuid().equalsIgnoreCase(
							((RSSFeedMessage) arg1).getGuid())) {
				return 0;
			} else {
				return 1;
			}
		}
	}
