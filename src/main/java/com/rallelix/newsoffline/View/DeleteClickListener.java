/*
 * Handles taps on a marked item's delete icon by asking for confirmation in a yes/no alert dialog.
 * Only the yes button, through DeleteConfirmListener, removes the article; the no button has a
 * null listener and just closes the dialog.
 */
package com.rallelix.newsoffline.View;

import android.app.AlertDialog;
import android.view.View;

import com.rallelix.newsoffline.R;

class DeleteClickListener implements View.OnClickListener
{
    final MarkedFragment  fragment;

    DeleteClickListener(
        MarkedFragment markedFragment )
    {
        fragment = markedFragment;
    }

    @Override
    public void onClick(
                        final View v )
    {
        switch( v.getId() )
        {
            case R.id.deleteImageViewId :
            {
                // The tapped view is passed to the confirm listener because its tag holds the
                // RSSFeedMessage that MarkedAdapter attached. The dialog is built on the
                // fragment's context, so the fragment's view must already exist.
                new AlertDialog.Builder( fragment.context ).setTitle( "Confirm Action" )
                                                           .setMessage( "Delete Marked Link?" )
                                                           .setIcon( android.R.drawable.ic_dialog_alert )
                                                           .setPositiveButton( android.R.string.yes, new DeleteConfirmListener( this, v ) )
                                                           .setNegativeButton( android.R.string.no, null )
                                                           .show();
                break;
            }
        }
    }
}
