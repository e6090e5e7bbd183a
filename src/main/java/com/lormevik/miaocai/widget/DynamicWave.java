/*
 * Draws a circular gauge filled with two moving waves and a centre label. onSizeChanged builds one
 * sine period across the view width. Each onDraw rotates that curve by two offsets into frontWave
 * and backWave, fills every column from the wave down to the bottom inside a circular clip, and
 * advances the offsets. It then writes either the progress percentage with a fixed label or
 * userText, and asks for another draw, so the view animates without stop. setProgress and the
 * colour and text setters only change state and request a redraw.
 */
package com.lormevik.miaocai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lormevik.miaocai.util.DensityUtils;
import com.lormevik.miaocai.fire.R;

/**
 * 波浪动画
 */

public class DynamicWave extends View {

    private static final float progressTextSize = 14f;
    private static final float mOtherTextSize = 11f;

    // ___________________________________________________________________
    // 波浪的目标进度百分比、当前下标进度
    private float progress;  //进度条等级，如60%.50%
    /**
     * Recomputed at the start of every onDraw from progress and height, so between draws it holds
     * the value from the last frame.
     */
    private float progressHeight; // progressHeight=progress*height,表示绘制额度起始高度
    private boolean showNumerical = true;// 判断波浪中间显示的是进度百分比还是自定义的方法
    private String userText; // 波浪当中间显示的文字

    private String displayText;
    // _____________________________________________________________

    // 属性定义
    private Context context;
    private int waveColor;
    private int textColor;
    private int width; // 波浪所在View的宽度
    private int height; //波浪所在View的高度（即波浪区域的高度）
    private float[] sineWave;// 正弦波数组
    private float[] frontWave;//波浪1
    private float[] backWave;//波浪2
    private DrawFilter drawFilter;// 画布的过滤器，开启抗锯齿和位图过滤

    private float waveFrequency; //波频率,这个值越大，波形越密集（根据实际效果调整）
    /**
     * Pixels each offset moves per frame. The two waves move at different speeds, 1.1dp and 0.8dp,
     * so they drift apart and overlap differently over time.
     */
    private int step1; //波浪移动速度(和横向比例有关)
    private int step2;
    private int shift1;//偏移量1(正弦波的相位变化很快，因此以单个像素点为最小单位，每次偏移向后偏移N个像素)
    private int shift2;


    private final Paint wavePaint;  //画笔
    private final Paint textPaint;  //画笔(中心文字画笔之一)
    private final Paint percentPaint; //画笔(中心文字画笔之二)
    private final Point center; //定义波浪的中心点

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        //1、获取自定义属性(波浪颜色和文字颜色)
        if (attrs != null) {
            // Without attrs, waveColor and textColor keep 0.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicWave);
            if (typedArray != null) {
                // When an attribute is absent, the colours fall back to the water and
                // dynamicwave_txt colour resources.
                waveColor = typedArray.getColor(R.styleable.DynamicWave_dw_wave_color, context.getResources().getColor(R.color.water));
                textColor = typedArray.getColor(R.styleable.DynamicWave_dw_text_color, context.getResources().getColor(R.color.dynamicwave_txt));
                typedArray.recycle();
            }
        }

        // 2、设置波浪移动速率
        // 定义波浪的中心点，以便于后期绘制
        center = new Point();

        // 波浪移动
        step1 = DensityUtils.dip2px(context, 1.1f); //移动，越大，波速就越快
        step2 = DensityUtils.dip2px(context, 0.8f);

        // 波浪画笔
        wavePaint = new Paint();
        // The paints take their colours once here, so later colour changes must go through
        // setmWaveColor and setmTxtColor.
        wavePaint.setColor(waveColor);
        wavePaint.setAntiAlias(true); //防锯齿
        wavePaint.setStyle(Paint.Style.FILL);// 实心

        // 画布Canvas的过滤器,开启抗锯齿和位图过滤
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        //3、百分比画笔
        percentPaint = new Paint();
        percentPaint.setAntiAlias(true);
        percentPaint.setColor(textColor);
        percentPaint.setStyle(Paint.Style.FILL);
        percentPaint.setTextSize(DensityUtils.sp2px(context, progressTextSize));
        // 文本画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DensityUtils.sp2px(context, mOtherTextSize));

        if (Build.VERSION.SDK_INT >= 14) {
            // 指定使用硬件加速
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    // 绘制波浪
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);

        //进度百分比转化成像素值,(进度条高度)
        progressHeight = height * progress;

        //定义波浪的中心点,这是因为后期垂直居中要用
        center.x = width / 2;
        center.y = height / 2;

        //裁剪区域（我们想要展示的区域是一个圆形的区域，所以我们直接裁切成一个圆形的path）
        Path path = new Path();
        path.reset();
        // The radius follows the height only, so the visible disk is as tall as the view and
        // centred horizontally.
        path.addCircle(width / 2, height / 2, height / 2, Path.Direction.CW);
        canvas.clipPath(path, Region.Op.REPLACE); // 显示区域为圆形，其他多余部分隐藏了


        // 循环画波浪
        updateWaves();// 记录新的正弦曲线，frontWave 和 backWave 保存了当前时刻的y坐标集合
        // Each column is a vertical line from the wave's top down to the bottom edge. For example,
        // height 200 and progress 0.6 give progressHeight 120, so a wave value of 0 draws from y
        // 80 to 200, and the 3dp sine moves that top up and down.
        for (int i = 0; i < width; i++) { // 逐列画竖线绘制波浪
            canvas.drawLine(i, height - frontWave[i] - progressHeight, i, height, wavePaint);
            canvas.drawLine(i, height - backWave[i] - progressHeight, i, height, wavePaint);
        }


