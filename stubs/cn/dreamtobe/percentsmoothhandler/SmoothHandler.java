// Stand-in for PercentSmoothHandler's SmoothHandler, which MagicProgressBar uses: moves the target's
// percent to an aim over a duration, one step per frame on the main thread. A setPercent from
// outside stops a running move.
package cn.dreamtobe.percentsmoothhandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

public class SmoothHandler extends Handler {

    private static final int MSG_STEP = 1;
    private static final long FRAME_MS = 16;
    // Without a duration, going from 0 to 1 takes this long.
    private static final long FULL_MS = 1000;

    private final WeakReference<ISmoothTarget> targetRef;
    private float startPercent;
    private float aimPercent;
    private long startTime;
    private long duration;
    private boolean stepping;

    public SmoothHandler(WeakReference<ISmoothTarget> targetRef) {
        super(Looper.getMainLooper());
        this.targetRef = targetRef;
    }

    /**
     * Called by the target on every setPercent; one not made by this handler stops the move.
     */
    public void commitPercent(float percent) {
        if (!stepping) {
            removeMessages(MSG_STEP);
        }
    }

    public void loopSmooth(float percent) {
        ISmoothTarget target = targetRef.get();
        if (target == null) {
            return;
        }
        loopSmooth(percent, (long) (Math.abs(percent - target.getPercent()) * FULL_MS));
    }

    public void loopSmooth(float percent, long duration) {
        ISmoothTarget target = targetRef.get();
        if (target == null) {
            return;
        }
        removeMessages(MSG_STEP);
        startPercent = target.getPercent();
        aimPercent = percent;
        startTime = SystemClock.uptimeMillis();
        this.duration = duration;
        sendEmptyMessage(MSG_STEP);
    }

    @Override
    public void handleMessage(Message msg) {
        ISmoothTarget target = targetRef.get();
        if (target == null) {
            return;
        }
        float fraction = duration <= 0 ? 1 : (SystemClock.uptimeMillis() - startTime) / (float) duration;
        if (fraction > 1) {
            fraction = 1;
        }
        stepping = true;
        target.setPercent(startPercent + (aimPercent - startPercent) * fraction);
        stepping = false;
        if (fraction < 1) {
            sendEmptyMessageDelayed(MSG_STEP, FRAME_MS);
        }
    }
}
