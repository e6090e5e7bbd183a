// Stand-in for AndroidPicker (cn.qqtheme.framework): time picker dialog around
// android.widget.TimePicker (mode 0 = 24-hour clock). Hour and minute are given as two-digit
// strings; a time outside the range is moved to the nearest end of it.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;

/**
 * Shows Android's own TimePicker widget, unlike the library, which draws wheels; on OK the time is
 * clamped into the set range, so 23:59 with end 22:30 reports "22","30".
 */
public class TimePicker extends WheelPicker {

    private final int mode;
    private int startHour = 0, startMinute = 0;
    private int endHour = 23, endMinute = 59;
    private int selectedHour, selectedMinute;
    private OnTimePickListener onTimePickListener;

    private android.widget.TimePicker timeView;

    public TimePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
    }

    public void setRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    public void setSelectedItem(int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        onTimePickListener = listener;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected View makeContentView() {
        timeView = new android.widget.TimePicker(activity);
        timeView.setIs24HourView(mode == 0);
        timeView.setCurrentHour(selectedHour);
        timeView.setCurrentMinute(selectedMinute);
        return timeView;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onSubmit() {
        int picked = timeView.getCurrentHour() * 60 + timeView.getCurrentMinute();
        picked = Math.max(startHour * 60 + startMinute, Math.min(endHour * 60 + endMinute, picked));
        selectedHour = picked / 60;
        selectedMinute = picked % 60;
        if (onTimePickListener != null) {
            onTimePickListener.onTimePicked(twoDigits(selectedHour), twoDigits(selectedMinute));
        }
    }

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }
}
