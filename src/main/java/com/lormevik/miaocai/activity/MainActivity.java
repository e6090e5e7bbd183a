/*
 * Hosts the main content fragment and, during view setup, runs three startup checks driven by
 * values stored through PrefUtils. The first is a promotional image dialog capped at a stored
 * number of showings per calendar day. The second is an update prompt shown when a stored version
 * number is higher than the installed one. The third is a one-time reset to the default skin,
 * announced over EventBus. Accepting the update opens a progress dialog and starts a
 * DownloadThread, which streams the APK from a stored URL to external storage. The thread reports
 * to the main-thread handler with message codes 1 (progress), 2 (finished, which triggers the
 * install) and 3 (I/O error).
 */
package com.lormevik.miaocai.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lormevik.miaocai.util.DateUtils;
import com.lormevik.miaocai.util.NetworkUtils;
import com.lormevik.miaocai.util.PrefUtils;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.fragment.MainContentFragment;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.model.PopularizeContent;
import com.lormevik.miaocai.model.event.ChangeNavigationIconEvent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import solid.ren.skinlibrary.loader.SkinManager;

public class MainActivity extends BaseActivity {

    private boolean isExit = false;
    /**
     * Set to true on the UI thread by the download dialog's cancel button, and read by
     * DownloadThread at the end of each loop pass, so a cancel stops the download after the chunk
     * being written.
     */
    private boolean cancelUpdate = false;
    /**
     * Keeps this default when getLocalVersionName throws, so the version comparison below still
     * has a parseable value.
     */
    private String currentVersion = "1.0";
    /**
     * Download percentage written by DownloadThread just before it sends message 1; the handler
     * reads it on the UI thread to move mProgress.
     */
    private int progress;
    private ProgressBar mProgress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // The stored date is compared against today's date formatted by DateUtils.getTime to
        // decide whether the daily popup counter must be reset.
        String date = PrefUtils.getString(this, "currentData", "0");
        String pop_cotent = PrefUtils.getString(this, "pop_content_json", "");
        // Daily limit for the promotional dialog; with the default 0 the check below is never
        // true, so the dialog is not shown.
        int index_popup_count = PrefUtils.getInt(this, "index_popup_count", 0);
        int today_pop_count = PrefUtils.getInt(this, "today_pop_count", 0);

        // The promotional dialog needs the cached JSON, so with nothing cached the whole
        // daily-count logic is skipped.
        if (!TextUtils.isEmpty(pop_cotent)) {
            Gson gson = new GsonBuilder().create();
            final PopularizeContent popularizeContent = gson.fromJson(pop_cotent, PopularizeContent.class);
            String currentData = DateUtils.getTime(new Date());
            // On a new day the stored date is replaced and the counter is zeroed both in
            // preferences and in the local copy, so the check below sees 0.
            if (!date.equals(currentData)) {
                //当前日期与SharedPreferences中的保存日期不一样,是新的一天
                PrefUtils.putString(MainActivity.this, "currentData", DateUtils.getTime(new Date()));
                PrefUtils.putInt(this, "today_pop_count", 0);
                today_pop_count = 0;
            }

            // The counter is incremented and saved before the dialog opens. With a limit of 2, the
            // first launch of a day goes 0 to 1 and shows it, the second goes 1 to 2 and shows it,
            // and the third fails 2 < 2 and skips it.
            if (today_pop_count < index_popup_count) {
                today_pop_count++;
                PrefUtils.putInt(this, "today_pop_count", today_pop_count);
                showAdDialog(popularizeContent);
            }
        }

        try {
            currentVersion = getLocalVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String newVersion = PrefUtils.getString(this, "version", "1.0");
        // Both versions are compared as floats, so an installed "1.2" against a stored "1.3" gives
        // 1.2 < 1.3 and the prompt is shown, but only while a network is available.
        float currentFloatVersion = Float.parseFloat(currentVersion);
        float newFloatVersion = Float.parseFloat(newVersion);
        if (currentFloatVersion < newFloatVersion && NetworkUtils.isNetworkAvailable(this)) {
            showUpdateDialog();
        }

        //第一次更换皮肤
        boolean isFirstChange = PrefUtils.getBoolean(this, "first_newyear_skin", false);
        // The flag defaults to false, so the reset runs on the first launch and then stays off
        // while the flag remains stored as true.
        if (!isFirstChange) {
            //恢复默认主题
            SkinManager.getInstance().restoreDefaultTheme();
            PrefUtils.putBoolean(this, "first_newyear_skin", true);
            PrefUtils.putInt(this, "skin_state", 0);
            // Subscribers to ChangeNavigationIconEvent receive skin state 0, matching the
            // skin_state value just saved, so their navigation icons follow the restored default
            // theme.
            ChangeNavigationIconEvent changeNavigationIconEvent = new ChangeNavigationIconEvent();
            changeNavigationIconEvent.setSkinState(0);
            EventBus.getDefault().post(changeNavigationIconEvent);
        }
    }

