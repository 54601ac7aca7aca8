/*
 * Builds the three collapsible settings panels: general options, the auto-pull schedule and a
 * statistics readout. Each group holds exactly one child, which is the whole panel. Titles are
 * loaded from string resources in the constructor and indexed by group position, which must line
 * up with switch cases 0 to 2 in getChildView. Drawing a child writes view references and state
 * back onto the SettingsFragment. For the schedule panel it also schedules or cancels alarms, so
 * each redraw has side effects.
 */
package com.rallelix.newsoffline.View;

import android.database.DataSetObserver;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.rallelix.newsoffline.R;

import java.util.ArrayList;
import java.util.List;

class SettingsExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Holds the titles of the three groups in display order; getGroupCount returns this list's
     * size.
     */
    private List groupTitles = new ArrayList();
    private CustomCheckBoxView[] checkBoxes = new CustomCheckBoxView[5];
    /**
     * The settings screen whose inflater, settings store, listeners and scheduler every panel
     * uses, and whose fields getChildView fills in.
     */
    final SettingsFragment fragment;

    public SettingsExpandableAdapter(SettingsFragment fragment) {
        this.fragment = fragment;

        groupTitles.add(fragment.context.getString(R.string.settings_generalsettings));
        groupTitles.add(fragment.context.getString(R.string.settings_schedulepull));
        groupTitles.add(fragment.context.getString(R.string.settings_information));
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Every group and child id is 0, so the ids cannot be reported as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {

        // A recycled header view is reused, and only its title and arrow are reset.
        if (view == null) view = fragment.inflater.inflate(R.layout.group_view, null);

        CustomTextView groupTitleView = (CustomTextView) view.findViewById(R.id.groupTitleTextViewId);
        // The group position indexes groupTitles directly, so it must be 0 to 2.
        groupTitleView.setText((String) groupTitles.get(groupPosition));

        ImageView groupIndicator = (ImageView) view.findViewById(R.id.groupIndicatorId);
        // An open group shows the "less" arrow.
        if (isExpanded) groupIndicator.setImageResource(R.drawable.ic_expand_less_black_24dp);
        else groupIndicator.setImageResource(R.drawable.ic_expand_more_black_24dp);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        // The collapse button shows only past child position 12. Since getChildrenCount returns 1,
        // childPosition is 0 here and the button is set to GONE.
        if (childPosition > 12) {

            if (fragment.collapseFab.getVisibility() != View.VISIBLE) {
                fragment.collapseFab.setVisibility(View.VISIBLE);
                fragment.collapseFab.startAnimation(fragment.fadeIn);
            }
        }
        else fragment.collapseFab.setVisibility(View.GONE);

        // Unlike group headers, each panel is inflated fresh on every call and the passed-in view
        // is ignored. As a result, all listeners and fragment fields below are set again on each
        // redraw.
        switch(groupPosition) {

            case 0:
                view = fragment.inflater.inflate(R.layout.settings_general_settings, null);

                // A checkbox's tag holds its settings key. The listener is attached before
                // setChecked, so restoring the stored value can itself call checkedListener.
                CustomCheckBoxView checkBox = (CustomCheckBoxView) view.findViewById(R.id.checkBox2);
                checkBox.setOnCheckedChangeListener(fragment.checkedListener);
                checkBox.setChecked(fragment.settings.getBoolean(checkBox.getTag().toString()));

                checkBox = (CustomCheckBoxView) view.findViewById(R.id.checkBox4);
                checkBox.setOnCheckedChangeListener(fragment.checkedListener);
                checkBox.setChecked(fragment.settings.getBoolean(checkBox.getTag().toString()));

                checkBox = (CustomCheckBoxView) view.findViewById(R.id.checkBox5);
                checkBox.setOnCheckedChangeListener(fragment.checkedListener);
                checkBox.setChecked(fragment.settings.getBoolean(checkBox.getTag().toString()));

                // These four views are kept on the fragment and share its single clickListener.
                fragment.clearCacheTextView = (CustomTextView) view.findViewById(R.id.clearCacheTextViewId);
                fragment.clearCacheTextView.setOnClickListener(fragment.clickListener);

                fragment.clearCacheHelpView = (ImageView) view.findViewById(R.id.clearCacheHelpViewId);
                fragment.clearCacheHelpView.setOnClickListener(fragment.clickListener);

                fragment.factoryResetTextView = (CustomTextView) view.findViewById(R.id.factoryResetTextViewId);
                fragment.factoryResetTextView.setOnClickListener(fragment.clickListener);

                fragment.factoryResetHelpView = (ImageView) view.findViewById(R.id.factoryResetHelpViewId);
                fragment.factoryResetHelpView.setOnClickListener(fragment.clickListener);
                break;

            case 1:
                view = fragment.inflater.inflate(R.layout.settings_auto_sync, null);

                // A new ScheduleHourAdapter replaces the fragment's previous one each time this
                // panel is drawn.
                fragment.gridView = (GridView) view.findViewById(R.id.gridViewScheduleId);
                fragment.autoPullToggle = new ScheduleHourAdapter(fragment) ;
                fragment.gridView.setAdapter(fragment.autoPullToggle);

                // checkBox2 is looked up again here, but inside the freshly inflated schedule
                // layout, not the general panel.
                checkBox = (CustomCheckBoxView) view.findViewById(R.id.checkBox1);
                checkBox.setOnCheckedChangeListener(fragment.checkedListener);
                checkBox.setChecked(fragment.settings.getBoolean(checkBox.getTag().toString()));

                checkBox = (CustomCheckBoxView) view.findViewById(R.id.checkBox2);
                checkBox.setOnCheckedChangeListener(fragment.checkedListener);
                checkBox.setChecked(fragment.settings.getBoolean(checkBox.getTag().toString()));

                checkBox = (CustomCheckBoxView) view.findViewById(R.id.checkBox3);
                checkBox.setOnCheckedChangeListener(fragment.checkedListener);
                checkBox.setChecked(fragment.settings.getBoolean(checkBox.getTag().toString()));

                // The stored switch sets the whole panel's state. On reschedules the next alarm
                // and shows the grid at full opacity; off cancels every alarm and dims the grid to
                // 0.6.
                fragment.scheduleEnabled = fragment.settings.getBoolean("Settings_ScheduleAutoPull");

                if (fragment.scheduleEnabled == true) {
                    fragment.pullScheduler.scheduleNextAlarm();
                    fragment.gridView.setAlpha(1.0f);
                }
                else {
                    fragment.pullScheduler.cancelAllAlarms();
                    fragment.gridView.setAlpha(0.6f);
                }

                // Passes the same flag to the hour cells, so they are drawn disabled while
                // scheduling is off.
                fragment.autoPullToggle.setEnabled(fragment.scheduleEnabled);
                break;

            case 2:
                view = fragment.inflater.inflate(R.layout.settings_statistics, null);

                String statString;

                // Memory figures are read from the current runtime at the moment the panel is
                // drawn.
                Runtime runtime = Runtime.getRuntime();

                statString = "Total Cached Entries: " + 200;
                ((CustomTextView)view.findViewById(R.id.row1ViewId)).setText(statString);
                statString = "Android SDK Version: " + Build.VERSION.SDK_INT;
                ((CustomTextView)view.findViewById(R.id.row1ViewId)).setText(statString);
                statString = "Max Allowed Memory: " + fragment.dataManager.formatSize(runtime.maxMemory());
                ((CustomTextView)view.findViewById(R.id.row2ViewId)).setText(statString);
                // Used memory is the total heap minus its free part, e.g. totalMemory 48 MB and
                // freeMemory 18 MB give 30 MB, which dataManager.formatSize then formats.
                statString = "Memory Consumption: " + fragment.dataManager.formatSize(runtime.totalMemory() - runtime.freeMemory());
                ((CustomTextView)view.findViewById(R.id.row3ViewId)).setText(statString);
                // Rows 4 to 8 come from dataManager and networkManager as ready-made text or
                // counts.
                statString = "Raw Cached Entries: " + fragment.dataManager.getArticleCount();
                ((CustomTextView)view.findViewById(R.id.row4ViewId)).setText(statString);

                statString = "Connectivity: " + fragment.networkManager.getNetworkTypeName();
                ((CustomTextView)view.findViewById(R.id.row5ViewId)).setText(statString);

                statString = "Last Updated: " + fragment.dataManager.getLastUpdatedText();
                ((CustomTextView)view.findViewById(R.id.row6ViewId)).setText(statString);

                statString = "Last Pulled News Data: " + fragment.dataManager.getCurrentPulledSizeText();
                ((CustomTextView)view.findViewById(R.id.row7ViewId)).setText(statString);

                statString = "Total Pulled News Data: " + fragment.dataManager.getTotalPulledSizeText();
                ((CustomTextView)view.findViewById(R.id.row8ViewId)).setText(statString);

                break;
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Returning true lets every panel child be selected.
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
