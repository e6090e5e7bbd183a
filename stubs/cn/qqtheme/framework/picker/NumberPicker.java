// Stand-in for AndroidPicker (cn.qqtheme.framework): number picker dialog around
// android.widget.NumberPicker; gives the index in the range and the number picked.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;

/**
 * makeContentView reads range and selection only once; setRange resets the selection, so set it
 * after; picking 5 in 1..12 reports index 4.
 */
public class NumberPicker extends WheelPicker {

    private int start;
    private int end;
    private int selected;
    private OnNumberPickListener onNumberPickListener;

    private android.widget.NumberPicker numberView;

    public NumberPicker(Activity activity) {
        super(activity);
    }

    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
        this.selected = start;
    }

    public void setSelectedItem(int item) {
        selected = item;
    }

    public void setOnNumberPickListener(OnNumberPickListener listener) {
        onNumberPickListener = listener;
    }

    @Override
    protected View makeContentView() {
        numberView = new android.widget.NumberPicker(activity);
        numberView.setMinValue(start);
        numberView.setMaxValue(end);
        numberView.setWrapSelectorWheel(false);
        numberView.setValue(selected);
        return numberView;
    }

    @Override
    protected void onSubmit() {
        selected = numberView.getValue();
        if (onNumberPickListener != null) {
            onNumberPickListener.onNumberPicked(selected - start, selected);
        }
    }

    public interface OnNumberPickListener {
        void onNumberPicked(int index, Number item);
    }
}
