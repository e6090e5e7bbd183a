/*
 * Edits the user profile: avatar, nickname, birthday, city and gender. The text fields are filled
 * from preferences in findViews, and the avatar is loaded with Picasso from a server address built
 * from the stored loginId. To change the avatar, a popup offers the camera (request 161) or the
 * gallery (request 160); either result goes to the system crop screen (request 162).
 * handleCropResult then writes the cropped bitmap to external storage, uploads it and posts
 * UserIconEvent on success. The birthday, city and gender pickers, plus the nickname delivered by
 * PassNickNameEvent, only change the on-screen text. The toolbar tick calls saveUserInfo, which
 * posts those texts, fetches the profile back into preferences, then closes the screen.
 */
package com.lormevik.miaocai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.Gson;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.listener.CityChooseListener;
import com.lormevik.miaocai.model.BeanGetPersonalInfo;
import com.lormevik.miaocai.model.BeanUpIcon;
import com.lormevik.miaocai.model.BeanUpdataUserInfo;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.lormevik.miaocai.model.event.PassNickNameEvent;
import com.lormevik.miaocai.model.event.UserIconEvent;
import com.lormevik.miaocai.util.CityPickTask;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.util.SdcardUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalInformationFragment extends SwipeBackFragment implements View.OnClickListener, CityChooseListener {
    private CircleImageView userIconView;
    private RelativeLayout birthdayLayout, cityLayout, sexLayout, nicknameLayout;
    private PopupWindow photoPopup;
    private TextView birthdayTv, cityTv, sexTv, nickNameTv;
    /**
     * The crop size requested from the system crop screen, 200 by 200 pixels.
     */
    private static int outputSizeX = 200, outputSizeY = 200;
    private SweetAlertDialog sweetDialog;
    /**
     * The initial province and city given to CityPickTask. CityChoose updates them, so the next
     * pick starts from the last choice.
     */
    private String province = "北京";
    private String city = "北京";
    /**
     * Preselects the date picker, starting at 2000-1-1. Only the picker changes these; the stored
     * birthday text is not parsed into them.
     */
    private int birthYear = 2000, birthMonth = 1, birthDay = 1;

    public static PersonalInformationFragment newInstall() {

        Bundle args = new Bundle();

        PersonalInformationFragment fragment = new PersonalInformationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_personal_information;
    }

    @Override
    protected void setListeners() {
        // The listener calls saveUserInfo for any menu item and returns true to consume the click.
        setupPopToolbarWithTick(toolbar, true, "个人信息", titleView);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                saveUserInfo();
                return true;
            }
        });
        // The avatar address uses the stored loginId, defaulting to 1 here. The placeholder image
        // shows while the load is in progress.
        Picasso.with(activity).load("http://api.example/user/getImg/" + PrefUtils.getInt(activity, "loginId", 1) + ".png").placeholder(R.drawable.head_default).into(userIconView);
        userIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPopup();
            }
        });

        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname is edited on the pushed screen and comes back through
                // PassNickNameEvent to onUserEvent.
                start(NickNameModifyFragment.newInstall());
            }
        });
        //设置生日对话框
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayPicker();
            }
        });
        //设置城市对话框
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task receives the current province and city and reports the choice back
                // through CityChoose on this fragment.
                new CityPickTask(activity, true, PersonalInformationFragment.this).execute(province, city);
            }
        });
        //设置性别对话框
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setSex_layout();
            }
        });
    }


    @Override
    protected void findViews() {
        // This registration is paired with the unregister in onDestroy. The toolbar and title come
        // from rootView, and the other views from the activity's view tree.
        EventBus.getDefault().register(this);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tvToolbarTitle);
        nickNameTv = (TextView) activity.findViewById(R.id.nick_name_personal);
        userIconView = (CircleImageView) activity.findViewById(R.id.personal_user_icon);
        birthdayLayout = (RelativeLayout) activity.findViewById(R.id.birthday_layout);
        birthdayTv = (TextView) activity.findViewById(R.id.birthday_tv);
        cityLayout = (RelativeLayout) activity.findViewById(R.id.city_layout);
        cityTv = (TextView) activity.findViewById(R.id.city_tv);
        sexLayout = (RelativeLayout) activity.findViewById(R.id.sex_layout);
        sexTv = (TextView) activity.findViewById(R.id.sex_tv);
        nicknameLayout = (RelativeLayout) activity.findViewById(R.id.nickname_relayout);
        //设置数据
        nickNameTv.setText(PrefUtils.getString(activity, "user_nickname", ""));
        sexTv.setText(PrefUtils.getString(activity, "uGender", ""));
        birthdayTv.setText(PrefUtils.getString(activity, "uBirthday", ""));
        cityTv.setText(PrefUtils.getString(activity, "uAdd", ""));
    }

    /**
     * 跳转系统的照相页面 和相册页面选取 头像 所需要的配置
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any cancelled result only shows a toast. super.onActivityResult is reached only on the
        // non-cancel path.
        if (resultCode == Activity.RESULT_CANCELED) {
            ToastUtils.showToast("放弃操作");
        } else {
            switch (requestCode) {
                // Gallery result: the chosen image's Uri goes to the crop screen. A null intent is
                // ignored.
                case 160:
                    Uri uriPath = null;
                    if (data != null) {
                        uriPath = data.getData();
                        cropRawPhoto(uriPath);
                    }
                    break;
                case 161:
                    // Camera result: takePhoto told the camera to write to temp_head_image.png in
                    // external storage. That file is cropped, and the returned intent is not read.
                    if (SdcardUtils.hasSdcard()) {
                        File imageFile = new File(Environment.getExternalStorageDirectory(), "temp_head_image.png");
                        Uri uriImagePath = Uri.fromFile(imageFile);
                        cropRawPhoto(uriImagePath);
                    } else {
                        ToastUtils.showToast("SD卡不存在");
                    }
                    break;
                // Crop result: with "return-data" set, the cropped bitmap arrives in the intent's
                // extras.
                case 162:
                    if (data != null) {
                        handleCropResult(data);
                    }
                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showPhotoPopup() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_photo, null);
        // The popup covers the whole screen and is focusable. Tapping its background frame
        // dismisses it, just as the exit button does.
        photoPopup = new PopupWindow(contentView, App.screenWidth, App.screenHeight, true);
        photoPopup.setContentView(contentView);
        TextView exitBtn = (TextView) contentView.findViewById(R.id.popwindow_exit_btn);
        Button takePhotoBtn = (Button) contentView.findViewById(R.id.takephoto_btn);
        Button choosePhotoBtn = (Button) contentView.findViewById(R.id.choosephoto_btn);
        FrameLayout layout = (FrameLayout) contentView.findViewById(R.id.popwindow_photo_frame);

        exitBtn.setOnClickListener(this);
        takePhotoBtn.setOnClickListener(this);
        choosePhotoBtn.setOnClickListener(this);
        layout.setOnClickListener(this);

        View photoView = LayoutInflater.from(activity).inflate(R.layout.fragment_personal_information, null);
        photoPopup.showAtLocation(photoView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 选择拍照 和相册选择 的点击事件
     */
    @Override
    public void onClick(View v) {
        // Handles the popup's four views, which all share this listener. The background frame and
        // the exit button both close the popup.
        switch (v.getId()) {
            case R.id.popwindow_photo_frame:
                photoPopup.dismiss();
                break;
            case R.id.popwindow_exit_btn:
                photoPopup.dismiss();
                break;
            case R.id.takephoto_btn:
                takePhoto();
                break;
            case R.id.choosephoto_btn:
                openGallery();
                break;
        }
    }

    /*
       用来设置照片的输出格式
     */
    public void cropRawPhoto(Uri uri) {
        // Asks for a square 1:1 crop scaled to outputSizeX by outputSizeY. "return-data" makes the
        // bitmap come back in the result extras under "data", which handleCropResult reads for
        // request 162.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //开启裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputSizeX);
        intent.putExtra("outputY", outputSizeY);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 162);
    }

    /**
     * 保存裁剪后的头像并上传到服务器
     */
    private void handleCropResult(Intent data) {

        // Null extras end the flow with no upload. Otherwise the bitmap is first written to
        // "<userId>.png" in external storage. The upload then sends that same file as the
        // multipart part "file", along with loginId, so the write must happen first.
        Bundle extras = data.getExtras();
        if (extras != null) {
            final Bitmap bitmap = extras.getParcelable("data");
            // The id defaults to 0 here. It names both the local file and the uploaded file.
            final int userId = PrefUtils.getInt(activity, "loginId", 0);
            saveBitmapToFile(bitmap, "" + userId);
            OkHttpUtils.post()
                    .addFile("file", userId + ".png", new File(Environment.getExternalStorageDirectory(), userId + ".png"))
                    .addParams("loginId", "" + userId)
                    .url("http://api.example/user/uploadIcon.htm")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Code "200" means success and code "3" shows the server's message.
                            // Any other code shows nothing.
                            BeanUpIcon beanUpIcon = new Gson().fromJson(response, BeanUpIcon.class);
                            if (beanUpIcon.getCode().equals("200")) {
                                ToastUtils.showToast("头像上传成功");
                                // Without invalidating this cache entry, a later Picasso load of
                                // the same address would return the old cached image. The new
                                // bitmap is then shown directly, without waiting for a reload.
                                Uri uri = Uri.parse("http://api.example/user/getImg/" + PrefUtils.getInt(activity, "loginId", 1) + ".png");
                                Picasso.with(activity).invalidate(uri);//不加这个代码 更改头像还是原来的
                                userIconView.setImageBitmap(bitmap);


                                // Tells other subscribers the avatar changed so they can refresh.
                                UserIconEvent event = new UserIconEvent();
                                EventBus.getDefault().post(event);
                            } else if (beanUpIcon.getCode().equals("3")) {
                                ToastUtils.showToast(beanUpIcon.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * 打开系统自带的选择相册界面
     */
    private void openGallery() {
        // Picks any image type through ACTION_GET_CONTENT, with request 160. The popup closes once
        // the picker is launched.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 160);
        photoPopup.dismiss();
    }

    /*
     * 拍照
     */
    private void takePhoto() {
        // When external storage is missing, no output file is given, and onActivityResult for 161
        // then shows the missing-SD-card toast.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (SdcardUtils.hasSdcard()) {
            File file = new File(Environment.getExternalStorageDirectory(), "temp_head_image.png");
            Uri uri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, 161);
        photoPopup.dismiss();
    }

    //    生日的对话框
    private void showBirthdayPicker() {
        // The selectable dates run from 1949-01-01 to 2020-01-01, and the picker opens on the last
        // picked date.
        DatePicker picker = new DatePicker(activity, DatePicker.YEAR_MONTH_DAY);
        picker.setRangeStart(1949, 1, 1);//开始年月日
        picker.setRangeEnd(2020, 1, 1);//结束年月日
        picker.setTextColor(Color.parseColor("#353535"));
        picker.setLineColor(Color.parseColor("#00000000"));
        picker.setSelectedItem(birthYear, birthMonth, birthDay);

        picker.setOnDatePickListener(new DatePicker.OnDatePickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The three strings are joined with hyphens exactly as the picker delivers them;
                // the result is the birthday text sent on save. Parsing them back to ints lets the
                // next opening preselect the same date.
                String date = year + "-" + month + "-" + day;
                ToastUtils.showToast(year + "-" + month + "-" + day);
                birthdayTv.setText(date);

                birthYear = Integer.parseInt(year);
                birthMonth = Integer.parseInt(month);
                birthDay = Integer.parseInt(day);
            }
        });
        picker.show();
    }

    //城市对话框的监听
    @Override
    public void CityChoose(final String provinceName, final String cityName) {
        // The view update goes through runOnUiThread, so it runs on the UI thread whichever thread
        // calls back. Province and city are joined with no separator, for example "广东" and "深圳"
        // give "广东深圳".
        Log.d("pro", provinceName + cityName);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                province = provinceName;
                city = cityName;
                cityTv.setText(provinceName + cityName);
            }
        });
    }

    //    设置性别
    public void setSex_layout() {
        // The gender picker has the two options shown. It always opens on the first option, and
        // the choice only changes the text view.
        OptionPicker optionPicker = new OptionPicker(activity, new String[]{
                "男", "女"
        });
        optionPicker.setTextColor(Color.parseColor("#353535"));
        optionPicker.setLineColor(Color.parseColor("#00000000"));
        optionPicker.setOffset(2);
        optionPicker.setSelectedIndex(0);
        optionPicker.setTextSize(20);
        optionPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                ToastUtils.showToast(item);
                sexTv.setText(item);
            }
        });
        optionPicker.show();
    }

    /**
     * Any existing file with that name is deleted first. The quality value 90 has no effect for
     * PNG, which is lossless. Exceptions are only printed, so the upload still goes ahead.
     */
    private void saveBitmapToFile(Bitmap bitmap, String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName + ".png");
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
                out.close();

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveUserInfo() {
        // The progress dialog cannot be cancelled while the two chained requests run. Each failure
        // path dismisses it.
        sweetDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        sweetDialog.setTitleText("正在保存修改...");
        sweetDialog.setCancelable(false);
        sweetDialog.getProgressHelper().setBarColor(getResources().getColor(cn.pedant.SweetAlert.R.color.blue_btn_bg_pressed_color));
        sweetDialog.show();
        // Sends the token, the current text of the four profile views, and uIncome from
        // preferences, which this screen cannot edit.
        OkHttpUtils.post()
                .url("https://api.example/user/updateUserInfo.htm")
                .addParams("token", PrefUtils.getString(activity, "token", ""))
                .addParams("uName", nickNameTv.getText().toString())
                .addParams("uGender", sexTv.getText().toString())
                .addParams("uBirthday", birthdayTv.getText().toString())
                .addParams("uAdd", cityTv.getText().toString())
                .addParams("uIncome", PrefUtils.getString(activity, "uIncome", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        sweetDialog.dismiss();
                        ToastUtils.showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // On code "200" the profile is fetched again, so the preferences store the
                        // server's values and not just the screen text. Any other code shows the
                        // server's message.
                        final BeanUpdataUserInfo beanUpdataUserInfo = new Gson().fromJson(response, BeanUpdataUserInfo.class);
                        if (beanUpdataUserInfo.getCode().equals("200")) {
                            OkHttpUtils.post()
                                    .url("https://api.example/user/getUserInfo.htm")
                                    .addParams("token", PrefUtils.getString(activity, "token", ""))
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            sweetDialog.dismiss();
                                            ToastUtils.showToast("网络异常，请稍后重试");
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            Log.i("beanGetPersonalInfo", "onResponse: " + response);
                                            BeanGetPersonalInfo beanGetPersonalInfo = new Gson().fromJson(response, BeanGetPersonalInfo.class);
                                            if (beanGetPersonalInfo.getCode().equals("200")) {
                                                //存储修改的个人信息
                                                PrefUtils.putString(activity, "user_nickname", beanGetPersonalInfo.getUser().getUName());
                                                PrefUtils.putString(activity, "uGender", beanGetPersonalInfo.getUser().getUGender());
                                                PrefUtils.putString(activity, "uBirthday", beanGetPersonalInfo.getUser().getUBirthday());
                                                PrefUtils.putString(activity, "uAdd", beanGetPersonalInfo.getUser().getUAdd());
                                                Log.d("beanGetPersonalInfo", "获取个人信息成功");

                                                //更新个人信息界面
                                                UserIconEvent event = new UserIconEvent();
                                                EventBus.getDefault().post(event);

                                                // The progress dialog becomes a success dialog
                                                // showing the update message. After 1400 ms on the
                                                // main handler it is dismissed and this fragment is
                                                // popped.
                                                sweetDialog.setTitleText(beanUpdataUserInfo.getMsg())
                                                        .setContentText("")
                                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                                App.mainHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        sweetDialog.dismiss();
                                                        pop();
                                                    }
                                                }, 1400);
                                            } else {
                                                sweetDialog.dismiss();
                                                ToastUtils.showToast("修改失败，请稍后再试");
                                            }
                                        }
                                    });
                        } else {
                            sweetDialog.dismiss();
                            ToastUtils.showToast(beanUpdataUserInfo.getMsg());
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PassNickNameEvent event) {
        // The nickname only changes on screen here; it is sent to the server when the tick is
        // pressed.
        nickNameTv.setText(event.getNick_name());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChangeNavigationIconEvent event) {
        setBackNavIcon(event.getSkinState());
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent page tracking is opened in onResume and closed in onPause under the same
        // page name.
        MobclickAgent.onPageStart("PersonalInformationFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalInformationFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
