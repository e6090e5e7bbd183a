/*
 * Renders one tally as a swipeable row and wires its two actions. Binding sets the day, category
 * icon and name, remarks, and the unsigned amount, coloured by whether the category is 收入, with
 * background art taken from the skin_state preference. Tapping the row opens AccountDetailFragment
 * for the tally. The swipe menu's delete button removes the tally locally, closes the menu,
 * notifies the home page and history bill views, and shows a confirmation that closes after 1.5
 * seconds.
 */
package com.lormevik.miaocai.adapter2;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lormevik.miaocai.dao.Tally;
import com.lormevik.miaocai.dao.TallyDaoUtils;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.fragment.AccountDetailFragment;
import com.lormevik.miaocai.fragment.MainContentFragment;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.util.CategoryIcons;
import com.lormevik.miaocai.util.ClickUtils;
import com.lormevik.miaocai.util.EventNotifier;
import com.lormevik.miaocai.util.NumberFormatUtils;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.TallyThemeUtils;
import com.lormevik.miaocai.widget.SwipeMenuLayout;

import com.lormevik.miaocai.fragment.SupportFragment;

public class HistoryBillChildHolder extends BaseViewHolder<Tally> {
    private TextView dayView;
    private ImageView classifyIconView;
    private TextView classifyNameView;
    private TextView moneyView;
    private TextView alipayTagView;
    private TextView remarksView;
    private LinearLayout contentLayout;
    private Button deleteButton;
    private SwipeMenuLayout swipeMenu;

    /**
     * This fragment serves both as the navigation host and as the dialog's context; binding does
     * nothing while it is null.
     */
    private SupportFragment fragment;

    public HistoryBillChildHolder(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View initHolderView() {
        View holderView = View.inflate(App.getInstance(), R.layout.item_historybill_child, null);
        dayView = (TextView) holderView.findViewById(R.id.tv_tally_day);
        classifyIconView = (ImageView) holderView.findViewById(R.id.iv_hb_classify_icon);
        classifyNameView = (TextView) holderView.findViewById(R.id.tv_hb_classifyName);
        moneyView = (TextView) holderView.findViewById(R.id.tv_hb_money);
        alipayTagView = (TextView) holderView.findViewById(R.id.tv_alipay_tally);
        remarksView = (TextView) holderView.findViewById(R.id.tv_content_day);
        contentLayout = (LinearLayout) holderView.findViewById(R.id.ll_historicalbill_child);
        deleteButton = (Button) holderView.findViewById(R.id.btn_delete_child);
        swipeMenu = (SwipeMenuLayout) holderView.findViewById(R.id.swipemenulayout);
        return holderView;
    }

    @Override
    public void bindData(final Tally tally) {
        // A null tally or fragment returns before any view changes, so the row keeps its previous
        // contents.
        if (tally == null || fragment == null) {
            return;
        }

        final String sourcesOfSpending = tally.getSourcesOfSpending();
        // The tag shows only when the spending source contains the marker text checked here; it is
        // hidden explicitly otherwise, so an earlier bind cannot leave it visible.
        if (!TextUtils.isEmpty(sourcesOfSpending) && sourcesOfSpending.contains("支付宝")) {
            alipayTagView.setVisibility(View.VISIBLE);
        } else {
            alipayTagView.setVisibility(View.GONE);
        }
        String tallyTime = tally.getTallyTime();
        String firstClassifyName = tally.getFirstClassifyName();
        // tallyTime needs at least eight characters: characters 4–5 become the month and 6–7 the
        // day, and the first four are skipped. A shorter value makes substring throw
        // StringIndexOutOfBoundsException.
        String date = tallyTime.substring(4, 6) + "月" + tallyTime.substring(6, 8) + "日";
        dayView.setText(date);
        CategoryIcons.getIconByStr(classifyIconView, tally.getFirstClassifyName());
        classifyNameView.setText(tally.getFirstClassifyName());
        // The amount is converted to float and formatted without its sign. The colour and
        // background depend on the category name, not on the sign.
        String money = NumberFormatUtils.formatNumAbs(tally.getAmountPaid().floatValue());
        // skin_state defaults to 0 and selects the themed income or pay background through
        // TallyThemeUtils.
        int skinState = PrefUtils.getInt(App.getInstance(), "skin_state", 0);
        if (firstClassifyName.equals("收入")) {
            int bgIncomeResId = TallyThemeUtils.getLocalIncomeTallyBg(skinState);
            moneyView.setTextColor(Color.parseColor("#3ed48f"));
            contentLayout.setBackgroundResource(bgIncomeResId);
        } else {
            int bgPayResId = TallyThemeUtils.getLocalPayTallyBg(skinState);
            moneyView.setTextColor(Color.parseColor("#eb5a5a"));
            contentLayout.setBackgroundResource(bgPayResId);
        }
        moneyView.setText("￥" + money);
        remarksView.setText(tally.getRemarks());

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick()) {

                    // type becomes 101 for tallies with the marker and 1 otherwise; the -1 is only
                    // a placeholder and is never passed on.
                    int type = -1;
                    if (!TextUtils.isEmpty(sourcesOfSpending) && sourcesOfSpending.contains("支付宝")) {
                        type = 101;
                    }
                    // When this fragment is hosted inside MainContentFragment, the parent starts
                    // the detail screen; otherwise this fragment starts it itself.
                    if(fragment.getParentFragment() instanceof MainContentFragment){
                        ((MainContentFragment) fragment.getParentFragment()).start(AccountDetailFragment.newInstall(tally,type == -1 ? 1 : type));
                    }else{
                        fragment.start(AccountDetailFragment.newInstall(tally, type == -1 ? 1 : type));
                    }
                }

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick()) {
                    // The dialog has no buttons and no listeners, so it only closes through the
                    // delayed dismiss below.
                    final SweetAlertDialog dialog = new SweetAlertDialog(fragment.getContext(), SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText("已删除!")
                            .setContentText("你已成功删除此条记录!")
                            .hideConfirmButton()
                            .showCancelButton(false)
                            .setCancelClickListener(null)
                            .setConfirmClickListener(null);
                    // The record is removed by both its tally id and local id before the update
                    // notifications are sent.
                    TallyDaoUtils.deleteOneTallyOnLocal(tally.getTallyId(), tally.getId());
                    swipeMenu.quickClose();
                    EventNotifier.notifyHomePageUpdate();
                    EventNotifier.notifyHistoryBillUpdate();
                    dialog.show();
                    App.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 1500);
                }

            }
        });
    }
}
