/*
 * Feeds the marked-articles list. Each count query re-reads the article list from the data
 * manager, and each row is filled from that snapshot with source, title and date. The title's tag
 * carries the article for ReadClickListener, and the delete icon's tag carries it for the
 * fragment's shared DeleteClickListener.
 */
package com.rallelix.newsoffline.View;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;
import com.rallelix.newsoffline.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MarkedAdapter extends BaseAdapter
{
    final MarkedFragment fragment;
    private List         items = new ArrayList();

    MarkedAdapter(
                  MarkedFragment markedFragment )
    {
        fragment = markedFragment;
    }

    @Override
    public int getCount()
    {
        // Re-reading here lets notifyDataSetChanged pick up additions and removals. getView
        // indexes this same list, so it relies on getCount having run first for the current data.
        items = Collections.synchronizedList( fragment.dataManager.getArticles() );
        return items.size();
    }

    @Override
    public Object getItem(
                          int position )
    {
        return null;
    }

    @Override
    public long getItemId(
                          int position )
    {
        return 0;
    }

    @Override
    public View getView(
                        int position,
                        View v,
                        ViewGroup parent )
    {
        // Recycled rows are reused as they are; every text, tag and listener below is set again,
        // so no stale article stays on a reused row.
        if( v == null )
        {
            v = fragment.inflater.inflate( R.layout.marked_item, null );
        }

        RSSFeedMessage p = (RSSFeedMessage) items.get( position );

        CustomTextView sourceView = (CustomTextView) v.findViewById( R.id.siteNameViewId );
        sourceView.setText( p.getSource() );

        CustomTextView titleView = (CustomTextView) v.findViewById( R.id.titleViewId );
        titleView.setText( p.getTitle() );
        // The tag carries the article, and ReadClickListener passes this view on to
        // showArticleDialog.
        titleView.setTag( p );

        CustomTextView dateView = (CustomTextView) v.findViewById( R.id.dateViewId );
        dateView.setText( p.getFormattedDate() );

        titleView.setOnClickListener( new ReadClickListener( this ) );

        // The field is overwritten for each bound row, so after a layout pass it refers to the
        // icon of the last row bound.
        fragment.deleteImageView = (ImageView) v.findViewById( R.id.deleteImageViewId );
        fragment.deleteImageView.setTag( p );
        fragment.deleteImageView.setOnClickListener( fragment.deleteClickListener );

        return v;
    }
}
