/*
 * A static information screen built on SwipeBackFragment. It supplies only a layout and a toolbar
 * with a title and a back control. findViews assigns the toolbar and title view, which
 * setListeners then passes to setupPopToolbar.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lormevik.miaocai.fire.R;

public class FunctionIntroduceFragment extends SwipeBackFragment {

    public static FunctionIntroduceFragment newInstance() {
        Bundle args = new Bundle();
        FunctionIntroduceFragment fragment = new FunctionIntroduceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_function_introduce;
    }

    @Override
    protected void setListeners() {
        setupPopToolbar(toolbar,true,"功能介绍",titleView);
    }

    @Override
    protected void findViews() {
        // Both views come from rootView, the layout returned by getLayoutResId.
        toolbar=(Toolbar)rootView.findViewById(R.id.toolbar);
        titleView=(TextView)rootView.findViewById(R.id.tvToolbarTitle);
    }
}
