/*
 * Offers every available time zone as a sorted list of formatted labels and reports the chosen
 * zone's id to the hosting activity and parent fragment. onCreate builds the labels and a
 * label-to-id map. getSelection turns the stored id into its label so the list can mark it, and
 * onItemSelected maps the picked label back to an id.
 */
package cc.zenbefen.ui.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.base.StringIds;

import com.zenbefen.android.util.ValueFormatter;

import java.time.ZoneId;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

public final class TimeZonePickerDialog extends StringPickerFragment {

    /**
     * Keyed by formatted label; onItemSelected relies on it to recover the id.
     */
    private HashMap<String, String> zoneIds = new HashMap<>();
    private String[] zoneLabels = new String[0];

    public static TimeZonePickerDialog newInstance(String currentId) {
        return newInstanceWithOptions(currentId, false);
    }

    public static TimeZonePickerDialog newInstanceWithOptions(String currentId, boolean supportNone) {
        TimeZonePickerDialog dialog = new TimeZonePickerDialog();

        Bundle args = new Bundle(2);
        args.putString("selection", currentId);
        args.putBoolean("none_support", supportNone);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    protected String getTitle() {
        return getString(StringIds.prompt_timezone);
    }

    @Override
    protected String[] getItems() {
        return zoneLabels;
    }

    @Override
    protected String getSelection() {
        String id = super.getSelection();
        // With no current id nothing is preselected; an id that ZoneId does not know makes
        // ZoneId.of throw.
        if (id == null) {
            return null;
        }

        return ValueFormatter.formatTimeZone(ZoneId.of(id), true);
    }

    @Override
    protected void onItemSelected(int position, String item) {
        // A null item is reported as a null id.
        String zoneId = item == null ? null : zoneIds.get(item);

        Activity activity = getActivity();
        if (activity instanceof OnTimeZoneSelectedListener) {
            ((OnTimeZoneSelectedListener) activity).onTimeZoneSelected(zoneId);
        }

        Fragment fragment = getParentFragment();
        if (fragment instanceof OnTimeZoneSelectedListener) {
            ((OnTimeZoneSelectedListener) fragment).onTimeZoneSelected(zoneId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinkedList<String> labels = new LinkedList<>();

        Set<String> ids = ZoneId.getAvailableZoneIds();
        for (String id : ids) {
            // These ids are left out of the list; EST is matched ignoring case, and the other two
            // are matched exactly.
            if ("EST".equalsIgnoreCase(id) || "MST".equals(id) || "Asia/Hanoi".equals(id)) {
                continue;
            }

            ZoneId instance = ZoneId.of(id);
            String label = ValueFormatter.formatTimeZone(instance, true);
            zoneIds.put(label, id);
            labels.add(label);
        }

        // The order follows the displayed labels, not the zone ids.
        Collections.sort(labels, StringComparator.INSTANCE);
        zoneLabels = labels.toArray(new String[0]);
    }

    public interface OnTimeZoneSelectedListener {
        void onTimeZoneSelected(String zoneId);
    }
}
