/*
 * Tests the annotation-driven client built by ServiceFactory: each Api method returns a
 * NetworkCall, whose enqueue sends the request and reports through a ResultCallback. An
 * interceptor sends every request to the MockWebServer's host and port. The dispatcher runs one
 * call at a time, so calls reach the server, and take its queued responses, in the order they were
 * enqueued. Responses are JSON envelopes of code, message and data: code 0 yields the typed data,
 * any other code yields the code and message.
 */
package com.melritec.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.Param;
import com.melritec.core.network.annotation.ParamMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callback.ResultCallback;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import testutil.Async;

@RunWith(RobolectricTestRunner.class)
public class NetworkCallTest {
    /**
     * GET parameters go into the query string and POST ones into a form body. A ParamMap argument
     * is sent as one field holding the map as JSON.
     */
    interface Api {
        @GET("/item")
        NetworkCall<Item> item(@Param("id") String id);

        @POST("/text")
        NetworkCall<String> text(@Param("a") String a, @ParamMap("m") Map<String, Map<String, Object>> m);
    }

    public static class Item {
        public String name;
    }

    /**
     * Each callback adds one list entry: the data on success, "code:message" on failure, then
     * "complete". Order and count can then be asserted together.
     */
    static class Recorder<T> implements ResultCallback<T> {
        final List<Object> events = new ArrayList<>();

        @Override
        public void onReqSuccess(T data) {
            events.add(data);
        }

        @Override
        public void onReqFailed(int code, String message) {
            events.add(code + ":" + message);
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }
    }

    private final MockWebServer server = new MockWebServer();
    private Api api;

    @Before
    public void setUp() throws Exception {
        server.start();
        HttpUrl mock = server.url("/");
        // maxRequests 1 makes calls run one after another, which pairs each call with the response
        // queued at the same position.
        Dispatcher oneAtATime = new Dispatcher();
        oneAtATime.setMaxRequests(1);
        // The interceptor keeps path, query and body but replaces host and port with the mock
        // server's, whatever base url ServiceFactory would use.
        api = new ServiceFactory(new OkHttpClient.Builder().dispatcher(oneAtATime)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url()
                        .newBuilder().host(mock.host()).port(mock.port()).build()).build())).build()).create(Api.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void envelopeGivesTypedDataOrServerCodeAndMessage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"\",\"data\":{\"name\":\"n1\"}}"));
        // A non-zero code with no data field is a refusal, delivered to onReqFailed with the
        // server's own code and message.
        server.enqueue(new MockResponse().setBody("{\"code\":401002,\"message\":\"wrong\"}"));
        // The text call asks for a String, so its data object comes back as raw JSON text.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"\",\"data\":{\"k\":[1]}}"));
        Recorder<Item> ok = new Recorder<>();
        Recorder<Item> refused = new Recorder<>();
        Recorder<String> text = new Recorder<>();
        api.item("7").enqueue(ok);
        api.item("8").enqueue(refused);
        api.text("x", Map.of("geetest", Map.of("type", 0))).enqueue(text);
        // With one request at a time the third call finishes last, so waiting for its two events
        // covers the first two as well.
        Async.waitUntil(() -> text.events.size() == 2);

        assertEquals("n1", ((Item) ok.events.get(0)).name);
        assertEquals(List.of("401002:wrong", "complete"), refused.events);
        assertEquals(List.of("{\"k\":[1]}", "complete"), text.events);
        assertEquals("/item?id=7", server.takeRequest().getPath());
        // The second request, for id 8, is taken only to reach the POST behind it.
        server.takeRequest();
        // The body is form-encoded, hence decoded before comparing. The nested map appears as
        // compact JSON under m.
        assertEquals("a=x&m={\"geetest\":{\"type\":0}}",
                URLDecoder.decode(server.takeRequest().getBody().readUtf8(), StandardCharsets.UTF_8));
        // getRequestKey follows the request, not the call object: the same method and argument
        // give equal keys, a different argument a different key.
        assertEquals(api.item("7").getRequestKey(), api.item("7").getRequestKey());
        assertNotEquals(api.item("7").getRequestKey(), api.item("8").getRequestKey());
    }

    @Test
    public void malformedBodyAndNetworkFailureGiveNonZeroCodeAndMessage() throws Exception {
        // HTML where JSON is expected cannot be parsed as an envelope.
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        Recorder<Item> malformed = new Recorder<>();
        api.item("1").enqueue(malformed);
        Async.waitUntil(() -> malformed.events.size() == 2);
        // With the server shut down, the next call fails to connect.
        server.shutdown();
        Recorder<Item> offline = new Recorder<>();
        api.item("2").enqueue(offline);
        Async.waitUntil(() -> offline.events.size() == 2);

        for (Recorder<Item> r : List.of(malformed, offline)) {
            // Both failures must give a non-zero integer code with a non-empty message and still
            // end with complete; the regex fixes no particular code and allows negative ones.
            assertTrue(r.events.toString(), ((String) r.events.get(0)).matches("-?[1-9][0-9]*:.+"));
            assertEquals("complete", r.events.get(1));
        }
    }

    @Test
    public void destroyedOwnerGetsNoAnswer() {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"\",\"data\":{\"name\":\"a\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"\",\"data\":{\"name\":\"b\"}}"));
        // The array lets the owner lambda return a registry that is built from that same owner
        // afterwards.
        LifecycleRegistry[] lifecycle = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> lifecycle[0];
        lifecycle[0] = new LifecycleRegistry(owner);
        lifecycle[0].setCurrentState(Lifecycle.State.RESUMED);
        Recorder<Item> bound = new Recorder<>();
        Recorder<Item> unbound = new Recorder<>();
        // Once the bound owner is destroyed, the bound call's callback gets nothing, not even
        // complete. An unbound call made afterwards still gets both events.
        api.item("1").bindLifecycle(owner).enqueue(bound);
        lifecycle[0].setCurrentState(Lifecycle.State.DESTROYED);
        api.item("2").enqueue(unbound);
        // The unbound call runs after the bound one, so its arrival shows the bound answer had
        // time to come and was dropped.
        Async.waitUntil(() -> unbound.events.size() == 2);

        assertTrue(bound.events.isEmpty());
    }
}
