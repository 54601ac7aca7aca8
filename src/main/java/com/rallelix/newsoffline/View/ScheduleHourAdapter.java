/*
 * Supplies the 24 hour cells of the auto-pull grid. Each cell is colored from the boolean stored
 * under its own key and gets a HourClickListener that flips that value.
 */
package com.rallelix.newsoffline.View;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallelix.newsoffline.R;

class ScheduleHourAdapter extends BaseAdapter {
    final SettingsFragment owner;
    /**
     * When false, every cell is drawn disabled; it is changed through setEnabled.
     */
    private boolean enabled = true;

    ScheduleHourAdapter(SettingsFragment owner) {
        this.owner = owner;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Redraws all cells so the new enabled state takes effect.
        notifyDataSetChanged();
    }

    // one cell per hour of the day
    @Override
    public int getCount() {
        return 24;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled view is reused as is; only a null convertView causes a new item to be
        // inflated.
        if (view == null) view = owner.inflater.inflate(R.layout.schedule_time_item, null);

        CustomTextView hourTextView = (CustomTextView) view.findViewById(R.id.hourValueViewId);
        hourTextView.setText(String.valueOf(position));

        // There is one key per hour, e.g. position 0 gives "Settings_AutoPull_0";
        // HourClickListener reads this tag back.
        String hourValueTag = "Settings_AutoPull_" + position;

        hourTextView.setTag(hourValueTag);
        hourTextView.setOnClickListener(new HourClickListener(this));

        // An unset key counts as off, drawn as blue text on a light background; on swaps the two
        // colors, matching what HourClickListener paints.
        if (owner.settings.getBoolean(hourValueTag, false) == false) {

            hourTextView.setTextColor(Color.parseColor("#FF0288D1"));
            hourTextView.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
        } else {

            hourTextView.setTextColor(Color.parseColor("#FFEEEEEE"));
            hourTextView.setBackgroundColor(Color.parseColor("#FF0288D1"));
        }

        hourTextView.setEnabled(enabled);

        return view;
    }
}
