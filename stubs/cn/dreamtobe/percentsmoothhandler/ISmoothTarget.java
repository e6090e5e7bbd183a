// Stand-in for PercentSmoothHandler's ISmoothTarget, which MagicProgressBar implements: a view whose
// percent can be set at once or moved smoothly.
package cn.dreamtobe.percentsmoothhandler;

public interface ISmoothTarget {

    float getPercent();

    void setPercent(float percent);

    void setSmoothPercent(float percent);

    void setSmoothPercent(float percent, long duration);
}
