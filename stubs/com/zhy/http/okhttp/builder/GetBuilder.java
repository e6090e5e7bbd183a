// Stand-in for the okhttputils library (com.zhy.http.okhttp): builder of a GET request.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder {

    private String url;
    private Object tag;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * The tag lets OkHttpUtils.cancelTag cancel the request.
     */
    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestCall build() {
        Request request = new Request.Builder().url(url).tag(tag).get().build();
        return new RequestCall(request);
    }
}
