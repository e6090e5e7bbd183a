package com.lormevik.miaocai.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lormevik.miaocai.widget.SwipeBackLayout;
import com.lormevik.miaocai.widget.SwitchButton;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Base of the app's pages. Pages are stacked in the activity's container on the activity's
 * support FragmentManager: start adds the new page, hides the one below and puts the step on the
 * back stack, so pop and the back key return to the page below. A page is told when it comes to
 * the top (onSupportVisible) and when it leaves it (onSupportInvisible), can be dragged off by its
 * edge (getSwipeBackLayout / attachToSwipeBack), and binds skin attributes (dynamicAddView).
 */
public abstract class SupportFragment extends Fragment {

    // launch modes of start(SupportFragment, int)
    public static final int STANDARD = 0;
    // the top page is of the started class: nothing is added
    public static final int SINGLETOP = 1;
    // a page of the started class is in the stack: it comes back to the top, the pages above it go
    public static final int SINGLETASK = 2;

    private SwipeBackLayout swipeBackLayout;
    private boolean supportVisible;

    public void start(SupportFragment to) {
        start(to, STANDARD);
    }

    public void start(SupportFragment to, int launchMode) {
        // A child page (e.g. of a view pager) starts from the page in the activity's container
        // that holds it, so the new page always lands in that container.
        Fragment page = this;
        while (page.getParentFragment() != null) {
            page = page.getParentFragment();
        }
        FragmentManager manager = page.getFragmentManager();
        int containerId = page.getId();
        Fragment top = manager.findFragmentById(containerId);
        String tag = to.getClass().getName();

        if (launchMode == SINGLETOP && top != null && top.getClass() == to.getClass()) {
            return;
        }
        if (launchMode == SINGLETASK && manager.findFragmentByTag(tag) != null) {
            manager.popBackStack(tag, 0);
            return;
        }

        FragmentTransaction transaction = manager.beginTransaction();
        FragmentAnimator animator = to.onCreateFragmentAnimator();
        if (animator != null) {
            transaction.setCustomAnimations(animator.getEnter(), animator.getExit(),
                    animator.getPopEnter(), animator.getPopExit());
        }
        transaction.add(containerId, to, tag);
        if (top != null) {
            transaction.hide(top);
        }
        transaction.addToBackStack(tag).commitAllowingStateLoss();
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }

    /**
     * The transition used when this page is started and popped; null means none.
     */
    protected FragmentAnimator onCreateFragmentAnimator() {
        return null;
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && !supportVisible) {
            supportVisible = true;
            onSupportVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (supportVisible) {
            supportVisible = false;
            onSupportInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden when a page is started over this one, shown again when that page is popped
        if (hidden && supportVisible) {
            supportVisible = false;
            onSupportInvisible();
        } else if (!hidden && !supportVisible && isResumed()) {
            supportVisible = true;
            onSupportVisible();
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(getActivity());
        }
        return swipeBackLayout;
    }

    /**
     * Wraps the page's root view in the swipe-back layout and returns that layout as the page's view.
     */
    public View attachToSwipeBack(View view) {
        getSwipeBackLayout().attachToFragment(this, view);
        return swipeBackLayout;
    }

    /**
     * Binds a view attribute to a skin resource. Only one skin ships, so the resource is applied now.
     */
    public void dynamicAddView(View view, String attrName, int attrValueResId) {
        if ("stateDrawable".equals(attrName)) {
            ((SwitchButton) view).setStateDrawable(ContextCompat.getDrawable(view.getContext(), attrValueResId));
        }
    }
}
