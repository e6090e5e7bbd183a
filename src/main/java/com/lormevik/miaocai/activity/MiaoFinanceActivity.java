/*
 * An in-app WebView browser opened with "webpage_url" and "page_title" extras; initViews
 * configures the WebView using the views bound in initData. Links with non-http schemes are handed
 * to other apps, and the title bar shows the extra title or, without one, the page's own title.
 * Page-started downloads are fetched with OkHttpUtils into downloadDir behind a progress dialog
 * and then passed to the package installer. Upload requests from FileChooserChromeClient arrive
 * through the two FileChooserCallback methods. Each stores its callback and offers gallery or
 * camera, and the callback is later answered in onActivityResult or cleared by cancelFileChooser.
 */
package com.lormevik.miaocai.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevik.miaocai.util.DateUtils;
import com.lormevik.miaocai.util.PermissionUtils;
import com.lormevik.miaocai.util.PictureUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.widget.FileChooserChromeClient;
import com.lormevik.miaocai.widget.FileChooserChromeClient.FileChooserCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MiaoFinanceActivity extends BaseActivity implements FileChooserCallback {

    /**
     * Callback for the Android 5+ file chooser; it holds an array of URIs and is kept until
     * onActivityResult answers it or cancelFileChooser sends null.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;

    /**
     * Callback for the pre-Lollipop file chooser, which takes a single URI; it is held and
     * answered the same way as the array form.
     */
    private ValueCallback<Uri> fileCallback;

    private WebView webView;

    private ProgressBar progressBar;

    private String url;
    private String webCacheDirName = "miaocai_web_cache";
    /**
     * Set in initViews to a folder on external storage; the download callback, the cancel button
     * and the installer all build the APK path from it and apkFileName.
     */
    private String downloadDir;
    /**
     * Built once in initViews from the page title plus the current time, so every download started
     * from this screen writes to the same name.
     */
    private String apkFileName;
    private ProgressDialog downloadDialog;
    private String pageTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_miao_finance;
    }

    @Override
    protected void initViews() {
        // Asks for location, storage and camera together at startup on Android 6+, so the upload
        // and download paths usually find them granted.
        requestStoragePermissions();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        String appCachePath = getFilesDir().getAbsolutePath() + webCacheDirName;
        webSettings.setDatabaseEnabled(true);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabasePath(dir);
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webView.loadUrl(url);
        webView.addJavascriptInterface(new TitleBridge(), "AndroidView");
        //设置下载监听器
        webView.setDownloadListener(new DownloadStartListener());
        //设置文件选择上传
        webView.setWebChromeClient(new FileChooserChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    handled = true;
                } else {
                    view.loadUrl(url);
                }
                return handled;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // webview的title
                String webTitle = view.getTitle();
                // The page title is used only when no page_title extra was given, so an explicit
                // title from the caller is never overwritten.
                if (!TextUtils.isEmpty(webTitle) && TextUtils.isEmpty(pageTitle)) {
                    titleView.setText(webTitle);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);

                // Shows a toast for every error the WebView reports to this callback, and the page
                // stays as it is.
                ToastUtils.showToast("加載失敗");
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        createDownloadDir();
        // The download target is this external-storage folder; createDownloadDir above creates the
        // PictureUtils directory, not this one.
        downloadDir = Environment.getExternalStorageDirectory() + "/loanApk";
        Intent intent = getIntent();
        String webpage_url = intent.getStringExtra("webpage_url");
        pageTitle = intent.getStringExtra("page_title");
        apkFileName = pageTitle + DateUtils.getCurrentTime() + ".apk";
        if (!TextUtils.isEmpty(pageTitle)) {
            titleView.setText(pageTitle);
        }
        // Loads the URL from the extra after the WebView has been configured; without the extra
        // the view keeps whatever the earlier loadUrl call produced.
        if (!TextUtils.isEmpty(webpage_url)) {
            webView.loadUrl(webpage_url);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private ImageView backButton;

    @Override
    protected void initData() {
        webView = (WebView) findViewById(R.id.webview_miaoFinance);
        progressBar =(ProgressBar) findViewById(R.id.myProgressBar);
        titleView = (TextView) findViewById(R.id.miao_finance_tv);
        backButton = (ImageView) findViewById(R.id.miao_finance_iv);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
        return true;
    }

    /**
     * The intent used to start the gallery or camera, kept so PictureUtils.retrievePath can
     * combine it with the result intent to locate the chosen image.
     */
    private Intent pictureIntent;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than OK, for example the user backing out of the camera, answers the
        // pending callback with null so the page's chooser is released.
        if (resultCode != Activity.RESULT_OK) {
            cancelFileChooser();
            return;
        }
        // Request codes 0 (gallery) and 1 (camera) share one path. The SDK check picks whichever
        // callback type the chooser used, and the image is passed on only if the resolved path is
        // non-empty and the file exists; otherwise the chooser is cancelled.
        switch (requestCode) {
            // 0: picture chosen from the gallery, 1: picture taken with the camera
            case 0:
            case 1:
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (fileCallback != null) {
                            String sourcePath = PictureUtils.retrievePath(
                                    MiaoFinanceActivity.this, pictureIntent, intent);
                            if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                                Uri uri = Uri.fromFile(new File(sourcePath));
                                fileCallback.onReceiveValue(uri);
                            } else {
                                Log.e("MiaoFinanceActivity", "sourcePath empty or not exists.");
                                cancelFileChooser();
                            }

                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (filePathCallbackLollipop != null) {
                            String sourcePath = PictureUtils.retrievePath(MiaoFinanceActivity.this, pictureIntent, intent);
                            if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                                Uri uri = Uri.fromFile(new File(sourcePath));
                                filePathCallbackLollipop.onReceiveValue(new Uri[]{uri});
                            } else {
                                Log.e("MiaoFinanceActivity", "sourcePath empty or not exists.");
                                cancelFileChooser();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadFile, String acceptType) {
        this.fileCallback = uploadFile;
        showOptions();
    }

    @Override
    public boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                   WebChromeClient.FileChooserParams fileChooserParams) {
        this.filePathCallbackLollipop = filePathCallback;
        showOptions();
        return true;
    }

    /**
     * Offers gallery (item 0) or camera (item 1). On Android 6+ the gallery needs read-storage
     * permission, and the camera needs write-storage and then camera permission. A missing
     * permission shows a toast, releases the chooser with null and asks for permissions again, so
     * the page has to start its upload again after they are granted. Dismissing the dialog without
     * a choice reaches cancelFileChooser through CancelListener.
     */
    public void showOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(new CancelListener());
        builder.setTitle("请选择操作");
        builder.setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == 0) {
                    if ((PermissionUtils.isOverMarshmallow() && !PermissionUtils.isPermissionValid(MiaoFinanceActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE))) {
                        Toast.makeText(MiaoFinanceActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                        cancelFileChooser();
                        requestStoragePermissions();
                    } else {
                        try {
                            pictureIntent = PictureUtils.choosePicture();
                            startActivityForResult(pictureIntent, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(MiaoFinanceActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                            cancelFileChooser();
                        }
                    }
                } else {
                    if (PermissionUtils.isOverMarshmallow()) {
                        if (!PermissionUtils.isPermissionValid(MiaoFinanceActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(MiaoFinanceActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                            cancelFileChooser();
                            requestStoragePermissions();
                            return;
                        }
                        if (!PermissionUtils.isPermissionValid(MiaoFinanceActivity.this, Manifest.permission.CAMERA)) {
                            Toast.makeText(MiaoFinanceActivity.this, "请去\"设置\"中开启本应用的相机权限", Toast.LENGTH_SHORT).show();
                            cancelFileChooser();
                            requestStoragePermissions();
                            return;
                        }
                    }
                    try {
                        pictureIntent = PictureUtils.takeBigPicture();
                        startActivityForResult(pictureIntent, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MiaoFinanceActivity.this, "请去\"设置\"中开启本应用的相机和图片媒体访问权限", Toast.LENGTH_SHORT).show();
                        cancelFileChooser();
                    }
                }
            }
        });
        builder.show();
    }

    private void createDownloadDir() {
        // This local variable shadows the downloadDir field, so the directory created is the one
        // from PictureUtils.
        String downloadDir = PictureUtils.getDirPath();
        File dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Sends null to whichever callback is pending and clears it. The pre-Lollipop callback is
     * checked first, and only one callback is answered per call.
     */
    private void cancelFileChooser() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        } else if (filePathCallbackLollipop != null) {
            filePathCallbackLollipop.onReceiveValue(null);
            filePathCallbackLollipop = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void requestStoragePermissions() {
        // Below Android 6 nothing is requested at runtime; from 6 on, all five permissions go out
        // in one request under code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<String>();
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            list.add(Manifest.permission.CAMERA);
            PermissionUtils.requestPermissions(this, 101, list);
        }
    }

    /**
     * Collects permissions that were not granted, only on Android 6+, and names the storage and
     * camera ones in one toast. For example, denied write storage and camera build
     * ",storage,camera", and substring(1) drops the leading comma.
     */
    public void requestResult(String[] permissions, int[] grantResults) {
        ArrayList<String> needCheckPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && PermissionUtils.isOverMarshmallow()) {
                needCheckPermissions.add(permissions[i]);
            }
        }
        if (needCheckPermissions.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < needCheckPermissions.size(); i++) {
                String permission = needCheckPermissions.get(i);
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    stringBuilder.append("," + getString(R.string.permission_storage));
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    stringBuilder.append("," + getString(R.string.permission_storage));
                } else if (Manifest.permission.CAMERA.equals(permission)) {
                    stringBuilder.append("," + getString(R.string.permission_camera));
                }
            }
            Toast.makeText(this, "请允许使用\"" + stringBuilder.substring(1).toString() + "\"权限, 以正常使用APP的所有功能.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Exposed to page scripts as "AndroidView"; both methods have empty bodies, so calls from the
     * page have no effect.
     */
    final class TitleBridge {

        @JavascriptInterface
        public void showTitle(String webTitle) {
        }

        @JavascriptInterface
        public void removeTitle(String webTitle) {
        }
    }

    private TextView titleView;

    /**
     * Handles each download a page starts by opening a new progress dialog and fetching the URL
     * with OkHttpUtils. The request is tagged with this activity so the dialog's cancel button can
     * stop it with cancelTag.
     */
    private class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            showDownloadProgressDialog();
            OkHttpUtils.get().url(url)
                    .tag(MiaoFinanceActivity.this)
                    .build()
                    .execute(new FileCallBack(downloadDir, apkFileName) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            downloadDialog.dismiss();
                            new File(downloadDir, apkFileName).delete();
                            if (!call.isCanceled()) {
                                ToastUtils.showToast("文件出错");
                            }
                        }

                        @Override
                        public void onResponse(File file, int id) {
                            downloadDialog.dismiss();
                            installDownloadedApk();
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            downloadDialog.setProgress((int) (progress * 100));
                        }
                    });
        }
    }

    private class CancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            cancelFileChooser();
        }
    }

    private void showDownloadProgressDialog() {
        // A new dialog is created for each download and stored in the field that the download
        // callbacks dismiss or update.
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setTitle(pageTitle + "APP下载");
        downloadDialog.setMessage("请您稍等," + pageTitle + "APP正在下载");
        downloadDialog.setIndeterminate(false);
        downloadDialog.setCancelable(true);
        // Cancel stops the tagged request, closes the dialog and deletes any partial file under
        // the same path that the callback writes.
        downloadDialog.setButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                OkHttpUtils.getInstance().cancelTag(MiaoFinanceActivity.this);
                downloadDialog.cancel();
                File file = new File(downloadDir, apkFileName);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        });
        downloadDialog.show();
    }

    private void installDownloadedApk() {
        File file = new File(downloadDir, apkFileName);
        if (!file.exists()) {
            ToastUtils.showToast("文件出错");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("file://" + file.toString());
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }
}
