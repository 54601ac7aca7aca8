/*
 * Drives the article dialog's progress bar from the web view's load progress and hides the bar
 * once loading reaches 100.
 */
package com.rallelix.newsoffline.View;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class WebProgressChromeClient extends WebChromeClient
{
    final MarkedFragment fragment;
    final ProgressBar    progressBar;

    WebProgressChromeClient(
        MarkedFragment markedFragment,
        ProgressBar bar )
    {
        fragment = markedFragment;
        progressBar = bar;
    }

    @Override
    public void onProgressChanged(
        WebView view,
        int progress )

    {
        // Values of 5 or less are skipped, so the bar never drops below the 5 that
        // showArticleDialog set; for example 3 is ignored and 40 is shown.
        if( progress > 5 )
        {
            progressBar.setProgress( progress );
        }

        // At 100 the bar is hidden rather than reset, and nothing here shows it again.
        if( progress >= 100 )
        {
            progressBar.setVisibility( View.GONE );
        }
    }
}
