/*
 * Backs the sources list, whose groups come from dataManager's language groups. Each child is one
 * source shown as a checkbox whose state lives in the source filter map. Group headers show how
 * many of their sources are checked.
 */
package com.rallelix.newsoffline.View;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.rallelix.newsoffline.Model.DataManagement.NewsGroup;
import com.rallelix.newsoffline.R;

import java.util.List;

class SourcesExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Refetched on every getGroupCount call. The other methods index into whichever list that call
     * last stored, so getGroupCount must run before them.
     */
    private List groups;
    final SourcesFragment fragment;

    SourcesExpandableAdapter(SourcesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Counts the group's sources whose filter is true; e.g. a group named "A" with four sources,
     * two of them on, is titled "A (2 /4)".
     */
    private String groupTitle(int groupPosition) {

        int checked = 0;
        int total;

        total = ((NewsGroup)groups.get(groupPosition)).getItems().size();

        for (int i = 0; i < total; i++)

            if (fragment.dataManager.getSourceFilters().get((String)((NewsGroup)groups.get(groupPosition)).getItems().get(i)))
                checked++;

        return ((NewsGroup)groups.get(groupPosition)).getName() + " (" + checked + " /" + total + ")";
    }


    @Override
    public int getGroupCount() {
        // Fetching here keeps the list in step with dataManager after notifyDataSetChanged.
        groups = fragment.dataManager.getLanguageGroups();
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((NewsGroup)groups.get(groupPosition)).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {

        // Recycled header views are reused; the title is recomputed each time so the counts stay
        // current.
        if (view == null) view = fragment.inflater.inflate(R.layout.group_view, null);

        CustomTextView groupTitleView = (CustomTextView) view.findViewById(R.id.groupTitleTextViewId);
        groupTitleView.setText(groupTitle(groupPosition));

        ImageView groupIndicator = (ImageView) view.findViewById(R.id.groupIndicatorId);
        if (isExpanded) groupIndicator.setImageResource(R.drawable.ic_expand_less_black_24dp);
        else groupIndicator.setImageResource(R.drawable.ic_expand_more_black_24dp);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        if (view == null) view = fragment.inflater.inflate(R.layout.sources_item_view, null);

        // Drawing any child past position 12 shows the collapse button, fading it in only if it is
        // not yet visible so the animation does not restart. Drawing a lower position hides it
        // again.
        if (childPosition > 12) {

            if (fragment.collapseFab.getVisibility() != View.VISIBLE) {

                fragment.collapseFab.setVisibility(View.VISIBLE);
                fragment.collapseFab.startAnimation(fragment.fadeIn);
            }
        }
        else fragment.collapseFab.setVisibility(View.GONE);

        CustomCheckBoxView checkBox = (CustomCheckBoxView) view.findViewById(R.id.checkboxId);

        // The child position indexes the group's item list, whose entries are the source names.
        String source = (String)((NewsGroup)groups.get(groupPosition)).getItems().get(childPosition);

        // The label is set before the checked state. If a recycled row's earlier listener fires on
        // setChecked, it then writes under this row's source name.
        checkBox.setText(source);
        checkBox.setChecked(fragment.dataManager.getSourceFilters().get(source));
        checkBox.setOnCheckedChangeListener(new SourceCheckListener(this));

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
