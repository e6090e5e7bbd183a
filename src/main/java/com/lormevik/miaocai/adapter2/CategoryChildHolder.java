/*
 * Fills a FlowLayout with one clickable label per second-level category in a group. Each bind
 * clears the layout and rebuilds the labels. A tap marks the label selected and reports its first-
 * and second-level names to the CategoryFragment.
 */
package com.lormevik.miaocai.adapter2;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.fragment.CategoryFragment;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.CategroyMenu;
import com.lormevik.miaocai.util.DrawableFactory;
import com.lormevik.miaocai.util.UiUtils;
import com.lormevik.miaocai.widget.FlowLayout;

import java.util.List;

public class CategoryChildHolder extends BaseViewHolder<List<CategroyMenu.MenuListBean>> {
    private final CategoryFragment selectCallback;
    private FlowLayout flowLayout;
    private int horizontalPaddingPx;
    private int verticalPaddingPx;

    /**
     * selectCallback is assigned only after the base constructor has run initHolderView, so
     * initHolderView must not use it.
     */
    public CategoryChildHolder(CategoryFragment categoryFragment) {
        this.selectCallback = categoryFragment;
    }

    @Override
    public View initHolderView() {
        View holderView = View.inflate(App.getInstance(), R.layout.item_categroy_child, null);
        flowLayout = (FlowLayout) holderView.findViewById(R.id.flowlayout_categroy);
        return holderView;
    }

    @Override
    public void bindData(List<CategroyMenu.MenuListBean> data) {
        //先清空旧的child,防止重复添加
        if (flowLayout.getChildCount() != 0) {
            flowLayout.removeAllViews();
        }

        // The dp12 and dp8 dimensions are resolved to pixels on each bind, and the horizontal
        // value is also passed to generateDrawable for both background states.
        horizontalPaddingPx = UiUtils.getDimens(R.dimen.dp12);
        verticalPaddingPx = UiUtils.getDimens(R.dimen.dp8);
        for (final CategroyMenu.MenuListBean menu : data) {
            final TextView textView = new TextView(App.getInstance());
            textView.setText(menu.getSecondClassifyName());
            textView.setTextColor(Color.WHITE);
            //设置textview的padding值
            textView.setPadding(horizontalPaddingPx, verticalPaddingPx, horizontalPaddingPx, verticalPaddingPx);
            //设置textview居中
            textView.setGravity(Gravity.CENTER);

            // The selector combines an orange and a grey drawable;
            // DrawableFactory.generateSelector decides which state uses which.
            textView.setBackgroundDrawable(DrawableFactory.generateSelector(
                    DrawableFactory.generateDrawable(Color.parseColor("#ffa944"), horizontalPaddingPx),
                    DrawableFactory.generateDrawable(Color.parseColor("#b4b4b4"), horizontalPaddingPx)));

            textView.setClickable(true);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tapped label becomes selected; labels tapped earlier stay selected
                    // until the next bind rebuilds them.
                    textView.setSelected(true);
                    selectCallback.setResult(menu.getFirstClassifyName(), menu.getSecondClassifyName());
                }
            });

            flowLayout.addView(textView);
        }
    }
}
