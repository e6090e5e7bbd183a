// Stand-in for Fragmentation (me.yokeyword.fragmentation.anim): horizontal slide animations, taken
// from the framework's android.R.anim. The framework has only the left-to-right slides, so a new
// page comes in from the left, and on pop the top page leaves to the right while the one below
// comes back from the left.
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {

    public DefaultHorizontalAnimator() {
        super(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
