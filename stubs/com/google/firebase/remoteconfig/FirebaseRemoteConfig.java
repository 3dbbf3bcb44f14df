// Stand-in for Firebase Remote Config (not served from Maven Central): the members this app calls.
// It fetches the values from the panel stand-in (stubs/panel).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private Map<String, String> values = Map.of();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The settings are ignored here, unlike Firebase, which applies them.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Every call fetches anew, with no cache or throttling, unlike Firebase.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(task -> new Thread(task).start(), () -> {
            URL url = new URL(System.getProperty("panel.url") + "config");
            try (Reader in = new InputStreamReader(url.openStream(), "UTF-8")) {
                values = new Gson().fromJson(in, new TypeToken<Map<String, String>>() { }.getType());
                return true;
            }
        });
    }

    public String getString(String key) {
        return values.getOrDefault(key, "");
    }
}
