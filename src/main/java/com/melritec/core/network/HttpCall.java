/*
 * Carries out one proxied API call. request() turns the method's annotations and arguments into an
 * OkHttp request for the current host environment. enqueue runs it on OkHttp's threads, and every
 * outcome passes through deliver, which moves to the main thread before touching the callback. The
 * callback field is the state shared across those threads: a lifecycle observer nulls it on
 * destroy, and deliver reads it once on the main thread. bindLifecycle must be called before
 * enqueue to have any effect.
 */
package com.melritec.core.network;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.melritec.common.env.EnvManager;
import com.melritec.common.env.HostEnv;
import com.melritec.common.global.constant.GlobalConstants;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.IsTrade;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.PUT;
import com.melritec.core.network.annotation.Param;
import com.melritec.core.network.annotation.ParamMap;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.LinkedHashMap;
import java.util.Map;

import callback.ResultCallback;
import envconfig.EnvPreferences;
import envconfig.UrlCache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One call of an API method. GET sends the parameters as query, POST/PUT as a form; a ParamMap
 * argument is one JSON text parameter. The reply envelope {"code","message","data"} gives
 * onReqSuccess(data as the method's type) for code 0, else onReqFailed(code, message); a failed
 * connection, an HTTP error or a malformed body also gives onReqFailed with a non-zero code.
 * onComplete follows either, on the main thread.
 */
final class HttpCall<T> implements NetworkCall<T> {
    /**
     * These client-side codes share onReqFailed with HTTP error statuses and the envelope's own
     * non-zero codes.
     */
    static final int ERROR_NETWORK = -1;
    static final int ERROR_MALFORMED = -2;
    /**
     * One main-looper handler, shared by all calls, posts every result.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final Method method;
    private final Object[] args;
    private LifecycleOwner owner;
    /**
     * Set by enqueue, cleared on ON_DESTROY, and read inside deliver's posted task. Null means the
     * result is dropped.
     */
    private ResultCallback<? super T> callback;

    HttpCall(OkHttpClient client, Method method, Object[] args) {
        this.client = client;
        this.method = method;
        this.args = args;
    }

    @Override
    public NetworkCall<T> bindLifecycle(LifecycleOwner owner) {
        this.owner = owner;
        return this;
    }

    /**
     * Joins the declaring interface, the method name and the arguments as JSON with map keys
     * sorted. Equal maps built in a different order therefore give the same key, e.g.
     * ...ArticleApi#readArticle["u"].
     */
    @Override
    public String getRequestKey() {
        return method.getDeclaringClass().getName() + "#" + method.getName()
                + JSON.toJSONString(args, SerializerFeature.MapSortField);
    }

    @Override
    public void enqueue(ResultCallback<? super T> callback) {
        // An owner that is already destroyed gets no request and no callback at all, not even
        // onComplete.
        if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        this.callback = callback;
        // The request, including its URL, is built now, so the host environment current at enqueue
        // time is used.
        Call call = client.newCall(request());
        if (owner != null) {
            // Cancelling makes OkHttp report onFailure. That result still posts through deliver,
            // but the nulled callback drops it.
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    this.callback = null;
                    call.cancel();
                }
            });
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Every IO failure, including timeouts and cancellation, maps to ERROR_NETWORK
                // with a fixed message.
                deliver(ERROR_NETWORK, "Network error, please try again later", null);
            }

            @Override
            public void onResponse(Call c, Response response) {
                // try-with-resources closes the response on every path, which releases the
                // connection.
                try (Response r = response) {
                    // A non-2xx status becomes the code, e.g. 503 gives onReqFailed(503, "HTTP
                    // 503").
                    if (!r.isSuccessful()) {
                        deliver(r.code(), "HTTP " + r.code(), null);
                        return;
                    }
                    JSONObject envelope;
                    T data;
                    try {
                        envelope = JSON.parseObject(r.body().string());
                        // A body that is not an object with an integer code counts as malformed,
                        // e.g. plain text, {"code":"0"}, or a code too large for an int, which
                        // parses to Long.
                        if (envelope == null || !(envelope.get("code") instanceof Integer)) {
                            throw new IllegalArgumentException("no envelope");
                        }
                        // data is converted only for code 0, to the T of the method's declared
                        // NetworkCall<T> return type, e.g. Map<String, String> for readArticle. A
                        // conversion failure lands in the RuntimeException branch.
                        data = envelope.getIntValue("code") != 0 ? null : envelope.getObject("data",
                                ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0]);
                    } catch (IOException e) {
                        // Reading the body can fail mid-stream, and that is reported like a
                        // connection failure.
                        onFailure(c, e);
                        return;
                    } catch (RuntimeException e) {
                        deliver(ERROR_MALFORMED, "Malformed server response", null);
                        return;
                    }
                    // For a non-zero code, data is null and the server's message reaches
                    // onReqFailed; for code 0 the message goes unused.
                    deliver(envelope.getIntValue("code"), envelope.getString("message"), data);
                }
            }
        });
    }

    /**
     * Runs on an OkHttp thread. Because the callback is read inside the posted task, a destroy
     * handled before that task runs drops the result.
     */
    private void deliver(int code, String message, T data) {
        MAIN.post(() -> {
            ResultCallback<? super T> cb = callback;
            if (cb == null) {
                return;
            }
            if (code == 0) {
                cb.onReqSuccess(data);
            } else {
                cb.onReqFailed(code, message);
            }
            cb.onComplete();
        });
    }

    /**
     * GET is the default when neither POST nor PUT is present, so every API method must carry one
     * of the three marks.
     */
    private Request request() {
        String verb = "GET";
        String path;
        if (method.isAnnotationPresent(POST.class)) {
            verb = "POST";
            path = method.getAnnotation(POST.class).value();
        } else if (method.isAnnotationPresent(PUT.class)) {
            verb = "PUT";
            path = method.getAnnotation(PUT.class).value();
        } else {
            path = method.getAnnotation(GET.class).value();
        }
        // Full URLs are memoized per host-environment setting and method. Switching environment
        // gives new entries, and repeated calls skip the lookup. IsTrade(true) picks the trade
        // base URL, anything else the API base.
        String url = UrlCache.CACHE.computeIfAbsent(EnvPreferences.get(GlobalConstants.HOST_ENV_KEY) + " " + method, k -> {
            HostEnv env = EnvManager.INSTANCE.getCurrentEnv();
            IsTrade trade = method.getAnnotation(IsTrade.class);
            return (trade != null && trade.value() ? env.getTradeUrl() : env.getApiUrl()) + path;
        });
        // LinkedHashMap keeps the parameter order. Null arguments are left out, and if two marks
        // share a name the later value wins.
        Map<String, String> params = new LinkedHashMap<>();
        Annotation[][] marks = method.getParameterAnnotations();
        // A parameter with neither mark is not sent.
        for (int i = 0; i < args.length; i++) {
            for (Annotation mark : marks[i]) {
                if (args[i] != null && mark instanceof Param) {
                    params.put(((Param) mark).value(), String.valueOf(args[i]));
                } else if (args[i] != null && mark instanceof ParamMap) {
                    // For example, a map {a=1} under ParamMap("p") is sent as p={"a":1}.
                    params.put(((ParamMap) mark).value(), JSON.toJSONString(args[i]));
                }
            }
        }
        // GET parameters are appended to the URL as query pairs, which OkHttp encodes.
        if (verb.equals("GET")) {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            params.forEach(query::addQueryParameter);
            return new Request.Builder().url(query.build()).build();
        }
        // POST and PUT always carry a form body, which is empty when there are no parameters.
        FormBody.Builder form = new FormBody.Builder();
        params.forEach(form::add);
        return new Request.Builder().url(url).method(verb, form.build()).build();
    }
}
