/*
 * Wraps a page's root view and lets a ViewDragHelper move it sideways, but only when a touch
 * starts at an enabled edge. Touch events go through onInterceptTouchEvent and onTouchEvent into
 * the helper, which calls back into DragCallback. Capturing the page reveals the page below.
 * Clamping keeps the page between its rest place and one width off, toward the side of the touched
 * edge. Release picks a final left and starts the settle runnable. When the helper goes idle, a
 * page left off its rest place is popped; otherwise the page below is hidden again.
 * attachToFragment must run before any drag, since the callbacks read fragment and contentView.
 */
package com.lormevik.miaocai.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lormevik.miaocai.fragment.SupportFragment;

import java.util.List;

/**
 * Holds a page's root view. Dragging the page from an enabled edge slides it aside and shows the
 * page below; let go past CLOSE_FRACTION of the width, the page slides out and is popped,
 * otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * These equal ViewDragHelper's own edge flags, so they pass straight to setEdgeTrackingEnabled
     * and isEdgeTouched; EDGE_ALL has both bits set.
     */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT;

    /**
     * Example: on a 1080 px wide page the release must be more than 432 px from rest for the page
     * to close.
     */
    private static final float CLOSE_FRACTION = 0.4f;

    private final ViewDragHelper dragHelper;
    private SupportFragment fragment;
    private View contentView;
    private int edgeOrientation;
    /**
     * Edge of the latest touch down, set in onEdgeTouched; the clamp and the release both read it
     * to choose the slide direction.
     */
    private int trackingEdge;

    public SwipeBackLayout(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The helper takes this layout as its parent, so it can only capture direct children;
        // DragCallback decides which one.
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        setEdgeOrientation(EDGE_LEFT);
    }

    /**
     * EDGE_LEFT 1, EDGE_RIGHT 2, EDGE_ALL 3.
     */
    public void setEdgeOrientation(int orientation) {
        edgeOrientation = orientation;
        dragHelper.setEdgeTrackingEnabled(orientation);
    }

    public void attachToFragment(SupportFragment fragment, View view) {
        this.fragment = fragment;
        // Re-attaching the view already held here skips the remove and add; any other view first
        // clears out every current child.
        if (view.getParent() != this) {
            removeAllViews();
            addView(view);
        }
        contentView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees the whole
        // drag even when no child took the down.
        return true;
    }

    // Moves the released page on, frame by frame, until it rests.
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // continueSettling returns true while the view is still moving; with deferCallbacks
            // false, the change to idle and so onViewDragStateChanged run from inside this call.
            if (dragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    // The page below is hidden (GONE); it is shown while this page is dragged aside.
    private void showPreviousPage(boolean show) {
        List<Fragment> pages = fragment.getFragmentManager().getFragments();
        // Walks back from this fragment's index to the nearest earlier fragment in the same
        // container (same id); if indexOf gives -1, the loop starts at -2 and does nothing.
        for (int i = pages.indexOf(fragment) - 1; i >= 0; i--) {
            Fragment page = pages.get(i);
            if (page.getId() == fragment.getId()) {
                if (page.getView() != null) {
                    page.getView().setVisibility(show ? View.VISIBLE : View.GONE);
                }
                return;
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        // The edge is known on the touch down, before the drag is checked against the clamp below.
        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            // Flags with the left bit map to EDGE_LEFT and all others to EDGE_RIGHT, so a touch on
            // both edges counts as left.
            trackingEdge = (edgeFlags & EDGE_LEFT) != 0 ? EDGE_LEFT : EDGE_RIGHT;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content view can be captured, and only when the pointer went down on an
            // enabled edge; drags that start mid-page stay with the page's own views.
            if (child != contentView || !dragHelper.isEdgeTouched(edgeOrientation, pointerId)) {
                return false;
            }
            showPreviousPage(true);
            return true;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat a horizontal move as a drag and take it from
            // clickable children; with no edge enabled it reports 0.
            return edgeOrientation == 0 ? 0 : child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (trackingEdge == EDGE_LEFT) {
                // From the left edge the page only moves right, with left kept in 0..width; e.g.
                // for width 1080, a finger asking for -30 gives 0 and one asking for 1200 gives
                // 1080.
                return Math.min(child.getWidth(), Math.max(left, 0));
            }
            // From the right edge the mirror holds: left stays in -width..0.
            return Math.min(0, Math.max(left, -child.getWidth()));
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int width = child.getWidth();
            int finalLeft = 0;
            // Example: with width 1080, a left of 500 passes 432, so a left-edge drag settles at
            // 1080; a left of 300 settles back at 0.
            if (Math.abs(child.getLeft()) > width * CLOSE_FRACTION) {
                finalLeft = trackingEdge == EDGE_LEFT ? width : -width;
            }
            dragHelper.settleCapturedViewAt(finalLeft, 0);
            // settleCapturedViewAt only starts the scroll; the settle runnable must be posted so
            // the view actually moves frame by frame.
            ViewCompat.postOnAnimation(SwipeBackLayout.this, settle);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                // After a release has settled, any remaining offset means the page slid fully out.
                if (contentView.getLeft() != 0) {
                    fragment.pop();
                } else {
                    showPreviousPage(false);
                }
            }
        }
    }
}
