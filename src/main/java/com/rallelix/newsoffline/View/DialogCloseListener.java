/*
 * Close-button handler for the full-screen article dialog that MarkedFragment builds; a tap
 * dismisses the dialog it was created with.
 */
package com.rallelix.newsoffline.View;

import android.app.Dialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener
{
    final Dialog         dialog;
    final MarkedFragment fragment;

    DialogCloseListener(
        MarkedFragment markedFragment,
        final Dialog dlg )
    {
        this.fragment = markedFragment;
        this.dialog = dlg;
    }

    @Override
    public void onClick(
        View v)

    {
        dialog.dismiss();
    }
}
