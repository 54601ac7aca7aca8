/*
 * Click handler that dismisses the dialog it was created with. It also keeps a LiveFragment
 * reference, but onClick touches only the dialog.
 */
package com.rallelix.newsoffline.View;

import android.app.Dialog;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final Dialog dialog;
    final LiveFragment owner;
    CloseClickListener(LiveFragment owner, final Dialog dialog){
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
