/*
 * Builds the settings screen: it shows and links third-party accounts, opens a share menu,
 * navigates to the about and theme screens, and logs the user out. findViews looks up the views,
 * reads the four stored "IsBind_*" flags from PrefUtils and registers for EventBus events;
 * setListeners then uses those fields to mark bound icons and attach handlers, so it needs
 * findViews to have run first. A successful server bind updates an icon, its flag and its
 * preference together. Logout clears the token and all four flags before it opens LoginActivity.
 */
package com.lormevik.miaocai.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.google.gson.Gson;
import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.BeanThirdBind;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.model.event.NocitceSettingEvent;
import com.lormevik.miaocai.util.ClickUtils;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One fragment serves as the click listener for the theme row, the share row and every item in the
 * share popup. It is also the ShareSDK callback for outgoing shares, and its callback methods do
 * nothing.
 */
public class SettingFragment extends SwipeBackFragment implements View.OnClickListener, PlatformActionListener {


    private Button exitBtn;
    private PercentRelativeLayout aboutLayout;
    private ImageView qqIv;
    private ImageView wechatIv;
    private ImageView sinaWeiboIv, currentThemeIv, phoneIv;
    /**
     * Created fresh on each showSharePopup call. The popup item ids in onClick dismiss it, so
     * those branches only run once a popup exists.
     */
    private PopupWindow sharePopup;
    private RelativeLayout shareLayout;
    /**
     * These mirror the preference keys IsBind_Phone, IsBind_QQ, IsBind_Wechat and
     * IsBind_Sinaweibo. They start false, are loaded in findViews, and each becomes true only
     * after the server accepts a bind or, for the phone, after a NocitceSettingEvent.
     */
    private boolean isPhoneBound = false, isQQBound = false,
            isWechatBound = false, isSinaBound = false;
    private PercentRelativeLayout changeThemeLayout;
    private MaterialDialog skinDialog;
    /**
     * Inflated once in findViews. Its three skin rows get this fragment as their click listener.
     */
    private View skinDialogView;
    private TextView blueSkinText, writeSkinText, pinkSkinText;

    /**
     * 返回一个实例化的Fragment
     */
    public static SettingFragment newInstance() {
        // The arguments Bundle is empty; the fragment takes all of its state from preferences and
        // views.
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void setListeners() {
        // The toolbar gets the title "设置". The boolean argument is passed through to the base
        // class helper.
        setupPopToolbar(toolbar, true, "设置", titleView);

        // Each of these four calls installs a click handler on an account icon. The fields they
        // use must already be set by findViews.
        setPhone_iv();
        setBind_QQ();
        setWechat_iv();
        setSina_iv();

        // A selected icon shows an account as bound, using the flags loaded in findViews. Icons
        // are only ever set to selected here and are never cleared.
        if (isPhoneBound)
            phoneIv.setSelected(true);
        if (isQQBound)
            qqIv.setSelected(true);
        if (isWechatBound)
            wechatIv.setSelected(true);
        if (isSinaBound)
            sinaWeiboIv.setSelected(true);

        // Logout always asks for confirmation first; the actual clearing happens in the dialog's
        // positive button.
        exitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                showExitDialog();


            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This pushes AboutFragment onto the fragment stack through the base class's start
                // method.
                start(AboutFragment.newInstance());
            }
        });
        // The dialog is a non-cancellable progress dialog with a maximum of 100 and a percentage
        // display. It cannot be dismissed by tapping outside it.
        skinDialog = new MaterialDialog.Builder(getContext())
                .title("换肤中")
                .content("请耐心等待")
                .canceledOnTouchOutside(false)
                .progress(false, 100, true)
                .build();
        PrefUtils.getInt(App.getInstance(), "skin_state", 0);

    }


    @Override
    protected void findViews() {

        // Registration happens here, and onDestroy unregisters. The two onUserEvent subscribers
        // only receive events between these calls.
        EventBus.getDefault().register(this);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tvToolbarTitle);
        // Unlike the toolbar views, these are looked up through the host activity's view hierarchy
        // rather than rootView, so they rely on the fragment's layout being attached to the
        // activity.
        exitBtn = (Button) activity.findViewById(R.id.exit_btn);
        aboutLayout = (PercentRelativeLayout) activity.findViewById(R.id.about_relayout);
        changeThemeLayout = (PercentRelativeLayout) activity.findViewById(R.id.prl_changeTheme);
        changeThemeLayout.setOnClickListener(this);
