/*
 * Handles a tap on a marked article's title. With no usable network it shows a short toast;
 * otherwise it opens the article in the fragment's full-screen web dialog.
 */
package com.rallelix.newsoffline.View;

import android.view.View;
import android.widget.Toast;

import com.rallelix.newsoffline.Model.DataManagement.NetworkManager.NetworkConnectivityStates;

class ReadClickListener implements View.OnClickListener
{
    final MarkedAdapter adapter;

    ReadClickListener(
                      MarkedAdapter markedAdapter )
    {
        adapter = markedAdapter;
    }

    @Override
    public void onClick(
                        View view )
    {
        // Both NONE and UNKNOWN block opening, because the dialog loads the article's link over
        // the network.
        if( adapter.fragment.networkManager.getConnectivityState() == NetworkConnectivityStates.NONE
                || adapter.fragment.networkManager.getConnectivityState() == NetworkConnectivityStates.UNKNOWN )
        {
            Toast.makeText( adapter.fragment.context, "To Read Full Story Connect Network", Toast.LENGTH_SHORT ).show();
        }
        else
        {
            adapter.fragment.showArticleDialog( view );
        }
    }
}
