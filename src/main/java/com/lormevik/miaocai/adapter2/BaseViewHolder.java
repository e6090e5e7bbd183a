/*
 * Holder whose constructor calls initHolderView and tags the view with itself before subclass
 * fields are assigned; subclasses override the bindData overload they need.
 */
package com.lormevik.miaocai.adapter2;

import android.view.View;

public abstract class BaseViewHolder<T> {

    public View holderView;

    public BaseViewHolder() {
        holderView = initHolderView();
        holderView.setTag(this);
    }

    public abstract View initHolderView();
    public void bindData(T data){};
    public void bindData(T data,int position){};
    public void bindData(T data, int groupPosition, int childPosition){};
}
