// Stand-in for AndroidPicker (cn.qqtheme.framework): base of the pickers. Each picker is an
// AlertDialog around Android's own picker widgets; OK hands the chosen values to the listener.
// The style setters only keep their values (the framework widgets draw with the theme).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public abstract class WheelPicker {

    protected final Activity activity;
    protected int textColor;
    protected int lineColor;
    protected int textSize;
    protected int offset;
    protected boolean topLineVisible = true;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    /**
     * Builds the widgets, starting from the current selection.
     */
    protected abstract View makeContentView();

    /**
     * Reads the widgets, keeps the choice as the new selection and tells the listener.
     */
    protected abstract void onSubmit();

    public void show() {
        new AlertDialog.Builder(activity)
                .setView(makeContentView())
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSubmit();
                    }
                })
                .show();
    }

    static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
