/*
 * Shows two multiple-choice rows whose checks start from the engine's beauty state and the
 * StatsManager's state. Each tap writes the row's new checked state straight back to them, so the
 * sheet keeps no state of its own.
 */
package io.agora.openlive.actionsheets;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.agora.openlive.stats.StatsManager;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;

/** Beauty on the engine and video stats in the grid, each on or off. */
public class SettingsActionSheet extends ActionSheet {
    public SettingsActionSheet(Context context, RtcEngine engine, StatsManager statsManager) {
        super(context);
        title.setText("Settings");
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice,
                new String[]{"Beauty", "Video stats"}));
        list.setItemChecked(0, engine.isBeautyEnabled());
        list.setItemChecked(1, statsManager.isEnabled());
        list.setOnItemClickListener((parent, view, position, id) -> {
            // In multiple-choice mode the list has already toggled the row before this listener
            // runs, so this is the new state.
            boolean on = list.isItemChecked(position);
            // Row 0 turns beauty on or off with default BeautyOptions; row 1 turns stats on or
            // off.
            if (position == 0) engine.setBeautyEffectOptions(on, new BeautyOptions());
            else statsManager.enableStats(on);
        });
    }
}
