package com.lormevik.miaocai.activity;

import android.support.v7.app.AppCompatActivity;

import com.lormevik.miaocai.fragment.SupportFragment;

/**
 * Host of the page stack (see SupportFragment): loads the first page into a container and sends
 * the back key to onBackPressedSupport, which pops the top page or, on the last page, finishes.
 */
public class MySkinActivity extends AppCompatActivity {

    /**
     * Puts the first page into containerId. It is on the back stack too, so the stack holds one
     * entry per page.
     */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        getSupportFragmentManager().beginTransaction()
                .add(containerId, toFragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            finish();
        }
    }
}
