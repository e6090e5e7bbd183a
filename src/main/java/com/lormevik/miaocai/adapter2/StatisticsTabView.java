/*
 * Wraps an existing tab view, looking up its title, amount and state-icon children once and
 * setting the initial texts; the setters then update those children in place.
 */
package com.lormevik.miaocai.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevik.miaocai.fire.R;

public class StatisticsTabView {
    public View rootView;
    private TextView titleView;
    private TextView moneyView;
    private ImageView stateView;

    public StatisticsTabView(View rootView, String title, String money) {
        this.rootView = rootView;
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        moneyView = (TextView) rootView.findViewById(R.id.tv_money_statistics);
        stateView = (ImageView) rootView.findViewById(R.id.iv_tab_state);
        titleView.setText(title);
        moneyView.setText(money);

    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setMoneyText(String money) {
        moneyView.setText(money);
    }

    public void setMoneyTextColor(int color) {
        moneyView.setTextColor(color);
    }

    /**
     * Only the state icon's selected flag changes, which lets its drawable switch appearance; the
     * title and amount are untouched.
     */
    public void setSelected(boolean isSelect) {
        stateView.setSelected(isSelect);
    }
}
