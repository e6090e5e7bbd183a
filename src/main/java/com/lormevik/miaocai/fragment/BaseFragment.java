/*
 * Inflates the layout a subclass names once, keeps that root across view re-creation, and then
 * runs the subclass's findViews and setListeners in that order. It also holds the host activity
 * and the toolbar and title views that subclasses assign, plus helpers that blank the toolbar's
 * own title, write text into the separate title view and add a menu. onDestroyView detaches the
 * cached root so the next onCreateView can hand it to a new container.
 */
package com.lormevik.miaocai.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.util.StringUtils;

public abstract class BaseFragment extends SupportFragment {

	protected Activity activity;
	protected Toolbar toolbar;
	protected TextView titleView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the context is not an Activity; subclasses use this field
		// for view lookups and preferences.
		activity = (Activity) context;
	}

	protected View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is inflated only the first time and reused afterwards, so its view state
		// survives the fragment's view being rebuilt.
		if (rootView == null) {
			rootView = inflater.inflate(getLayoutResId(), container, false);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// findViews must run first because setListeners works on the views it assigns.
		findViews();
		setListeners();
	}

	protected abstract int getLayoutResId();

	protected abstract void findViews();

	protected abstract void setListeners();
     //普通工具栏
	protected void showTitle(Toolbar toolbar, CharSequence title,
			TextView titleView) {
		// The toolbar's built-in title is cleared so only titleView shows text; a null or empty
		// title leaves titleView unchanged.
		toolbar.setTitle("");
		if (!StringUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}
     //toolbar 带删除菜单
	protected void showDeleteToolbar(Toolbar toolbar, CharSequence title,
			TextView titleView) {
		toolbar.setTitle("");
		if (!StringUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		toolbar.inflateMenu(R.menu.toolbar_delete);

	}
	//toolbar带tick菜单
	protected void showTickToolbar(Toolbar toolbar, CharSequence title,
			TextView titleView) {
		toolbar.setTitle("");
		if (!StringUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		toolbar.inflateMenu(R.menu.toolbar_tick);

	}
	//toolbar带write菜单
	protected void showWriteToolbar(Toolbar toolbar, CharSequence title,
			TextView titleView) {
		toolbar.setTitle("");
		if (!StringUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		toolbar.inflateMenu(R.menu.toolbar_write);

	}
       //设置首页菜单导航图标
	protected void setHomeNavIcon(int state) {
		// States 0, 1 and 2 all use the same drawable and any other value leaves the current icon;
		// the toolbar field must already be set.
		switch (state) {
		case 0:
			toolbar.setNavigationIcon(R.drawable.home_btn_memu2x);
			break;
		case 1:
			toolbar.setNavigationIcon(R.drawable.home_btn_memu2x);
			break;
		case 2:
			toolbar.setNavigationIcon(R.drawable.home_btn_memu2x);
			break;
		default:
			break;
		}
	}
        //设置返回箭头导航图标
	protected void setBackNavIcon(int state) {
		switch (state) {

		case 0:
			toolbar.setNavigationIcon(R.drawable.back_arrow_write);
			break;
		case 1:
			toolbar.setNavigationIcon(R.drawable.back_arrow_write);
			break;
		case 2:
			toolbar.setNavigationIcon(R.drawable.back_arrow_write);
			break;
		default:
			break;
		}
	}

	/**
	 * 为Fragment禁用滑动 若子类有需求滑动，则重写此方法
	 */
	public void setDragEnable(boolean isDrag) {

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (rootView != null) {
			ViewParent parent = rootView.getParent();
			// The cached rootView must leave its old parent, since a view that still has one
			// cannot be added to the next container.
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(rootView);
			}
		}
	}
}
