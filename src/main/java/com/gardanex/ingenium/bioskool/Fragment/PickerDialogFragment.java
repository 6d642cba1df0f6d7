/*
 * Time-duration picker dialog that opens at zero, stores the duration the user picks and notifies
 * the host ActivitySendAssignment, which reads the value through getSelectedTime.
 */
package com.gardanex.ingenium.bioskool.Fragment;

import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivitySendAssignment;

import mobi.upod.timedurationpicker.TimeDurationPicker;
import mobi.upod.timedurationpicker.TimeDurationPickerDialogFragment;

public class PickerDialogFragment extends TimeDurationPickerDialogFragment {
    Long Duration = (long) 0;

    @Override
    protected long getInitialDuration() {
        return 0;
    }

    @Override
    protected int setTimeUnits() {
        return 1;
    }

    @Override
    public void onDurationSet(TimeDurationPicker view, long duration) {
        // Stored before setDuration is called so the activity can read the new value during that
        // call; the cast requires the host to be ActivitySendAssignment.
        Duration = duration;
        ((ActivitySendAssignment) getActivity()).setDuration();
    }

    public long getSelectedTime(){
        return Duration;
    }
}
