/*
 * A duration picker dialog that opens at zero, stores the chosen duration and notifies the host
 * ActivitySendAssignment, which reads the value back through getSelectedTime.
 */
package com.gardanex.ingenium.gurukul.Fragment;

import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivitySendAssignment;

import mobi.upod.timedurationpicker.TimeDurationPicker;
import mobi.upod.timedurationpicker.TimeDurationPickerDialogFragment;

public class PickerDialogFragment extends TimeDurationPickerDialogFragment {

    Long Duration = 0l;

    public PickerDialogFragment(){

    }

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
        // The host must be ActivitySendAssignment, or this cast fails.
        Duration = duration;
        ((ActivitySendAssignment)getActivity()).setDuration();
    }

    public long getSelectedTime(){
        return Duration;
    }

}
