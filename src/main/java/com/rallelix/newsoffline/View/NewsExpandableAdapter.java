/*
 * Expandable-list adapter for LiveFragment's news list. Each group is a NewsGroup from the
 * fragment's DataManager, and each child is one RSSFeedMessage within that group. getGroupCount
 * reloads the group list from DataManager.getGroupedArticles on every call, and the other methods
 * index into that snapshot, so the count must be requested before any group or child view. Child
 * rows also show or hide the fragment's collapse button and carry their message as the view tag.
 */
package com.rallelix.newsoffline.View;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.Model.DataManagement.NewsGroup;
import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;
import com.rallelix.newsoffline.R;

import java.util.ArrayList;
import java.util.List;

class NewsExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Snapshot of the grouped articles, rebuilt by getGroupCount. It is null until that method
     * first runs.
     */
    private List groups;

    final LiveFragment owner;

    NewsExpandableAdapter(LiveFragment owner){
        this.owner = owner;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChild, getGroup and the id methods return placeholders, because the row views read
        // their data straight from groups.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if(convertView == null){
            convertView = owner.inflater.inflate(R.layout.live_child_view_item, null);
        }
        // Drawing any child past index 12 shows the collapse button, with a fade-in that starts
        // only when it was not already visible. Drawing a child at index 12 or below hides it.
        // Example: scrolling to child 13 shows the button, and drawing child 5 hides it again.
        if(childPosition>12){
            if(owner.collapseFab.getVisibility() != View.VISIBLE){
                owner.collapseFab.setVisibility(View.VISIBLE);
                owner.collapseFab.startAnimation(owner.fadeInAnimation);
            }
        }else{
            owner.collapseFab.setVisibility(View.GONE);
        }
        // Even positions are white and odd ones tinted, so the rows alternate. The colour is set
        // on every call because convertView may be a recycled row of the other parity.
        if ((childPosition % 2) == 0) {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#F0F4C3"));
        }

        CustomTextView textView = (CustomTextView) convertView.findViewById(R.id.titleViewId);
        List feedMessages = ((NewsGroup) groups.get(groupPosition)).getFeeds();
        RSSFeedMessage feedMessage = (RSSFeedMessage)feedMessages.get(childPosition);
        textView.setText(feedMessage.getTitle());
        // The tag carries the message for the shared itemClickListener.
        convertView.setOnClickListener(owner.itemClickListener);
        convertView.setTag(feedMessage);
        textView = (CustomTextView) convertView.findViewById(R.id.dateViewId);
        textView.setText(((RSSFeedMessage)feedMessages.get(childPosition)).getFormattedDate());
        textView = (CustomTextView) convertView.findViewById(R.id.siteNameViewId);
        // The third line shows what the grouping does not. In any mode other than WEBSITE it shows
        // the source. When grouped by website it shows the category, or hides the line if that
        // message has no category.
        if(owner.dataManager.getSortingMode() != DataManager.SORTING_MODE.WEBSITE){
            textView.setVisibility(View.VISIBLE);
            // A shadow radius of 0 removes any text shadow from the recycled view.
            textView.setShadowLayer(0,0,0,0);
            textView.setText("source: " + feedMessage.getSource());
        }else{
            if(feedMessage.getCategory() != null){
                textView.setVisibility(View.VISIBLE);
                textView.setShadowLayer(0,0,0,0);
                textView.setText("category: "+feedMessage.getCategory());
            }else{
                textView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads from the snapshot, so it reflects the group list as of the last getGroupCount
        // call.
        return ((NewsGroup) groups.get(groupPosition)).getFeeds().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        if(groups != null){
            groups = null;
        }
        // Copies the current grouped articles into a new list on every call, so changes in
        // DataManager show up the next time the list view asks for the count.
        groups = new ArrayList(owner.dataManager.getGroupedArticles());
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.group_view, null);
        }
        CustomTextView textView = (CustomTextView) convertView.findViewById(R.id.groupTitleTextViewId);
        // The header shows the group name followed by its message count. Example: a group named
        // World holding 8 messages shows "World (8)".
        textView.setText(((NewsGroup) groups.get(groupPosition)).getName() + " ("+((NewsGroup) groups.get(groupPosition)).getFeeds().size() +")");
        // The header colour differs between website grouping and the other modes.
        if(owner.dataManager.getSortingMode() == DataManager.SORTING_MODE.WEBSITE){
            textView.setTextColor(Color.parseColor("#9E9D24"));
        }else {
            textView.setTextColor(Color.parseColor("#0277BD"));
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.groupIndicatorId);
        // The arrow icon follows the expanded state that the list view passes in.
        if(isExpanded){
            imageView.setImageResource(R.drawable.ic_expand_less_black_24dp);
        }else{
            imageView.setImageResource(R.drawable.ic_expand_more_black_24dp);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Every id is 0, so ids are not stable, and the list view cannot match rows by id across
        // data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }
}
