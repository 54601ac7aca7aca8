/*
 * Checkbox listener that records each language toggle in the data manager's filter map and
 * prevents the last enabled language from being turned off.
 */
package com.rallelix.newsoffline.Controller;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.rallelix.newsoffline.Model.DataManagement.SingleSiteData;
import com.rallelix.newsoffline.R;

class LanguageCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final MainActivity activity;

    LanguageCheckedListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {

        // The checkbox label must match a Language constant name exactly, or valueOf throws
        // IllegalArgumentException.
        activity.dataManager.getLanguageFilters().put(SingleSiteData.Language.valueOf(button.getText().toString()), isChecked);

        // At least one language must stay selected
        if (!activity.dataManager.hasEnabledLanguage()) {
            // Re-checking the box can call this listener again, and that call finds a language
            // enabled and stops. The next line then restores the map entry.
            button.setChecked(true);
            activity.dataManager.getLanguageFilters().put(SingleSiteData.Language.valueOf(button.getText().toString()), true);

            Toast.makeText(
                    activity.activity,
                    activity.activity.getString(R.string.home_language_atleast_one),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }
}
