/*
 * Duration picker dialog that starts at zero, stores the duration the user confirms and then
 * notifies the host, which must be an ActivitySendAssignment because getActivity is cast to that
 * type.
 */
package com.gardanex.ingenium.enxt.Fragment;

import com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySendAssignment;

import mobi.upod.timedurationpicker.TimeDurationPicker;
import mobi.upod.timedurationpicker.TimeDurationPickerDialogFragment;

public class PickerDialogFragment extends TimeDurationPickerDialogFragment {

    Long Duration = 0l;


    @Override
    protected long getInitialDuration() {
        return 0;
    }

    @Override
    protected int setTimeUnits() {

        int timeUnits = 1;
        return timeUnits;
    }

    @Override
    public void onDurationSet(TimeDurationPicker view, long duration) {
        // Stored before the host is notified, so getSelectedTime called during setDuration already
        // returns the new value.
        Duration = duration;
        ((ActivitySendAssignment)getActivity()).setDuration();
    }

    public long getSelectedTime(){
        return Duration;
    }
}
