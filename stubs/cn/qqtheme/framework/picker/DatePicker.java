// Stand-in for AndroidPicker (cn.qqtheme.framework): date picker dialog. Mode YEAR_MONTH_DAY uses
// android.widget.DatePicker; mode YEAR_MONTH uses two android.widget.NumberPickers. Month and day
// are given as two-digit strings ("01".."12").
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Only two modes are defined here, while AndroidPicker's DatePicker also has a month-and-day mode;
 * in this stub any mode other than YEAR_MONTH gets the full year-month-day widget.
 */
public class DatePicker extends WheelPicker {

    public static final int YEAR_MONTH_DAY = 0;
    public static final int YEAR_MONTH = 1;

    private final int mode;
    private int startYear = 1970, startMonth = 1, startDay = 1;
    private int endYear = 2050, endMonth = 12, endDay = 31;
    private int selectedYear, selectedMonth, selectedDay;
    private OnDatePickListener onDatePickListener;
    private OnYearMonthPickListener onYearMonthPickListener;

    private android.widget.DatePicker dateView;
    private NumberPicker yearView, monthView;

    public DatePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setRangeStart(int year, int month) {
        setRangeStart(year, month, 1);
    }

    public void setRangeEnd(int year, int month) {
        setRangeEnd(year, month, 31);
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setSelectedItem(int year, int month) {
        selectedYear = year;
        selectedMonth = month;
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        onDatePickListener = listener;
    }

    public void setOnDatePickListener(OnYearMonthPickListener listener) {
        onYearMonthPickListener = listener;
    }

    @Override
    protected View makeContentView() {
        if (mode == YEAR_MONTH) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            yearView = new NumberPicker(activity);
            yearView.setMinValue(startYear);
            yearView.setMaxValue(endYear);
            yearView.setWrapSelectorWheel(false);
            yearView.setValue(selectedYear);
            monthView = new NumberPicker(activity);
            monthView.setWrapSelectorWheel(false);
            updateMonthRange();
            monthView.setValue(selectedMonth);
            yearView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateMonthRange();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            layout.addView(yearView, params);
            layout.addView(monthView, new LinearLayout.LayoutParams(params));
            return layout;
        }
        dateView = new android.widget.DatePicker(activity);
        dateView.setMinDate(millis(startYear, startMonth, startDay));
        dateView.setMaxDate(millis(endYear, endMonth, endDay));
        dateView.updateDate(selectedYear, selectedMonth - 1, selectedDay);
        return dateView;
    }

    // In the first and last year of the range only the months inside the range can be picked.
    private void updateMonthRange() {
        int year = yearView.getValue();
        monthView.setMinValue(year == startYear ? startMonth : 1);
        monthView.setMaxValue(year == endYear ? endMonth : 12);
    }

    private static long millis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    @Override
    protected void onSubmit() {
        if (mode == YEAR_MONTH) {
            selectedYear = yearView.getValue();
            selectedMonth = monthView.getValue();
            if (onYearMonthPickListener != null) {
                onYearMonthPickListener.onDatePicked(String.valueOf(selectedYear), twoDigits(selectedMonth));
            }
        } else {
            selectedYear = dateView.getYear();
            selectedMonth = dateView.getMonth() + 1;
            selectedDay = dateView.getDayOfMonth();
            if (onDatePickListener != null) {
                onDatePickListener.onDatePicked(String.valueOf(selectedYear), twoDigits(selectedMonth),
                        twoDigits(selectedDay));
            }
        }
    }

    public interface OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener {
        void onDatePicked(String year, String month);
    }
}
