/*
 * Runs when the yes button of the delete confirmation is pressed, and removes the article stored
 * on the tapped view from the data manager.
 */
package com.rallelix.newsoffline.View;

import android.content.DialogInterface;
import android.view.View;

import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    final DeleteClickListener listener;
    final View                view;

    DeleteConfirmListener(
        DeleteClickListener deleteClickListener,
        View tagView )
    {
        listener = deleteClickListener;
        view = tagView;
    }

    @Override
    public void onClick(
        DialogInterface dialog,
        int which )

    {
        // The cast assumes the tag is an RSSFeedMessage, as MarkedAdapter sets it on every delete
        // icon.
        listener.fragment.dataManager.removeArticle( (RSSFeedMessage) view.getTag() );
    }
}
