/*
 * Shows and edits a daily reminder time and an on/off switch, keeping both in preferences under
 * "select_hour", "select_minute" and "remind_tally". The saved values are read back into the views
 * and fields when the screen is set up. Picking a new time updates the fields and preferences, and
 * restarts PushService only while the switch is on. Turning the switch on starts PushService with
 * the current hour and minute, and turning it off stops it. The fragment joins EventBus in
 * findViews and leaves it in onDestroy, so that ChangeNavigationIconEvent can restyle the back
 * icon.
 */
package com.lormevik.miaocai.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;

import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.service.PushService;
import com.lormevik.miaocai.util.EventNotifier;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.lormevik.miaocai.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteRemindFragment extends SwipeBackFragment {

    /**
     * Integer copies of the stored hour and minute. They preselect the picker and are sent to
     * PushService as int extras.
     */
    private int selectedHour, selectedMinute;
    /**
     * The "hour:minute" text shown on the button. A picked time is compared with it so that
     * picking the same time again does nothing.
     */
    private String selectedTime;
    private SwitchButton switchButton;
    private Button remindButton;

    public static NoteRemindFragment newInstance() {

        Bundle args = new Bundle();
        NoteRemindFragment fragment = new NoteRemindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_note_remind;
    }

    @Override
    protected void findViews() {
        // This registration is paired with the unregister in onDestroy. EventBus throws if the
        // same instance registers twice, so findViews must run only once per instance.
        EventBus.getDefault().register(this);
        // The button and the switch are looked up in the activity's view tree, while the toolbar
        // and title come from this fragment's rootView.
        remindButton = (Button) activity.findViewById(R.id.noteRemind_btn);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tvToolbarTitle);
        switchButton = (SwitchButton) activity.findViewById(R.id.switch_btn);
    }

    @Override
    protected void setListeners() {
        setupPopToolbar(toolbar, true, "记账提醒", titleView);
        dynamicAddView(switchButton, "stateDrawable", R.drawable.selector_switch_state);
        //获取控件状态
        boolean isChecked = PrefUtils.getBoolean(activity, "remind_tally", false);
        // 设置控件状态
        switchButton.setChecked(isChecked);


        // The defaults "20" and "00" make a first run show "20:00". Integer.parseInt("00") then
        // gives minute 0.
        String hour = PrefUtils.getString(activity, "select_hour", "20");
        String minute = PrefUtils.getString(activity, "select_minute", "00");

        selectedHour = Integer.parseInt(hour);
        selectedMinute = Integer.parseInt(minute);

        selectedTime = hour + ":" + minute;

        remindButton.setText(selectedTime);


        remindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePicker picker = new TimePicker(activity, 0);
                // The range 0:00 to 23:59 allows any minute of the day.
                picker.setRangeStart(0, 0);
                picker.setRangeEnd(23, 59);
                picker.setTextColor(Color.parseColor("#353535"));
                // An ARGB colour with alpha 0 is fully transparent, so the picker's divider lines
                // are not drawn.
                picker.setLineColor(Color.parseColor("#00000000"));
                picker.setSelectedItem(selectedHour, selectedMinute);
                picker.setTopLineVisible(false);  //没有上面分割线
                picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String selectedHour, String selectedMinute) {
                        String time = selectedHour + ":" + selectedMinute;
                        if (!time.equals(NoteRemindFragment.this.selectedTime)) {
                            NoteRemindFragment.this.selectedTime = time;
                            remindButton.setText(time);
                            NoteRemindFragment.this.selectedHour = Integer.parseInt(selectedHour);
                            NoteRemindFragment.this.selectedMinute = Integer.parseInt(selectedMinute);
                            PrefUtils.putString(activity, "select_hour", selectedHour);
                            PrefUtils.putString(activity, "select_minute", selectedMinute);
                            // When the reminder is off, only the preference changes. The new time
                            // reaches the service the next time the switch is turned on.
                            if (switchButton.isChecked()){
                                syncReminderService();
                            }
                        }
                    }
                });
                picker.show();
            }
        });


        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The service is started before the flag is saved. The toast confirms the change.
                if (isChecked) {
                    syncReminderService();
                    //存储控件当前的状态
                    PrefUtils.putBoolean(activity, "remind_tally", true);
                    ToastUtils.showToast("开启提醒");
                } else if (!isChecked) {
                    //停止提醒服务
                    Intent stopIntent = new Intent(activity, PushService.class);
                    activity.stopService(stopIntent);

                    PrefUtils.putBoolean(activity, "remind_tally", false);
                    ToastUtils.showToast("关闭提醒");
                }
            }
        });
    }

    /**
     * First calls EventNotifier.notifySideUpdate, then starts PushService with the hour and minute
     * as int extras. Starting a service that is already running delivers the new intent to the
     * running instance and does not create a second one.
     */
    private void syncReminderService() {
        EventNotifier.notifySideUpdate();
        //启动提醒服务
        Intent startIntent = new Intent(activity, PushService.class);
        startIntent.putExtra("select_hour", selectedHour);
        startIntent.putExtra("select_minute", selectedMinute);
        activity.startService(startIntent);
    }

    /**
     * MAIN delivery runs setBackNavIcon on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        setBackNavIcon(event.getSkinState());
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent page tracking is opened in onResume and closed in onPause under the same
        // page name.
        MobclickAgent.onPageStart("NoteRemindFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NoteRemindFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
