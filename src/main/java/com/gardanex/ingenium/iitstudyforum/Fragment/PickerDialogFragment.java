/*
 * A duration picker dialog used by ActivitySend and ActivitySendAssignment. When the user
 * confirms, it stores the chosen duration and calls the host's setDuration, which can then read
 * the value through getSelectedTime.
 */
package com.gardanex.ingenium.iitstudyforum.Fragment;

import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySendAssignment;

import mobi.upod.timedurationpicker.TimeDurationPicker;
import mobi.upod.timedurationpicker.TimeDurationPickerDialogFragment;

public class PickerDialogFragment extends TimeDurationPickerDialogFragment
{
    /**
     * Stays 0 until onDurationSet stores a picked value.
     */
    Long Duration = 0L;
    @Override
    protected long getInitialDuration()
    {
        return 0l;
    }

    @Override
    protected int setTimeUnits()
    {
        return 1;
    }

    @Override
    public void onDurationSet(TimeDurationPicker view, long duration)
    {
        Duration = duration;
        // Any host that is not an ActivitySend is cast to ActivitySendAssignment, so the dialog
        // must be shown from one of these two activities.
        if (getActivity() instanceof ActivitySend) {
            ((ActivitySend) getActivity()).setDuration();
        } else {
            ((ActivitySendAssignment)getActivity()).setDuration();
        }
    }

    public long getSelectedTime()
    {
        return Duration;
    }

}
