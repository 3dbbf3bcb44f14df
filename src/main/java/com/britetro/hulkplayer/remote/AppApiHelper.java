/*
 * Sends a login as one blocking HTTP POST to the base URL and reads the reply as a LoginResponse,
 * both as JSON in UTF-8. The base URL is static and shared by all callers, so setBaseUrl must run
 * before login; DataManager.login wraps this call in a Single.
 */
package com.britetro.hulkplayer.remote;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import response.LoginResponse;

public class AppApiHelper {

    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static LoginResponse login(Map<String, String> request, String userAgent) throws Exception {
        Gson gson = new Gson();
        // A null baseUrl makes the URL constructor throw before any connection is made.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("User-Agent", userAgent);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(gson.toJson(request).getBytes("UTF-8"));
        }
        // For an HTTP status of 400 or above getInputStream throws, so a refusal reaches the
        // caller as a LoginResponse only when the server answers 200 with a status in the body, as
        // Panel does.
        try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return gson.fromJson(in, LoginResponse.class);
        }
    }
}
