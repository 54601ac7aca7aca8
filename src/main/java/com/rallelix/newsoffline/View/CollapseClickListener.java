/*
 * Collapses the source list's open group when the collapse button is tapped, then records that no
 * group is open.
 */
package com.rallelix.newsoffline.View;

import android.view.View;

import com.rallelix.newsoffline.R;

class CollapseClickListener implements View.OnClickListener {
    final SourcesFragment fragment;

    CollapseClickListener(SourcesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.collapseFabId:

                // -1 means no open group, so nothing is collapsed; the reset to -1 runs either
                // way.
                if (fragment.expandedGroup != -1) fragment.listView.collapseGroup(fragment.expandedGroup);

                fragment.expandedGroup = -1;
                break;
        }
    }
}
