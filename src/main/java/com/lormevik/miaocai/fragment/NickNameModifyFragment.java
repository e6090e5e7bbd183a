/*
 * Nickname editing page: the user types a new name, and confirm posts a PassNickNameEvent carrying
 * the trimmed text, then pops back. This page does not store the name itself; subscribers to the
 * event do that. The confirm button starts disabled and is enabled by a TextWatcher only while the
 * field holds at least one character. It also listens for skin-change events to update its
 * navigation icon.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.model.event.PassNickNameEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NickNameModifyFragment extends SwipeBackFragment {

    private EditText nickNameInput;
    private Button confirmButton;


    public static NickNameModifyFragment newInstall() {

        Bundle args = new Bundle();

        NickNameModifyFragment fragment = new NickNameModifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_nick_name_modify;
    }

    @Override
    protected void setListeners() {
        setupPopToolbar(toolbar, true, "昵称修改", titleView);
        // Attaches the watcher that keeps the confirm button's enabled state in step with the
        // input.
        nickNameInput.addTextChangedListener(nickNameWatcher);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are removed, so "  mimi " is sent as "mimi".
                String nickName = nickNameInput.getText().toString().trim();

                PassNickNameEvent event = new PassNickNameEvent();
                event.setNick_name(nickName);
                // Posted before pop(), so subscribers receive the name as this page closes.
                EventBus.getDefault().post(event);

                pop();
            }
        });
    }

    @Override
    protected void findViews() {

        EventBus.getDefault().register(this);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tvToolbarTitle);
        // The input and the button are found through the activity, so they must be in its view
        // tree when this runs.
        nickNameInput = (EditText)activity.findViewById(R.id.new_nickname);
        confirmButton = (Button)activity.findViewById(R.id.nickname_button);
        // 第一次进入界面的时候禁用
        confirmButton.setEnabled(false);
    }

    // 输入内容非空时才允许点击确认按钮
    TextWatcher nickNameWatcher = new TextWatcher() {

        // Latest text passed to onTextChanged, which afterTextChanged then checks.
        private CharSequence text;
        private int selectionStart;
        private int selectionEnd;



        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            text = s;


        }

        @Override
        public void afterTextChanged(Editable s) {

            selectionStart = nickNameInput.getSelectionStart();
            selectionEnd = nickNameInput.getSelectionEnd();

            // Any non-empty text enables the button: typing "a" enables it, and deleting back to
            // length 0 disables it again.
            if (text.length() > 0 ) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        setHomeNavIcon(event.getSkinState());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for Umeng page tracking.
        MobclickAgent.onPageStart("NickNameModifyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NickNameModifyFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in findViews.
        EventBus.getDefault().unregister(this);
    }
}
