/*
 * Hands out proxies for API interfaces, all backed by one shared OkHttpClient.
 */
package com.melritec.core.network;

import java.lang.reflect.Proxy;

import okhttp3.OkHttpClient;

/**
 * Builds an API interface whose methods, marked GET/POST/PUT with Param/ParamMap arguments, return
 * NetworkCalls to the selected host environment (see HttpCall).
 */
public final class ServiceFactory {
    private static final ServiceFactory INSTANCE = new ServiceFactory(new OkHttpClient());
    private final OkHttpClient client;

    ServiceFactory(OkHttpClient client) {
        this.client = client;
    }

    public static ServiceFactory getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        // Object methods such as toString and hashCode run on the factory itself. Every other call
        // builds a new, unsent HttpCall, and a no-argument method gets an empty array where the
        // proxy passes null.
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) ->
                method.getDeclaringClass() == Object.class ? method.invoke(this, args)
                        : new HttpCall<>(client, method, args == null ? new Object[0] : args));
    }
}
