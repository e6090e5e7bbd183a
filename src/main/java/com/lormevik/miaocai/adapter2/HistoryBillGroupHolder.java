/*
 * Header row for one month of history, showing the month, the year, and the month's income and pay
 * totals as unsigned amounts prefixed with ￥.
 */
package com.lormevik.miaocai.adapter2;

import android.view.View;
import android.widget.TextView;

import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.HistoricalBillGroup;
import com.lormevik.miaocai.util.NumberFormatUtils;

public class HistoryBillGroupHolder extends BaseViewHolder<HistoricalBillGroup> {

    private TextView monthView;
    private TextView yearView;
    private TextView payView;
    private TextView incomeView;

    @Override
    public View initHolderView() {
        View rootView = View.inflate(App.getInstance(), R.layout.item_historybill_group, null);
        monthView = (TextView) rootView.findViewById(R.id.tv_month_group);
        payView = (TextView) rootView.findViewById(R.id.tv_month_pay);
        incomeView = (TextView) rootView.findViewById(R.id.tv_month_income);
        yearView = (TextView) rootView.findViewById(R.id.tv_year_group);
        return rootView;
    }

    @Override
    public void bindData(HistoricalBillGroup historicalBillGroup) {
        // A null group returns without touching the views.
        if (historicalBillGroup == null) {
            return;
        }
        String month = historicalBillGroup.getMonth();

        // A six-character month is split into four year characters and then two month characters,
        // each given its 年 or 月 suffix. Any other length is shown raw in the month view, and the
        // year view keeps its previous text.
        if (month.length() == 6) {
            String year = month.substring(0, 4);
            String monthOfYear = month.substring(4, 6);
            monthView.setText(monthOfYear + "月");
            yearView.setText(year + "年");
        } else {
            monthView.setText(month);
        }

        //收入和支出取绝对值
        String income = NumberFormatUtils.formatNumAbs(historicalBillGroup.getMonthIncome());
        String pay = NumberFormatUtils.formatNumAbs(historicalBillGroup.getMonthPay());
        incomeView.setText("￥" + income);
        payView.setText("￥" + pay);
    }


}
