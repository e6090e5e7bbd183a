/*
 * Builds several of the app's own views on a Robolectric activity and checks what each reports
 * after a few calls, including a touch ripple traced by recording the circles it draws. Tests that
 * need layout or posted work idle the main looper before they assert.
 */
package com.lormevik.miaocai.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lormevik.miaocai.fire.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's own views, each on the input its screens give it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own freshly set-up
     * activity and can replace its content view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void fieldsAndBarsTakeWhatCodeSetsOnThem() {
        ContainsEmojiEditText field = new ContainsEmojiEditText(activity);
        field.setText("午饭");
        // The cursor sits at the end of the first text when that text is replaced; the assert
        // expects the new text, digits included, to come back unchanged.
        field.setSelection(2);
        field.setText("晚饭25元");
        assertEquals("晚饭25元", field.getText().toString());

        MagicProgressBar bar = new MagicProgressBar(activity);
        bar.setFillColor(Color.RED);
        // Setting the background colour after the fill colour must leave the fill colour as it was
        // set.
        bar.setBackgroundColor(Color.GRAY);
        assertEquals(Color.RED, bar.getFillColor());

        FlowLayout flow = new FlowLayout(activity);
        // A height spec of 0 means UNSPECIFIED with size 0; a layout with no children is expected
        // to measure to zero height.
        flow.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        assertEquals(0, flow.getMeasuredHeight());
    }

    @Test
    public void drawerOpenedWithoutAnimationIsOpen() {
        activity.setContentView(R.layout.activity_main);
        shadowOf(Looper.getMainLooper()).idle();
        DragLayout drawer = (DragLayout) activity.findViewById(R.id.dragLayout);
        drawer.open(false);
        assertEquals(DragLayout.DragStatus.Open, drawer.getStatus());
        assertTrue(drawer.getChildAt(0).isEnabled());
    }

    /** A small child after a view group, in a layout away from the screen's edge, gets a whole ripple. */
    @Test
    public void rippleCentresOnTheTouchedChildAndEnds() {
        FrameLayout host = new FrameLayout(activity);
        MaterialLayout layout = new MaterialLayout(activity);
        FrameLayout.LayoutParams at = new FrameLayout.LayoutParams(200, 200);
        at.leftMargin = 100;
        host.addView(layout, at);
        LinearLayout group = new LinearLayout(activity);
        group.addView(new View(activity), 40, 40);
        layout.addView(group, 200, 60);
        View small = new View(activity);
        RelativeLayout.LayoutParams below = new RelativeLayout.LayoutParams(60, 60);
        below.topMargin = 100;
        layout.addView(small, below);
        activity.setContentView(host);
        shadowOf(Looper.getMainLooper()).idle();

        int[] screen = new int[2];
        small.getLocationOnScreen(screen);
        // The touch is the small child's centre in screen coordinates: its screen position plus
        // half of its 60-pixel side.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, screen[0] + 30, screen[1] + 30, 0));
        final List<String> circles = new ArrayList<>();
        for (int frame = 0; frame < 40; frame++) {
            layout.draw(new Canvas() {
                @Override
                public void drawCircle(float cx, float cy, float radius, Paint paint) {
                    circles.add(cx + "," + cy);
                }
            });
        }
        // The expected centre is the touch point in the layout's own coordinates: x = 0 + 30
        // inside the child and y = top margin 100 + 30, with the host's 100-pixel left margin
        // taken out.
        assertEquals("30.0,130.0", circles.get(0));
        // Fewer than 40 circles in 40 draws means some frame drew none, so the ripple ended.
        assertTrue(circles.size() + " frames", circles.size() < 40);
    }
}
