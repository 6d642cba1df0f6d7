/*
 * A duration picker dialog that starts at zero and stores the chosen duration. It then notifies
 * the hosting ActivitySendAssignment, which can read the value through getSelectedTime.
 */
package com.gardanex.ingenium.atomicstudycenter.Fragment;

import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivitySendAssignment;

import mobi.upod.timedurationpicker.TimeDurationPicker;
import mobi.upod.timedurationpicker.TimeDurationPickerDialogFragment;

public class PickerDialogFragment extends TimeDurationPickerDialogFragment {

    /**
     * Stays zero until the user confirms a duration.
     */
    Long Duration =0L;

    @Override
    protected int setTimeUnits() {
        return 1;
    }

    @Override
    protected long getInitialDuration() {
        return 0;
    }

    @Override
    public void onDurationSet(TimeDurationPicker view, long duration) {
        // The duration is stored before the activity is notified, so getSelectedTime already
        // returns the new value. The cast requires the host to be ActivitySendAssignment.
        Duration = duration;
        ((ActivitySendAssignment)getActivity()).setDuration();
    }

    public long getSelectedTime(){
        return Duration;
    }
}
