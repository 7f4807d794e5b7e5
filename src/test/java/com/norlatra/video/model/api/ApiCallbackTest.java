/*
 * Exercises ApiCallback's split between onSuccess and onError against a local JDK HttpServer whose
 * /api/users/ handler answers by id: 1 gives a profile, 2 an empty 204, 3 a 403 error body and
 * anything else a plain-text 502. Retrofit with Gson builds ApiService on the server's port, and
 * run enqueues a call and blocks until the callback hands back the data or the APIError. Expected
 * codes: 3 for an empty success, the server's own code for an error body, the HTTP status for an
 * unreadable one, and 4 when nothing listens.
 */
package com.norlatra.video.model.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlatra.video.model.bean.UserProfile;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiCallbackTest {

    private HttpServer server;
    private ApiService service;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, read back when the base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/users/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String id = exchange.getRequestURI().getPath().substring("/api/users/".length());
                if (id.equals("1")) {
                    answer(exchange, 200, "{\"id\":1,\"name\":\"Ann\",\"is_followed\":true,\"created\":\"2026-12-16T14:00:00Z\"}");
                } else if (id.equals("2")) {
                    // A length of -1 sends no body at all, the empty success expected to map to
                    // code 3.
                    exchange.sendResponseHeaders(204, -1);
                    exchange.close();
                } else if (id.equals("3")) {
                    answer(exchange, 403, "{\"code\":1001,\"message\":\"banned\",\"user_message\":\"账号已被封禁\"}");
                } else {
                    answer(exchange, 502, "Bad Gateway");
                }
            }
        });
        server.start();
        service = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void answersMapToSuccessOrServerError() throws Exception {
        UserProfile user = (UserProfile) run(service.getUserInfo(1));
        assertEquals("Ann", user.name);
        assertTrue(user.isChecked());
        // created is compared in epoch milliseconds, read as UTC from the trailing Z.
        assertEquals(1797429600000L, user.created.getTime());

        assertEquals(3, ((APIError) run(service.getUserInfo(2))).errorCode);

        APIError error = (APIError) run(service.getUserInfo(3));
        assertEquals(1001, error.errorCode);
        assertEquals("banned", error.errorMessage);
        assertEquals("账号已被封禁", error.errorUserMsg);

        // The 502 body is not JSON, so the expected code is the HTTP status itself.
        assertEquals(502, ((APIError) run(service.getUserInfo(4))).errorCode);
    }

    @Test
    public void noNetworkIsCode4() throws Exception {
        // Stopped before the call, the server refuses the connection, the case expected to give 4.
        server.stop(0);
        assertEquals(4, ((APIError) run(service.getUserInfo(1))).errorCode);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The declared length is the UTF-8 byte count, not the character count, since the 403 body
        // holds multi-byte characters.
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Enqueues the call and returns what reached the callback: the data or the APIError. */
    private static <T> Object run(Call<T> call) throws InterruptedException {
        // One slot, as one callback per call is expected; poll waits at most 10 s and a null
        // result fails the no-callback assertion.
        final BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
        call.enqueue(new ApiCallback<T>() {
            @Override
            protected void onSuccess(Call<T> call, T data) {
                result.add(data);
            }

            @Override
            protected void onError(Call<T> call, APIError error) {
                result.add(error);
            }
        });
        Object value = result.poll(10, TimeUnit.SECONDS);
        assertTrue("no callback", value != null);
        return value;
    }
}
