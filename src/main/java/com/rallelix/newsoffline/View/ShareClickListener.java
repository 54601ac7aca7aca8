package com.rallelix.newsoffline.View;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;
import com.rallelix.newsoffline.R;

/**
 * Shares the article as plain text through a chooser titled live_share, with the title and link on
 * separate lines, e.g. "Headline" and "<link>" become "Headline\n<link>".
 */
class ShareClickListener implements View.OnClickListener
{
    final Fragment fragment;
    final RSSFeedMessage article;

    ShareClickListener(
        Fragment fragment,
        RSSFeedMessage article )
    {
        this.fragment = fragment;
        this.article = article;
    }

    @Override
    public void onClick(
        View v)

    {
        Intent shareIntent = new Intent();
        shareIntent.setAction( Intent.ACTION_SEND );
        shareIntent.putExtra( Intent.EXTRA_TEXT, article.getTitle() + "\n" + article.getLink() );
        shareIntent.setType( "text/plain" );

        // startActivity throws ActivityNotFoundException when nothing can show the chooser. Catching
        // it makes the tap do nothing instead of crashing.
        try
        {
            fragment.startActivity( Intent.createChooser( shareIntent, fragment.getActivity().getApplicationContext().getString( R.string.live_share ) ) );
        }
        catch( ActivityNotFoundException e )
        {

        }
    }
}
