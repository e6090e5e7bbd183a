// Stand-in for AndroidPicker (cn.qqtheme.framework): picker dialog for one of a list of strings,
// around android.widget.NumberPicker; gives the index and the text picked.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

/**
 * makeContentView reads the selected index only once; the wheel's values are indices 0 to
 * items.length - 1, shown as the item texts.
 */
public class OptionPicker extends WheelPicker {

    private final String[] items;
    private int selectedIndex;
    private OnOptionPickListener onOptionPickListener;

    private NumberPicker optionView;

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    @Override
    protected View makeContentView() {
        optionView = new NumberPicker(activity);
        optionView.setMinValue(0);
        optionView.setMaxValue(items.length - 1);
        optionView.setDisplayedValues(items);
        optionView.setWrapSelectorWheel(false);
        optionView.setValue(selectedIndex);
        return optionView;
    }

    @Override
    protected void onSubmit() {
        selectedIndex = optionView.getValue();
        if (onOptionPickListener != null) {
            onOptionPickListener.onOptionPicked(selectedIndex, items[selectedIndex]);
        }
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }
}
