// Stand-in for the okhttputils library (com.zhy.http.okhttp): base of the result callbacks. The
// body is parsed on the network thread; every other method runs on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /**
     * Turns the response into the result; runs on the network thread.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * Called after onError or onResponse.
     */
    public void onAfter(int id) {
    }

    /**
     * Download progress, from 0 to 1 of total bytes.
     */
    public void inProgress(float progress, long total, int id) {
    }
}