        //不断移动,重绘形成波浪
        shift1 += step1;
        shift2 += step2;
        // After each frame, shift1 stays below width and shift2 stays at most width, so both
        // remain valid split points for the arraycopy calls in updateWaves.
        if (shift1 >= width) { // 当移动一个完整波形后,重置位移
            shift1 = 0;
        }
        if (shift2 > width) {
            shift2 = 0;
        }


        //绘制文字（进度数字要比其它字体大，我们需要调整文字，让他们相对中心水平居中，我这里没有调整基线，绘制后文字会稍有偏差）
        if (showNumerical) { //是否显示进度百分比，% 数字
            // %.0f rounds the fraction times 100, so progress 0.456 shows as 46%.
            displayText = String.format("%.0f", progress * 100) + "%";
            float percentTxtWidth = percentPaint.measureText(displayText, 0, displayText.length());
            float mTxtWidth = textPaint.measureText("预算剩余", 0, "预算剩余".length());
            // Each vertical position is a multiple of the centre height minus half the text size,
            // which puts the percentage low at 1.7 and the label near the centre at 1.1.
            canvas.drawText(displayText,
                    center.x - percentTxtWidth / 2,
                    center.y * 1.7f - DensityUtils.sp2px(context, progressTextSize) / 2,
                    percentPaint);

            canvas.drawText("预算剩余",
                    center.x - mTxtWidth / 2,
                    center.y * 1.1f - DensityUtils.sp2px(context, mOtherTextSize) / 2,
                    textPaint);
        } else {
            // userText is drawn and measured only when showNumerical is false, so it has to be set
            // through setmUserText before that mode is used.
            float mUserTextWidth = textPaint.measureText(userText, 0, userText.length());
            canvas.drawText(userText,
                    center.x - mUserTextWidth / 2,
                    center.y * 1.3f - DensityUtils.sp2px(context, mOtherTextSize) / 2,
                    textPaint);
        }

        // 持续更新画布
        postInvalidate();
    }

    /**
     * 获取当前进度条,是否显示百分比数字
     */
    public boolean isShowNumerical() {
        return showNumerical;
    }

    /**
     * 设置当前进度条
     */
    public void setProgress(float progress) {

        if (progress > 100) {
            // 如果传入的值超过100,则默认按照1.0处理（即满格状态）
            this.progress = 1;
        } else if (progress < 0) {
            // 如果传入值小于0,则默认按照0.0处理（即空格状态）
            this.progress = 0;
        } else { // 如果传入值在0~100之间,转换成百分比
            // The input is a percentage from 0 to 100 stored as a fraction: 45 becomes 0.45, 150
            // becomes 1 and -5 becomes 0.
            this.progress = (progress / 100f);
        }
        // progressHeight in this log is the value from the last draw, since only onDraw recomputes
        // it.
        Log.i("DynamicWave", "setProgress: mProgressHeight=" + progressHeight + ",mPrecent=" + this.progress + ",progress=" + progress);
        postInvalidate();
    }

    public void setmWaveColor(final int color) {
        // Changes the paint directly, while the waveColor field keeps the value read from the
        // attributes.
        this.wavePaint.setColor(color);
        postInvalidate();
    }

    public void setmTxtColor(final int color) {
        percentPaint.setColor(color);
        textPaint.setColor(color);
        postInvalidate();
    }

    public void setShowNumerical(boolean showNumerical) {
        this.showNumerical = showNumerical;
        postInvalidate();
    }

    public void setmUserText(final String text) {
        this.userText = text;
        postInvalidate();
    }


    /**
     * 更新波形
     * <p/>
     * 把原始正弦曲线 sineWave 分别按 shift1 和 shift2 循环左移,
     * 得到 frontWave 和 backWave 两条波形, 使波浪不断地移动.
     */
    private void updateWaves() {
        // 第一条波形
        // sineWave[shift1, length) -> frontWave[0, ...), sineWave[0, shift1) -> 其后
        int frontLength = sineWave.length - shift1;
        // Rotates the curve left by shift1: with width 5 and shift1 2, the front wave is s[2],
        // s[3], s[4], s[0], s[1].
        System.arraycopy(sineWave, shift1, frontWave, 0, frontLength);
        System.arraycopy(sineWave, 0, frontWave, frontLength, shift1);

        // 第二条波形
        int backLength = sineWave.length - shift2;
        System.arraycopy(sineWave, shift2, backWave, 0, backLength);
        System.arraycopy(sineWave, 0, backWave, backLength, shift2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i("DynamicWave", "onSizeChanged: 执行了");
        this.width = w;
        this.height = h;

        // 数组包含width个float元素
        sineWave = new float[width];
        // The wave arrays must match width, because onDraw indexes them for every column and
        // updateWaves copies whole lengths into them. At i = width / 4 the sine phase is π/2, so
        // the curve reaches its full 3dp height there.
        frontWave = new float[width];
        backWave = new float[width];

        // 将周期定为view总宽度,即一个正弦波对应整个View的宽度
        waveFrequency = (float) (2 * Math.PI / width);
        // 计算原始正弦曲线，振幅为3dp
        for (int i = 0; i < width; i++) {
            // sineWave[i]:存放的是原始的一条sine曲线
            sineWave[i] = (float) (0 + DensityUtils.dip2px(context, 3f) * Math.sin(waveFrequency * i));
        }
    }
}
