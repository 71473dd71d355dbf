package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Stand-in for OkGo's GetRequest (see com.lzy.okgo.OkGo): an asynchronous GET whose result goes
 * to the callback on the main thread. A reply other than 2xx is an error.
 */
public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    /**
     * The cache mode is ignored here, unlike OkGo, which reads and writes its cache according to
     * that mode.
     */
    public GetRequest<T> cacheMode(CacheMode cacheMode) {
        return this;
    }

    public void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            main.post(() -> callback.onError(Response.<T>error(e)));
            return;
        }
        // Only onSuccess or onError is ever called, whereas OkGo's callbacks also receive onStart
        // and onFinish.
        OkGo.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(Response.<T>error(e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    final T body = callback.convertResponse(response);
                    main.post(() -> callback.onSuccess(Response.success(body)));
                } catch (Throwable e) {
                    main.post(() -> callback.onError(Response.<T>error(e)));
                } finally {
                    response.close();
                }
            }
        });
    }
}
