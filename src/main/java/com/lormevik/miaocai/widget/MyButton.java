/*
 * A button that centres its text and its top drawable vertically, using the bottom drawable when
 * there is no top one. It sets a top padding and shifts the canvas before the normal drawing runs.
 */
package com.lormevik.miaocai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

public class MyButton extends Button{
    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(applyDrawableTopPadding(canvas));
    }

    private Canvas applyDrawableTopPadding(Canvas canvas) {
        Drawable[] drawables = this.getCompoundDrawables();
        if (drawables != null) {
            // getCompoundDrawables returns left, top, right and bottom, so index 1 is the top
            // drawable and index 3 the bottom one.
            Drawable drawable = drawables[1]; //top
            if (drawable == null) {
                drawable = drawables[3];
            }
            if (drawable != null) {
                //通过以上代码，你将得到button的文本的高度与drawable的高度，之后就可以开始计算了。
                //利用以上得到的高度，计算出button的实际高度：实际高度=文本高度+getCompoundDrawablePadding()（设置图片和文本间距） + 图片的高度
                float textHeight = getPaint().getTextSize();
                float drawableHeight = drawable.getIntrinsicHeight();
                float bodyHeight = textHeight + this.getCompoundDrawablePadding() + drawableHeight;
                //Padding = 控件的实际高度 - 实际高度
                int padding = (int) (this.getHeight() - bodyHeight);
                this.setPadding(0, padding, 0, 0);
                // Example: a height of 100, text of 30, drawable padding of 10 and a drawable of
                // 40 give a body of 80. That sets a top padding of 20 and a shift of -10, which
                // puts the content between 10 and 90.
                canvas.translate(0, (bodyHeight - this.getHeight()) / 2);
                Log.i("DrawableTopButton", "setPadding(0," + padding + ",0,0");
                Log.i("DrawableTopButton", "translate(0," + (bodyHeight - this.getHeight()) / 2 + ")");
            }
        }
        return canvas;
    }
}
