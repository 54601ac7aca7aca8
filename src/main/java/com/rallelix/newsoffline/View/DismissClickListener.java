/*
 * Closes the given dialog when any view carrying this listener is tapped; the owning AboutFragment
 * is stored alongside it.
 */
package com.rallelix.newsoffline.View;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final Dialog dialog;
    final AboutFragment owner;

    DismissClickListener(AboutFragment owner, Dialog dialog) {

        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
