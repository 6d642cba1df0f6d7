/*
 * Stand-in for time-duration-picker's TimeDurationPickerDialogFragment (mobi.upod.timedurationpicker, not served
 * in the form the app calls): an android.app.DialogFragment whose dialog (an android.app.AlertDialog) shows a
 * TimeDurationPicker filled with getInitialDuration(), an OK button that calls onDurationSet(picker, the
 * duration in milliseconds) and a Cancel button that calls nothing. setTimeUnits() is there for subclasses to
 * override as with the library; the stand-in's picker has only the hours-and-minutes layout, so its value is not
 * read.
 */
package mobi.upod.timedurationpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public abstract class TimeDurationPickerDialogFragment extends DialogFragment {

    /** The duration, in milliseconds, that the picker shows when the dialog opens. */
    protected long getInitialDuration() {
        return 0;
    }

    /** The units the picker is to show; only TimeDurationPicker.HH_MM exists here. */
    protected int setTimeUnits() {
        return TimeDurationPicker.HH_MM;
    }

    /** Called when the user confirms the dialog with OK. */
    public abstract void onDurationSet(TimeDurationPicker view, long duration);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TimeDurationPicker picker = new TimeDurationPicker(getActivity());
        picker.setDuration(getInitialDuration());
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDurationSet(picker, picker.getDuration());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
