/*
 * WebViewClient subclass for article pages that overrides nothing. It only keeps the owning
 * fragment, so page handling stays WebViewClient's default.
 */
package com.rallelix.newsoffline.View;

import android.support.v4.app.Fragment;
import android.webkit.WebViewClient;

/**
 * Client of the full-article WebViews. With a client set, links followed in the page load in the
 * same WebView (shouldOverrideUrlLoading answers false) instead of leaving for a browser.
 */
class NewsWebViewClient extends WebViewClient {
    final Fragment owner;

    NewsWebViewClient(Fragment owner) {
        this.owner = owner;
    }
}
