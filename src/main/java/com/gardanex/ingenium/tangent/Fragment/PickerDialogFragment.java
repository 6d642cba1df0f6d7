/*
 * Duration picker dialog that shows only hours and minutes and starts at zero. It stores the
 * chosen value and notifies the host ActivitySendAssignment when the user sets it.
 */
package com.gardanex.ingenium.tangent.Fragment;

import com.gardanex.ingenium.tangent.Activity.Teacher.ActivitySendAssignment;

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
        return TimeDurationPicker.HH_MM;
    }

    @Override
    public void onDurationSet(TimeDurationPicker view, long duration) {

        // The value is stored before the activity is called, so getSelectedTime already returns
        // the new value during setDuration. The cast requires the host activity to be an
        // ActivitySendAssignment.
        Duration = duration;
        ((ActivitySendAssignment)getActivity()).setDuration();
    }

    public long getSelectedTime() {
        return Duration;
    }
}
