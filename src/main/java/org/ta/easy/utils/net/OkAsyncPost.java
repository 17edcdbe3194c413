/*
 * Collects a URL, headers and a body, then doRequest sends them once as a POST. The request goes
 * through one OkHttpClient that every instance shares and that is created on first use. OkHttp
 * reads the answer on its own thread, and the result is then handed to the main looper. Headers
 * and body must be set before doRequest, because it reads them when it builds the request.
 */
package org.ta.easy.utils.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * An asynchronous POST. The answer's body reaches onSucess for HTTP 2xx and onFailure otherwise
 * (the error body, or the connection error's text); both are called on the UI thread.
 */
public class OkAsyncPost {

    public interface CustomCallback {
        void onSucess(String result);

        void onFailure(String result);
    }

    /**
     * Shared by every OkAsyncPost and only reached through getClient, which creates it on first
     * use.
     */
    private static OkHttpClient sClient;

    private final String mUrl;
    /**
     * A second addHeader with the same name replaces the earlier value, and the insertion order is
     * kept for sending.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    /**
     * If addBodyString is never called, the POST is sent with an empty body.
     */
    private String mBody = "";

    public OkAsyncPost(String url) {
        mUrl = url;
    }

    /**
     * Synchronized so that two threads starting requests at the same time cannot each create a
     * client.
     */
    private static synchronized OkHttpClient getClient() {
        if (sClient == null) sClient = new OkHttpClient();
        return sClient;
    }

    public OkAsyncPost addHeader(String name, String value) {
        mHeaders.put(name, value);
        return this;
    }

    public OkAsyncPost addBodyString(String body) {
        mBody = body;
        return this;
    }

    public void doRequest(final CustomCallback callback) {
        final Handler ui = new Handler(Looper.getMainLooper());
        // The null media type leaves the content type to the headers; OkAsyncQuery adds the JSON
        // one.
        Request.Builder request = new Request.Builder().url(mUrl).post(RequestBody.create(null, mBody));
        for (Map.Entry<String, String> h : mHeaders.entrySet()) request.header(h.getKey(), h.getValue());
        getClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null message into the text "null", so the callback never
                // receives null.
                ui.post(() -> callback.onFailure(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                // The body is read here, off the UI thread, before the response is closed and the
                // result is posted.
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                ui.post(() -> {
                    if (ok) callback.onSucess(body);
                    else callback.onFailure(body);
                });
            }
        });
    }
}
