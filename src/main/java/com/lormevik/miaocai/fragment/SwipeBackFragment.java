/*
 * Base for fragments that close with a swipe or a back-arrow tap. It inflates its layout once,
 * sets swipes to start from every edge, and wraps the root in the swipe-back container on each
 * onCreateView. The setup helpers differ only in the menu they add and, for backout, the icon;
 * each binds the navigation tap to pop().
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.widget.SwipeBackLayout;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

// 支持滑动返回的Fragment
public abstract class SwipeBackFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(getLayoutResId(), container, false);
			// Edge orientation is set only when the layout is first inflated; a reused root keeps
			// the earlier setting.
			getSwipeBackLayout().setEdgeOrientation(SwipeBackLayout.EDGE_ALL);
			
		}
		// Unlike BaseFragment, the cached root is not returned directly but passed through
		// attachToSwipeBack every time.
		return attachToSwipeBack(rootView);
	}

	@Override
	protected FragmentAnimator onCreateFragmentAnimator() {
		// Screen transitions use the library's horizontal animator.
		return new DefaultHorizontalAnimator();

	}
    //普通标题
	protected void setupPopToolbar(Toolbar toolbar, boolean isShowTitle,
			CharSequence title, TextView titleView) {
		PrefUtils.getInt(App.getInstance(), "skin_state", 0);
		setBackNavIcon(0);
		// A back-arrow tap calls pop() to leave this screen.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop();
			}
		});
		// With isShowTitle false, the icon and tap handler are still set but the title view is
		// left alone.
		if (isShowTitle) {
			showTitle(toolbar, title, titleView);
		}

	}
     //带删除文实
	protected void setupPopToolbarWithDelete(Toolbar toolbar,
			boolean isShowTitle, CharSequence title, TextView titleView) {
		PrefUtils.getInt(App.getInstance(), "skin_state", 0);
		setBackNavIcon(0);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop();
			}
		});
		if (isShowTitle) {
			showDeleteToolbar(toolbar, title, titleView);
		}

	}
	//使用backout返回图标
	protected void setupBackoutToolbar(Toolbar toolbar,
			boolean isShowTitle, CharSequence title, TextView titleView) {
		
		// Unlike the other setups, this sets a fixed drawable on the toolbar field rather than the
		// argument, without going through setBackNavIcon.
		this.toolbar.setNavigationIcon(R.drawable.backout);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop();
			}
		});
		if (isShowTitle) {
			showTitle(toolbar, title, titleView);
		}

	}
	//toolbar带tick菜单
    protected void setupPopToolbarWithTick(Toolbar toolbar,
			boolean isShowTitle, CharSequence title, TextView titleView) {
		PrefUtils.getInt(App.getInstance(), "skin_state", 0);
		setBackNavIcon(0);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop();
			}
		});
		if (isShowTitle) {
			showTickToolbar(toolbar, title, titleView);
		}

	}
    //toolbar带write菜单
	protected void setupPopToolbarWithWrite(Toolbar toolbar,
			boolean isShowTitle, CharSequence title, TextView titleView) {
		PrefUtils.getInt(App.getInstance(), "skin_state", 0);
		setBackNavIcon(0);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop();
			}
		});
		if (isShowTitle) {
			showWriteToolbar(toolbar, title, titleView);
		}

	}
}
