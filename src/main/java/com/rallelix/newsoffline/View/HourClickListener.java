/*
 * Toggles one hour cell of the auto-pull schedule. It flips the boolean stored under the cell's
 * tag, swaps the cell's text and background colors to match, and reschedules the next alarm.
 */
package com.rallelix.newsoffline.View;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class HourClickListener implements View.OnClickListener {
    final ScheduleHourAdapter adapter;

    HourClickListener(ScheduleHourAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {

        // The tag is the settings key that ScheduleHourAdapter sets, such as "Settings_AutoPull_7"
        // for hour 7.
        String tag = (String) view.getTag();
        int index = Integer.parseInt(((TextView)view).getText().toString());

        if (adapter.owner.settings.getBoolean(tag, false) == false) {

            adapter.owner.settings.putBoolean(tag, true);

            ((TextView) view).setTextColor(Color.parseColor("#FFEEEEEE"));
            view.setBackgroundColor(Color.parseColor("#FF0288D1"));

        } else {

            adapter.owner.settings.putBoolean(tag, false);
            ((TextView) view).setTextColor(Color.parseColor("#FF0288D1"));
            view.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
        }

        // Runs after every toggle so the scheduler sees the updated set of hours.
        adapter.owner.pullScheduler.scheduleNextAlarm();
    }
}
