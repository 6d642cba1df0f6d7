/*
 * Stand-in for time-duration-picker's TimeDurationPicker (mobi.upod.timedurationpicker, not served in the form
 * the app calls): the view that holds a duration, here two number fields side by side, hours (hint "hours") and
 * minutes (hint "minutes"), in place of the library's own keypad and display. An empty field counts as 0, and
 * minutes above 59 are taken as they are (90 minutes is 1 h 30 min). Only the library's HH_MM layout (value 1,
 * which the app asks for as a plain number) exists; there is no seconds field.
 */
package mobi.upod.timedurationpicker;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TimeDurationPicker extends LinearLayout {

    public static final int HH_MM = 1;

    private final EditText hours;
    private final EditText minutes;

    public TimeDurationPicker(Context context) {
        this(context, null);
    }

    public TimeDurationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        hours = addField("hours");
        minutes = addField("minutes");
    }

    private EditText addField(String hint) {
        EditText field = new EditText(getContext());
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
        field.setHint(hint);
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return field;
    }

    /** The duration entered, in milliseconds. */
    public long getDuration() {
        return (valueOf(hours) * 60 + valueOf(minutes)) * 60 * 1000;
    }

    /** Fills the fields with a duration in milliseconds (whole minutes; a part that is 0 leaves its field empty). */
    public void setDuration(long millis) {
        long totalMinutes = millis / (60 * 1000);
        show(hours, totalMinutes / 60);
        show(minutes, totalMinutes % 60);
    }

    private static long valueOf(EditText field) {
        String text = field.getText().toString().trim();
        return TextUtils.isEmpty(text) ? 0 : Long.parseLong(text);
    }

    private static void show(EditText field, long value) {
        field.setText(value == 0 ? "" : String.valueOf(value));
    }
}
