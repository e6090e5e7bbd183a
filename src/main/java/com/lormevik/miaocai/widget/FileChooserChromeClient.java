/*
 * Forwards each file-chooser request from a WebView page to one FileChooserCallback. The three
 * openFileChooser overloads all go to openFileChooserCallBack with a single-Uri callback, while
 * onShowFileChooser goes to the Android 5 method with a Uri-array callback and returns that
 * method's answer to the WebView.
 */
package com.lormevik.miaocai.widget;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient that hands a page's file-upload request on to a callback: onShowFileChooser
 * (Android 5+) and the older hidden openFileChooser variants.
 */
public class FileChooserChromeClient extends WebChromeClient {

    /**
     * Set once in the constructor; a null callback makes every hook throw NullPointerException.
     */
    private FileChooserCallback callback;

    public FileChooserChromeClient(FileChooserCallback callback) {
        this.callback = callback;
    }

    // Android 3.0 and lower
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        // No accept type comes with this variant, so the callback gets an empty string.
        callback.openFileChooserCallBack(uploadFile, "");
    }

    // Android 3.0+
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        callback.openFileChooserCallBack(uploadFile, acceptType);
    }

    // Android 4.1+
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // The capture hint is dropped; only the accept type is passed on.
        callback.openFileChooserCallBack(uploadFile, acceptType);
    }

    // Android 5.0+
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Per WebChromeClient, returning true means the callback has taken over filePathCallback
        // and must invoke it later, with null to cancel.
        return callback.openFileChooserCallBackAndroid5(webView, filePathCallback, fileChooserParams);
    }

    public interface FileChooserCallback {

        /**
         * uploadMsg is the page's single-file callback; its onReceiveValue takes the picked Uri or
         * null.
         */
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                WebChromeClient.FileChooserParams fileChooserParams);
    }
}
