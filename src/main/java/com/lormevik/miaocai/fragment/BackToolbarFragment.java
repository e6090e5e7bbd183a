/*
 * Toolbar setup for fragments shown under a home-menu icon, with dragging turned back on at every
 * resume. Both setups set the icon on the inherited toolbar field, so findViews must assign that
 * field before either runs.
 */
package com.lormevik.miaocai.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.callback.PageChangeHelper;
import com.lormevik.miaocai.util.PrefUtils;

public abstract class BackToolbarFragment extends BaseFragment {
	@Override
	public void onResume() {
		super.onResume();
		// BaseFragment's version does nothing, so this only has an effect when a subclass
		// overrides setDragEnable.
		setDragEnable(true);
	}

	//带删除文实
	protected void setupBackToolbar(Toolbar toolbar, boolean isShowTitle,
			CharSequence title, TextView titleView) {
		PrefUtils.getInt(App.getInstance(), "skin_state", 0);
		setHomeNavIcon(0);
		if (isShowTitle) {
			showDeleteToolbar(toolbar, title, titleView);
		}

	}

    //点击导航按钮切换到第0页
	protected void setupBackToolbarWithPageChange(Toolbar toolbar,
			boolean isShowTitle, CharSequence title, TextView titleView) {
		PrefUtils.getInt(App.getInstance(), "skin_state", 0);
		setBackNavIcon(0);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap hands page index 0, a fresh MainContentFragment and the host activity to
				// PageChangeHelper instead of popping this fragment.
				PageChangeHelper helper = new PageChangeHelper();
				helper.setNeedPageChanged(new MainContentFragment());
				helper.sendPageChanged(0,activity);
			}
		});
		if (isShowTitle) {
			showTitle(toolbar, title, titleView);
		}

	}
}