//==========================获取已绑定的账号===========================
        isPhoneBound = PrefUtils.getBoolean(activity, "IsBind_Phone", false);
        isQQBound = PrefUtils.getBoolean(activity, "IsBind_QQ", false);
        isWechatBound = PrefUtils.getBoolean(activity, "IsBind_Wechat", false);
        isSinaBound = PrefUtils.getBoolean(activity, "IsBind_Sinaweibo", false);
//=======================控件赋值================================
        phoneIv = (ImageView) activity.findViewById(R.id.phone_iv);
        qqIv = (ImageView) activity.findViewById(R.id.QQ_iv);
        sinaWeiboIv = (ImageView) activity.findViewById(R.id.sinaWeibo_iv);
        wechatIv = (ImageView) activity.findViewById(R.id.Wechat_iv);
        currentThemeIv = (ImageView) activity.findViewById(R.id.iv_current_theme);
        shareLayout = (RelativeLayout) activity.findViewById(R.id.share_layout);
        // Inflating with a null parent gives a detached view whose rows are wired up here before
        // the view is shown anywhere.
        skinDialogView = View.inflate(getContext(), R.layout.dialog_choose_skin, null);
        RelativeLayout blueSkinLayout = (RelativeLayout) skinDialogView.findViewById(R.id.rl_blue_skin);
        RelativeLayout writeSkinLayout = (RelativeLayout) skinDialogView.findViewById(R.id.rl_write_skin);
        RelativeLayout pinkSkinLayout = (RelativeLayout) skinDialogView.findViewById(R.id.rl_pink_skin);
        blueSkinText = (TextView) skinDialogView.findViewById(R.id.tv_blue_skin);
        writeSkinText = (TextView) skinDialogView.findViewById(R.id.tv_write_skin);
        pinkSkinText = (TextView) skinDialogView.findViewById(R.id.tv_pink_skin);
        blueSkinLayout.setOnClickListener(this);
        writeSkinLayout.setOnClickListener(this);
        pinkSkinLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. The first two cases come from the settings layout. The rest come
        // from the popup built in showSharePopup, and each of those closes the popup after it
        // acts.
        switch (v.getId()) {
            case R.id.prl_changeTheme:
                start(ThemeChangeFragment.newInstance());
                break;
            case R.id.share_layout://跳出个分享菜单
                showSharePopup();
                break;
            // share_gray is the full-screen frame behind the menu, so tapping outside the menu
            // items dismisses the popup.
            case R.id.share_gray:
                sharePopup.dismiss();
                break;
            // The share call only hands a request to ShareSDK, so the popup is dismissed right
            // away without waiting for a result.
            case R.id.qqShare_text:
                //分享到qq
                shareToQQ();
                sharePopup.dismiss();
                break;
            case R.id.weixinShare_text:
                //分享到微信
                shareToWechat();
                sharePopup.dismiss();
                break;
            case R.id.wechatMoment_text:
                //分享到朋友圈
                shareToWechatMoments();
                sharePopup.dismiss();
                break;
            case R.id.xinlangweibo_text:
                //分享到新浪微博
                shareToSinaWeibo();
                sharePopup.dismiss();
                break;
            case R.id.exitshare_btn:
                sharePopup.dismiss();
                break;
        }
    }

    /**
     * Each share method builds the same text, link and image and uses share type 4. It registers
     * this fragment as the listener, so success, error and cancel are all ignored by the empty
     * callbacks below.
     */
    private void shareToSinaWeibo() {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText("语音记账软件中的吴彦祖，超高颜值加上便捷操作，记录点滴收支让心情更美丽！");
        sp.setTitleUrl("http://phone.app.example/youcai/phone_page/share.jsp"); // 标题的超链接
        sp.setShareType(4);
        sp.setImageUrl("http://203.0.113.10/youcai/user/getImg/shenhe/miaocai_logo.png");
        // The platform is fetched with the activity as context, and share runs asynchronously
        // through the library.
        Platform sina = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
        sina.setPlatformActionListener(this);
        sina.share(sp);
    }

    private void shareToWechatMoments() {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setText("语音记账软件中的吴彦祖，超高颜值加上便捷操作，记录点滴收支让心情更美丽！");
        sp.setUrl("http://phone.app.example/youcai/phone_page/share.jsp");
        sp.setShareType(4);
        sp.setImageUrl("http://203.0.113.10/youcai/user/getImg/shenhe/miaocai_logo.png");
        Platform wechatMoment = ShareSDK.getPlatform(activity, WechatMoments.NAME);
        wechatMoment.setPlatformActionListener(this);
        wechatMoment.share(sp);
    }

    /**
     * The WeChat variants set the link with setUrl, while QQ and Weibo set it with setTitleUrl.
     */
    private void shareToWechat() {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setText("语音记账软件中的吴彦祖，超高颜值加上便捷操作，记录点滴收支让心情更美丽！");
        sp.setUrl("http://phone.app.example/youcai/phone_page/share.jsp");
        sp.setImageUrl("http://203.0.113.10/youcai/user/getImg/shenhe/miaocai_logo.png");
        sp.setShareType(4);
        Platform wechat = ShareSDK.getPlatform(activity, Wechat.NAME);
        wechat.setPlatformActionListener(this);
        wechat.share(sp);
    }

    private void shareToQQ() {
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setText("语音记账软件中的吴彦祖，超高颜值加上便捷操作，记录点滴收支让心情更美丽！");
        sp.setTitleUrl("http://phone.app.example/youcai/phone_page/share.jsp"); // 标题的超链接
        sp.setImageUrl("http://203.0.113.10/youcai/user/getImg/shenhe/miaocai_logo.png");
        sp.setShareType(4);
        Platform qq = ShareSDK.getPlatform(activity, QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    /**
     * 显示分享菜单
     */
    private void showSharePopup() {
        // Inflating with a null parent means the layout's root attributes are not applied; the
        // popup size below fixes the dimensions instead.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.item_share, null);
        // The popup is sized to the full screen dimensions stored in App and is focusable (true),
        // so it takes touches until it is dismissed.
        sharePopup = new PopupWindow(contentView, App.screenWidth, App.screenHeight, true);
        sharePopup.setContentView(contentView);
        TextView qqext = (TextView) contentView.findViewById(R.id.qqShare_text);//QQshare text
        TextView weixintext = (TextView) contentView.findViewById(R.id.weixinShare_text);//wechat share text
        TextView friendstext = (TextView) contentView.findViewById(R.id.wechatMoment_text);//朋友圈
        TextView xinlangtext = (TextView) contentView.findViewById(R.id.xinlangweibo_text);
        Button exitshareBtn = (Button) contentView.findViewById(R.id.exitshare_btn);
        FrameLayout shareGray = (FrameLayout) contentView.findViewById(R.id.share_gray);
        qqext.setOnClickListener(this);
        weixintext.setOnClickListener(this);
        friendstext.setOnClickListener(this);
        xinlangtext.setOnClickListener(this);
        exitshareBtn.setOnClickListener(this);
        shareGray.setOnClickListener(this);
        View rootview = activity.getWindow().getDecorView();
        // Anchoring to the decor view with Gravity.BOTTOM and no offset places the popup over the
        // whole activity window.
        sharePopup.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Tapping the phone icon opens the bind screen only when no phone is bound. After a phone bind
     * completes, the icon is updated by the NocitceSettingEvent subscriber, not here.
     */
    public void setPhone_iv() {
        phoneIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // ClickUtils.isFastDoubleClick filters out rapid repeat taps, so one tap does not
                // open the bind screen twice.
                if (!ClickUtils.isFastDoubleClick()) {
                    if (!isPhoneBound)
                        start(BindPhoneFragment.newInstall());
                    else
                        ToastUtils.showToast("电话已经绑定");
                }
            }
        });

    }

    public void setBind_QQ() {
        qqIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (!ClickUtils.isFastDoubleClick()) {
                    if (!isQQBound) {

                        //授权
                        Platform plat = ShareSDK.getPlatform(activity, QQ.NAME);
                        // The account is authorized again from scratch each time:
                        // SSOSetting(false) turns off client single sign-on, removeAccount clears
                        // any cached authorization, and showUser(null) starts authorization and
                        // fetches the current user.
                        plat.SSOSetting(false);
                        plat.removeAccount();
                        plat.showUser(null);
                        // The listener is attached after showUser has been called. Only onComplete
                        // does anything; errors and cancels leave the icon and flag unchanged.
                        plat.setPlatformActionListener(new PlatformActionListener() {

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {

                            }

                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                // The POST links the logged-in account, identified by the stored
                                // token (empty if none), to the platform user id. The type "QQ"
                                // marks which platform it is.
                                OkHttpUtils
                                        .post()
                                        .url("https://ios.app.example/youcai/login/doBindThird.htm")
                                        .addParams("oldAcc", PrefUtils.getString(activity, "token", ""))
                                        .addParams("newAcc", platform.getDb().getUserId())
                                        .addParams("type", "QQ")
                                        .build()
                                        .execute(new StringCallback() {

                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                Log.d("SETTING", "关联失败请求");
                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                Log.d("SETTING", "关联请求成功");
                                                Gson gson = new Gson();
                                                // The response is parsed into BeanThirdBind, and
                                                // only its code is examined.
                                                BeanThirdBind bean = gson.fromJson(response, BeanThirdBind.class);
                                                // Example: code "200" selects qqIv, sets isQQBound
                                                // and stores IsBind_QQ=true, so the next tap shows
                                                // the "already bound" toast instead. Code "3" only
                                                // shows a toast. Any other code, or a network error,
                                                // changes nothing apart from a log entry.
                                                if (bean.getCode().equals("200")) {
                                                    //将selected设为true
                                                    Log.d("SETTING", "关联成功请求");
                                                    qqIv.setSelected(true);
                                                    isQQBound = true;
                                                    PrefUtils.putBoolean(activity, "IsBind_QQ", true);
                                                } else if (bean.getCode().equals("3")) {
                                                    ToastUtils.showToast("该账号已经关联过了");
                                                    Log.d("SETTING", "已经关联古了");//弹出吐司
                                                }
                                            }
                                        });

                            }

                            @Override
                            public void onCancel(Platform platform, int i) {

                            }
                        });

                    } else
                        ToastUtils.showToast("该账号QQ已经绑定");

                }
            }
        });
    }

    /**
     * This is the same flow as the QQ handler, with the Wechat platform, type "WX" and the
     * IsBind_Wechat key.
     */
    public void setWechat_iv() {
        wechatIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastDoubleClick()) {
                    if (!isWechatBound) {
                        Platform wx = ShareSDK.getPlatform(activity, Wechat.NAME);
                        wx.SSOSetting(false);
                        wx.removeAccount();
                        wx.showUser(null);
                        wx.setPlatformActionListener(new PlatformActionListener() {

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {

                            }

                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                // The platform's user id is logged here and then sent as newAcc in
                                // the bind request.
                                Log.d("*****************", platform.getDb().getUserId());

                                OkHttpUtils
                                        .post()
                                        .url("https://ios.app.example/youcai/login/doBindThird.htm")
                                        .addParams("oldAcc", PrefUtils.getString(activity, "token", ""))
                                        .addParams("newAcc", platform.getDb().getUserId())
                                        .addParams("type", "WX")
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                Log.d("SETTING", "关联失败请求");
                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                Log.d("SETTING", "关联请求成功");
                                                Gson gson = new Gson();
                                                BeanThirdBind bean = gson.fromJson(response, BeanThirdBind.class);
                                                // On code "200", the icon, the field and the
                                                // preference are updated together, so the screen and
                                                // the stored state agree the next time findViews
                                                // runs.
                                                if (bean.getCode().equals("200")) {
                                                    Log.d("SETTING", "关联成功请求");
                                                    wechatIv.setSelected(true);
                                                    isWechatBound = true;
                                                    PrefUtils.putBoolean(activity, "IsBind_Wechat", true);
                                                } else if (bean.getCode().equals("3")) {
                                                    ToastUtils.showToast("该账号已经关联过了");
                                                    Log.d("SETTING", "已经关联古了");
                                                }
                                            }
                                        });

                            }

                            @Override
                            public void onCancel(Platform platform, int i) {

                            }
                        });
                    } else {
                        ToastUtils.showToast("该账号微信已经绑定");
                    }
                }
            }
        });
    }

    /**
     * This is the same authorization and bind flow again, for SinaWeibo, with type "XL" and the
     * IsBind_Sinaweibo key.
     */
    public void setSina_iv() {
        sinaWeiboIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastDoubleClick()) {
                    if (!isSinaBound) {
                        //第三方授权
                        Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
                        weibo.SSOSetting(false);
                        weibo.removeAccount();
                        weibo.showUser(null);
                        weibo.setPlatformActionListener(new PlatformActionListener() {

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {

                            }

                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                Log.d("*****************", platform.getDb().getUserId());

                                // The three bind handlers differ only in platform, type code,
                                // icon, flag and preference key. A change to the request or to the
                                // response handling has to be repeated in all three.
                                OkHttpUtils
                                        .post()
                                        .url("https://ios.app.example/youcai/login/doBindThird.htm")
                                        .addParams("oldAcc", PrefUtils.getString(activity, "token", ""))
                                        .addParams("newAcc", platform.getDb().getUserId())
                                        .addParams("type", "XL")
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                Log.d("SETTING", "关联失败请求");
                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                Log.d("SETTING", "关联请求成功");
                                                Gson gson = new Gson();
                                                BeanThirdBind bean = gson.fromJson(response, BeanThirdBind.class);
                                                // Only "200" marks a Weibo bind as successful; "3"
                                                // means the server reports the account is already
                                                // linked.
                                                if (bean.getCode().equals("200")) {
                                                    Log.d("SETTING", "关联成功请求");
                                                    sinaWeiboIv.setSelected(true);
                                                    isSinaBound = true;
                                                    PrefUtils.putBoolean(activity, "IsBind_Sinaweibo", true);
                                                } else if (bean.getCode().equals("3")) {
                                                    ToastUtils.showToast("该账号已经关联过了");
                                                    Log.d("SETTING", "已经关联过了");
                                                }
                                            }
                                        });

                            }

                            @Override
                            public void onCancel(Platform platform, int i) {

                            }
                        });
                    } else {
                        ToastUtils.showToast("该账号已经绑定新浪微博");
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd are paired across onResume and onPause under the same page
        // name, so the analytics can time each visit to this screen.
        MobclickAgent.onPageStart("SettingFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregister matches the registration in findViews. Without it, the event bus would
        // keep a reference to a destroyed fragment and deliver events to it.
        EventBus.getDefault().unregister(this);
    }


    /**
     * The subscriber runs on the main thread because it touches phoneIv. It re-reads IsBind_Phone
     * rather than trusting the event, so whatever code posts this event must store the flag first.
     * If the flag is false, nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(NocitceSettingEvent event) {
        isPhoneBound = PrefUtils.getBoolean(activity, "IsBind_Phone", false);
        Log.d("isBindphone", isPhoneBound + "");
        if (isPhoneBound) {
            phoneIv.setSelected(true);
            ToastUtils.showToast("关联手机号码成功");
        }
    }

    //接收更换导航栏返回键图标的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        // The skin state carried by the event is passed straight to the base class, which picks
        // the back-navigation icon.
        setBackNavIcon(event.getSkinState());

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * The confirm dialog is built on the host activity. Only the positive button has side effects.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("退出");
        builder.setMessage("确定要退出吗？");

        // Add the buttons
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
				/*
				 * 退出
				 */

                PrefUtils.putString(activity, "token", "");
                PrefUtils.putBoolean(activity, "IsBind_Phone", false);
                PrefUtils.putBoolean(activity, "IsBind_QQ", false);
                PrefUtils.putBoolean(activity, "IsBind_Wechat", false);
                PrefUtils.putBoolean(activity, "IsBind_Sinaweibo", false);
                // LoginActivity is started before the current activity is finished, so the user
                // lands on the login screen rather than on an earlier screen in the back stack.
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                activity.finish();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel only closes the dialog; the stored token and flags are left untouched.
                dialog.dismiss();
            }
        });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();

        // The dialog is created from the builder and shown immediately, with no reference to it
        // kept afterwards.
        dialog.show();

    }
}
