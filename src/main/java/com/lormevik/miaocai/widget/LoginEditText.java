/*
 * A text field that shows a clear icon on its right side while it holds any text, and empties the
 * field when a touch is released over the right edge. The icon is refreshed at construction and
 * after every text change through a TextWatcher. Touch handling then passes every event on to the
 * superclass.
 */
package com.lormevik.miaocai.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lormevik.miaocai.fire.R;

public class LoginEditText extends TextInputEditText {
    private Drawable clearIcon;
    private Drawable clearIconCache;
    private Context context;
    private Paint paint;

    public LoginEditText(Context context) {
        super(context);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        this.context = context;
        init();
    }

    public LoginEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void init() {
        // Two separate drawable instances are loaded: only clearIcon is shown, and clearIconCache
        // is only checked for null before touches are handled.
        clearIcon = context.getResources().getDrawable(R.drawable.clean720);
        clearIconCache = context.getResources().getDrawable(R.drawable.clean720);
        setDrawble();
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setDrawble();
            }
        });
    }

    public void setDrawble() {
        // With no text, all four compound drawables are removed, not only the right one.
        if (length() < 1) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon,
                    null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIconCache != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int touchX = (int) event.getRawX();
                int touchY = (int) event.getRawY();
                Rect rect = new Rect();
                getGlobalVisibleRect(rect);
                // The hit area is the last 50 pixels of the view's visible rect, compared against
                // the raw touch coordinates, and it is checked only on ACTION_UP.
                rect.left = rect.right - 50;
                if (rect.contains(touchX, touchY)) {
                    setText("");
                }
            }
        }
        // The event still reaches the superclass after the text is cleared, so normal focus and
        // cursor handling go on.
        return super.onTouchEvent(event);
    }
}
