/*
 * Group row for the category list, showing an icon chosen from the group name, the name itself and
 * a count. It overrides the two-argument bindData, so callers must use that overload.
 */
package com.lormevik.miaocai.adapter2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.util.CategoryIcons;

public class CategoryGroupHolder extends BaseViewHolder<String> {
    private ImageView iconView;
    private TextView groupNameView;
    private TextView countView;

    @Override
    public View initHolderView() {
        View holderView = View.inflate(App.getInstance(), R.layout.item_categroy_group, null);
        iconView = (ImageView) holderView.findViewById(R.id.iv_icon);
        groupNameView = (TextView) holderView.findViewById(R.id.tv_classify_group);
        countView = (TextView) holderView.findViewById(R.id.tv_classify_count);
        return holderView;
    }

    @Override
    public void bindData(String groupName, int count) {
        // A null or empty name skips every update, leaving the views with whatever a previous bind
        // set.
        if (!TextUtils.isEmpty(groupName)) {

            CategoryIcons.getIconByStr(iconView,groupName);
            groupNameView.setText(groupName);
            countView.setText(String.valueOf(count));
        }
    }


}
