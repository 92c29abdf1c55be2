/*
 * Makes blocking HTTP calls through OkHttp. A RequestBuilder collects url, method, headers, body,
 * timeout and redirect setting, and execute() turns them into one call whose response is read in
 * full into an HttpResult. A response with any status code comes back as a result, while an
 * IOException during the call is rethrown wrapped in IllegalStateException. get() is the shortcut
 * for a plain GET that returns only the body text. Because the calls block, they belong off the
 * main thread.
 */
package com.calvevan.codeutils.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Blocking HTTP requests. A request that cannot be made throws. */
public class HttpUtils {

    /** The text that a GET of the address answers. */
    public static String get(String url) {
        // init() only clears headers; the other fields already hold their defaults in a new
        // builder.
        return new RequestBuilder().init().url(url).method("GET").execute().body().string();
    }

    public static class RequestBuilder {
        private final Map<String, String> headers = new HashMap<>();
        private String url;
        private String method = "GET";
        private String body = "";
        private int timeout = 15000;
        private boolean followRedirects = true;

        public RequestBuilder init() {
            headers.clear();
            return this;
        }

        public RequestBuilder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder method(String method) {
            // Upper-cased so that the GET/HEAD test in execute() matches, e.g. "post" becomes
            // "POST".
            this.method = method.toUpperCase();
            return this;
        }

        /** Milliseconds for connecting, and again for reading. */
        public RequestBuilder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public RequestBuilder followRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public RequestBuilder body(String body) {
            this.body = body;
            return this;
        }

        public String getMethod() {
            return method;
        }

        /** The header's value, "" when it is not set. */
        public String getHeader(String name) {
            String value = headers.get(name);
            return value == null ? "" : value;
        }

        public HttpResult execute() {
            // A new client is built for each call so that this builder's timeout and redirect
            // setting apply to it alone.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .followRedirects(followRedirects)
                    .build();
            Request.Builder request = new Request.Builder().url(url);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            // The Content-Type header also sets the body's media type, falling back to UTF-8 plain
            // text when it is unset.
            String type = getHeader("Content-Type");
            // GET and HEAD get no body, as OkHttp refuses one for them; every other method always
            // gets one, even an empty string.
            request.method(method, method.equals("GET") || method.equals("HEAD") ? null
                    : RequestBody.create(body, MediaType.parse(type.isEmpty() ? "text/plain; charset=utf-8" : type)));
            // The body is read into a string inside the try, since it can no longer be read once
            // the response is closed.
            try (Response response = client.newCall(request.build()).execute()) {
                return new HttpResult(response.code(), response.message(), response.headers().toMultimap(),
                        response.body() == null ? "" : response.body().string());
            } catch (IOException e) {
                throw new IllegalStateException("请求失败：" + e.getMessage(), e);
            }
        }
    }

    public static class HttpResult {
        public final int code;
        public final String message;
        private final Map<String, List<String>> headers;
        private final Body body;

        HttpResult(int code, String message, Map<String, List<String>> headers, String body) {
            this.code = code;
            this.message = message;
            this.headers = headers;
            this.body = new Body(body);
        }

        public Map<String, List<String>> headers() {
            return headers;
        }

        public Body body() {
            return body;
        }
    }

    public static class Body {
        private final String text;

        Body(String text) {
            this.text = text;
        }

        public String string() {
            return text;
        }
    }
}