    /**
     * Builds the promotional dialog from the banner part of the cached content; Picasso loads the
     * image into the view asynchronously, so the dialog can appear before the picture does.
     */
    private void showAdDialog(PopularizeContent popularizeContent) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_ad, null);
        ImageView image_dialog = (ImageView) view.findViewById(R.id.image_dialog);
        FrameLayout arrow_layout = (FrameLayout) view.findViewById(R.id.arrow_dialog);
        Picasso.with(this).load(popularizeContent.getIndexBanenr().getImgUrl()).into(image_dialog);
        adDialog = new AlertDialog.Builder(activity, R.style.CustomDialog).create();
        adDialog.show();
        // The custom view is set after show(), because an AlertDialog installs its own layout when
        // it is first shown, which would replace a view set earlier.
        adDialog.setContentView(view);
        adDialog.setCanceledOnTouchOutside(true);
        final String linkUrl = popularizeContent.getIndexBanenr().getLinkUrl();
        final String urlTitle = popularizeContent.getIndexBanenr().getUrlTitle();
        // Tapping the image opens MiaoFinanceActivity with the banner link and title under the
        // extra keys that activity reads, then closes the dialog.
        image_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MiaoFinanceActivity.class);
                intent.putExtra("webpage_url", linkUrl);
                intent.putExtra("page_title", urlTitle);
                startActivity(intent);
                adDialog.dismiss();
            }
        });
        arrow_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialog.dismiss();
            }
        });
    }

    private AlertDialog adDialog;

    @Override
    public void onBackPressedSupport() {
        // More than one back-stack entry means a fragment sits above the root one loaded in
        // onCreate, so back pops that fragment instead of counting toward exit.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            App.getInstance().exitApp();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        }
    }

    private long lastBackPressTime = 0;

    private String getLocalVersionName() throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        return packageInfo.versionName;
    }

    private void showUpdateDialog() {
        // The positive button hands off to showDownloadDialog; the negative one only closes the
        // prompt, which then returns at the next launch because the check runs in initViews.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.soft_update_title);
        builder.setMessage(R.string.soft_update_info);
        builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.soft_updating);
        final LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.softupdate_progress, null);
        // mProgress is assigned here before the thread starts, because handler message 1 uses it
        // directly.
        mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
        builder.setView(view);
        builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // stops the download loop in DownloadThread
                cancelUpdate = true;
            }
        });
        // Stored in a field so DownloadThread can dismiss it when its run ends.
        downloadDialog = builder.create();
        downloadDialog.show();
        startDownloadThread();
    }


    private void startDownloadThread() {
        DownloadThread downloadThread = new DownloadThread();
        downloadThread.start();
    }

    Dialog downloadDialog;

    /**
     * Created as a field initializer, so it is bound to the main thread's looper and its
     * handleMessage runs on the UI thread, where the background thread's messages are turned into
     * view updates.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // download progress changed
                case 1:
                    mProgress.setProgress(progress);
                    break;
                // download finished
                case 2:
                    installApk();
                    break;
                // download failed
                case 3:
                    Toast.makeText(activity, "当前网络错误", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    private String savePath;

    private void installApk() {
        // Uses the same directory and fixed file name that DownloadThread writes; message 2 is
        // only sent after the thread has set savePath.
        File file = new File(savePath, "appanzhirelease.apk");
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }

    /**
     * Runs the whole download off the UI thread; it communicates with the activity only through
     * the shared fields progress, savePath and cancelUpdate and through handler messages.
     */
    private class DownloadThread extends Thread {

        @Override
        public void run() {
            try {
                String sdCardExist = Environment.getExternalStorageState();
                // When external storage is not mounted nothing is downloaded, and the run ends by
                // dismissing the dialog.
                if (sdCardExist.equals(Environment.MEDIA_MOUNTED)) {
                    File sdcard = Environment.getExternalStorageDirectory();
                    String sdcardPath = sdcard + "/";
                    savePath = sdcardPath + "download";
                    URL url = null;
                    String newDownloaddurl = PrefUtils.getString(MainActivity.this, "newdownloadurl", "");
                    url = new URL(newDownloaddurl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    // Kept as a float so the percentage below uses floating division: 2048 bytes
                    // read of 10240 gives 0.2 × 100 = 20.
                    final float length = connection.getContentLength();
                    InputStream inputStream = connection.getInputStream();
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(savePath, "appanzhirelease.apk");
                    FileOutputStream outputStream = new FileOutputStream(apkFile);
                    int count = 0;
                    byte buf[] = new byte[1024];
                    // Each pass reads up to 1024 bytes and posts the new percentage. A
                    // non-positive read means end of stream, which posts message 2 to install and
                    // leaves the loop before writing.
                    do {
                        int numread = 0;
                        numread = inputStream.read(buf);
                        count += numread;
                        progress = (int) (((float) count / length) * 100);
                        handler.sendEmptyMessage(1);
                        if (numread <= 0) {
                            handler.sendEmptyMessage(2);
                            break;
                        }
                        outputStream.write(buf, 0, numread);
                    } while (!cancelUpdate);
                    outputStream.close();
                    inputStream.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            }
            downloadDialog.dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disables MobclickAgent's automatic activity duration tracking; the onResume and onPause
        // calls below report this activity's session instead.
        MobclickAgent.openActivityDurationTrack(false);
        // On recreation the fragment manager restores the existing fragment, so the root fragment
        // is loaded only on a fresh start to avoid a duplicate.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.mfl_main_content, MainContentFragment.newInstance());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
