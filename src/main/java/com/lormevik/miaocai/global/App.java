/*
 * Sets up the process once in onCreate. It stores the instance, a main-thread Handler and the
 * screen size in static fields, initialises the database helper, then builds one OkHttp client
 * shared by OkHttpUtils and Picasso. The static fields are filled only in onCreate, so reading
 * them before that gives null or 0. Activities passed to addActivity are kept in a list so exitApp
 * can finish them together and empty the list.
 */
package com.lormevik.miaocai.global;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import android.net.Uri;

import com.lormevik.miaocai.dao.DaoSupport;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class App extends Application {

    public static Handler mainHandler;
    public static int screenWidth, screenHeight;

    private static App instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        DaoSupport.initOpenHelper(this);
        // System.getProperty gives null when the property is unset, and initHttp then adds no
        // redirect.
        initHttp(System.getProperty("miaocai.server"));
    }

    /**
     * Gives OkHttpUtils and Picasso one client. With the setting miaocai.server (such as
     * http://127.0.0.1:8090) every request goes to that scheme, host and port with its path kept;
     * without it the URLs in the code go out as written.
     */
    private void initHttp(final String server) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (server != null && !server.isEmpty()) {
            // HttpUrl.get throws IllegalArgumentException for a malformed value, which would fail
            // onCreate.
            final HttpUrl target = HttpUrl.get(server);
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Only the scheme, host and port are replaced; path, query, headers and body
                    // stay. For example, a request for /a/b?x=1 keeps /a/b?x=1 but takes the
                    // target's scheme, host and port.
                    HttpUrl url = request.url().newBuilder().scheme(target.scheme())
                            .host(target.host()).port(target.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        // The same client serves Picasso's downloader too, so image loads follow the same
        // redirect.
        final OkHttpClient client = builder.build();
        OkHttpUtils.initClient(client);
        try {
            Picasso.setSingletonInstance(picasso(client));
        } catch (IllegalStateException alreadySet) {
            // A host that creates App more than once in one process (Robolectric) keeps the first.
        }
    }

    private Picasso picasso(final OkHttpClient client) {
        return new Picasso.Builder(this).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                okhttp3.Response response = client.newCall(new Request.Builder()
                        .url(uri.toString()).build()).execute();
                // A non-2xx reply is closed before throwing, which releases its connection; the
                // ResponseException carries the HTTP code.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new ResponseException(response.code() + " " + uri, networkPolicy, response.code());
                }
                // false marks the bytes as not loaded from cache; contentLength is -1 when the
                // server sends no length.
                return new Response(response.body().byteStream(), false, response.body().contentLength());
            }

            @Override
            public void shutdown() {
            }
        }).build();
    }

    public void addActivity(Activity activity) {
        // Duplicates are skipped, so exitApp finishes each activity once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void exitApp() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // After clearing, a second exitApp does nothing until activities are added again.
        activities.clear();
    }
}
