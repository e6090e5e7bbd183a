// Stand-in for PercentSmoothHandler (ISmoothTarget, kept under the obfuscated name cn.a.a.a that
// MagicProgressBar uses): a view whose percent can be set at once or moved smoothly.
package cn.a.a;

public interface a {

    float getPercent();

    void setPercent(float percent);

    void setSmoothPercent(float percent);

    void setSmoothPercent(float percent, long duration);
}
