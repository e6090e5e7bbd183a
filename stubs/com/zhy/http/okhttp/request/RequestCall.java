// Stand-in for the okhttputils library (com.zhy.http.okhttp): a built request. execute() sends it
// through okhttp3 (enqueue) and reports to the callback on the main thread. A non-2xx status is
// an error.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request request;
    /**
     * Always 0 here; the library passes the builder's id(), letting callbacks tell requests apart.
     */
    private final int id = 0;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * A null callback ends in a NullPointerException on the main thread; the library uses a
     * default callback instead.
     */
    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(utils, call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(utils, call, new IOException("request failed, response code: " + response.code()), callback);
                        return;
                    }
                    sendResult(utils, callback.parseNetworkResponse(response, id), callback);
                } catch (Exception e) {
                    sendError(utils, call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendError(OkHttpUtils utils, final Call call, final Exception e, final Callback callback) {
        utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendResult(OkHttpUtils utils, final Object result, final Callback callback) {
        utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
                callback.onAfter(id);
            }
        });
    }
}
