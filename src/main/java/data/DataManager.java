/*
 * Keeps the login settings and the account in the app's private SharedPreferences file app_prefs
 * and turns them into the login request. Callers first store the user agent, device id and serial,
 * and either an active code or a username and password; buildLoginRequest reads them back, and
 * login sends the map through AppApiHelper inside a Single. saveAccountInfo stores what a
 * successful reply returns, all in one write.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

import com.britetro.hulkplayer.remote.AppApiHelper;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.Single;
import response.LoginResponse;

public class DataManager {

    private final SharedPreferences prefs;

    @Inject
    public DataManager(Context context) {
        // The tests open the same file name to check saved values.
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives null, so each getter returns null until its setter has run.
     */
    private String get(String key) {
        return prefs.getString(key, null);
    }

    private void put(String key, String value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // get right after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void setUserAgent(String userAgent) {
        put("user_agent", userAgent);
    }

    /**
     * Defaults to false, so the active-code box starts unchecked on a first start.
     */
    public boolean isActiveCodeMode() {
        return prefs.getBoolean("active_code_mode", false);
    }

    public void setActiveCodeMode(boolean activeCodeMode) {
        prefs.edit().putBoolean("active_code_mode", activeCodeMode).apply();
    }

    public String getActiveCode() {
        return get("active_code");
    }

    public void setActiveCode(String activeCode) {
        put("active_code", activeCode);
    }

    public String getUsername() {
        return get("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getPassword() {
        return get("password");
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public String getDeviceId() {
        return get("device_id");
    }

    public void setDeviceId(String deviceId) {
        put("device_id", deviceId);
    }

    public void setDeviceSerial(String deviceSerial) {
        put("device_serial", deviceSerial);
    }

    public String getServerCode() {
        return get("server_code");
    }

    public void setServerCode(String serverCode) {
        put("server_code", serverCode);
    }

    /**
     * Kept under server_host, a separate key from host, which saveAccountInfo writes.
     */
    public void setServerHost(String serverHost) {
        put("server_host", serverHost);
    }

    /**
     * All ten values go through one editor and one apply, so they land together; username and
     * password are the same keys setUsername and setPassword use, so the reply's values replace
     * what was typed. A null argument removes its key.
     */
    public void saveAccountInfo(String message, String username, String password, String host, String expireDate,
                                String packageName, String maxConnections, String createdAt, String notice, String supportUrl) {
        prefs.edit()
                .putString("message", message)
                .putString("username", username)
                .putString("password", password)
                .putString("host", host)
                .putString("expire_date", expireDate)
                .putString("package_name", packageName)
                .putString("max_connections", maxConnections)
                .putString("created_at", createdAt)
                .putString("notice", notice)
                .putString("support_url", supportUrl)
                .apply();
    }

    /**
     * Chooses the fields by type: "active" sends the stored active code as code, any other type,
     * null included, sends username and password. Example: type "active" with stored code 55667788
     * gives type=active, code=55667788, plus deviceId and deviceSerial; Panel then matches on code
     * alone.
     */
    public Map<String, String> buildLoginRequest(String type) {
        Map<String, String> request = new HashMap<>();
        request.put("type", type);
        if ("active".equals(type)) {
            request.put("code", getActiveCode());
        } else {
            request.put("username", getUsername());
            request.put("password", getPassword());
        }
        request.put("deviceId", getDeviceId());
        // device_serial has no public getter, so it is read by key here.
        request.put("deviceSerial", get("device_serial"));
        return request;
    }

    public Single<LoginResponse> login(Map<String, String> request) {
        // fromCallable defers the HTTP call until subscription and runs it on the subscriber's
        // scheduler; an exception from AppApiHelper becomes the Single's error. The user agent is
        // read at subscribe time, while the request map is the one given now.
        return Single.fromCallable(() -> AppApiHelper.login(request, get("user_agent")));
    }
}
