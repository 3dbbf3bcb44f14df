/*
 * Runs the login screen. On start it fetches a remote JSON config holding a user agent and a list
 * of servers keyed by lock code. It then requests runtime permissions, wires the login form and
 * tries an automatic login with saved values through IntroPresenter. The server code the user
 * types is matched by resolveServerUrl against the fetched list to pick the API base URL before
 * any login request goes out. The presenter calls back through IntroView to resolve URLs, show
 * messages, open HomeActivity or offer an update download. The servers list is filled only by
 * handleRemoteConfig, so any lookup made before the config callback finds nothing.
 */
package com.britetro.hulkplayer.ui.intro;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.britetro.hulkplayer.R;
import com.britetro.hulkplayer.remote.AppApiHelper;
import com.britetro.hulkplayer.ui.home.HomeActivity;

import base.BaseActivity;
import databinding.ActivityIntroBinding;
import factory.ViewModelProviderFactory;
import model.ServerInfo;
import utils.UpdateDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.tasks.Task;

public class IntroActivity extends BaseActivity<ActivityIntroBinding, IntroPresenter> implements IntroView {

    @Inject
    ViewModelProviderFactory viewModelFactory;
    private IntroPresenter presenter;
    private ActivityIntroBinding binding;
    /**
     * Filled by handleRemoteConfig and read by resolveServerUrl. It stays empty if the fetch fails
     * or the config key is blank, and every server code is then rejected.
     */
    private List<ServerInfo> servers = new ArrayList<>();
    /**
     * Holds the update URL while the storage permission request with code 2 is pending, so
     * onRequestPermissionsResult can resume the download.
     */
    private String updateUrl;

    /**
     * Requested with code 2 by downloadUpdate when storage write permission is missing.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = getViewDataBinding();
        // Binding the view before the config fetch starts lets the presenter's later callbacks
        // reach this activity.
        presenter.setView(this);
        // The rest of the screen flow waits on this fetch: permissions, form setup and auto-login
        // all start from its completion listener.
        fetchRemoteConfig();
    }

    @Override
    public IntroPresenter createPresenter() {
        // Obtained through ViewModelProviders, so the instance is tied to this activity's
        // lifecycle rather than recreated on every call.
        presenter = ViewModelProviders.of(this, viewModelFactory).get(IntroPresenter.class);
        return presenter;
    }

    @Override
    public int getBindingVariable() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_intro;
    }

    @Override
    public void openHome() {
        startActivity(HomeActivity.newIntent(this));
        // Finishing removes the login screen, so going back from home does not return to it.
        finish();
    }

    @Override
    public void showMessage(String message) {
        binding.messageText.setText(message);
        binding.messageText.setVisibility(View.VISIBLE);
    }

    public void fetchRemoteConfig() {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, task -> handleRemoteConfig(firebaseRemoteConfig, task));
    }

    private void handleRemoteConfig(FirebaseRemoteConfig firebaseRemoteConfig, Task<Boolean> task) {
        // On failure the parsing is skipped, but the permission step below still runs and the
        // screen proceeds with an empty server list.
        if (task.isSuccessful()) {
            String jsonConfig = firebaseRemoteConfig.getString("activity");

            if (!jsonConfig.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonConfig);

                    // A missing userAgent key stores an empty string, not null.
                    String userAgent = jsonObject.optString("userAgent", "");
                    presenter.getDataManager().setUserAgent(userAgent);


                    JSONArray serverList = jsonObject.optJSONArray("servers");
                    // Clearing first drops servers from an earlier call. If a later entry throws,
                    // the entries parsed before it stay in the list.
                    servers.clear();
                    if (serverList != null) {
                        for (int i = 0; i < serverList.length(); i++) {
                            JSONObject serverObj = serverList.getJSONObject(i);
                            // Missing keys become empty strings, so an entry without lockCode
                            // matches only an empty server code.
                            String domain = serverObj.optString("domain", "");
                            String lockCode = serverObj.optString("lockCode", "");
                            servers.add(new ServerInfo(domain, lockCode));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // From M onward, permissions are asked at runtime and setupViews waits for the result.
        // Below M they are granted at install, so the form is set up directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            setupViews();
        }
    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.INTERNET,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.RECEIVE_BOOT_COMPLETED,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.REQUEST_INSTALL_PACKAGES,
                            Manifest.permission.CHANGE_WIFI_STATE,
                            Manifest.permission.ACCESS_WIFI_STATE
                    }, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.INTERNET,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.RECEIVE_BOOT_COMPLETED,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.REQUEST_INSTALL_PACKAGES,
                            Manifest.permission.CHANGE_WIFI_STATE,
                            Manifest.permission.ACCESS_WIFI_STATE
                    }, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Only the first result is checked, which is INTERNET in the array sent by
            // requestPermissions.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupViews();
            } else {
                finish(); // إغلاق التطبيق في حالة رفض الصلاحيات
            }
        } else if (requestCode == 2 && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadUpdate(updateUrl);
        }
    }

    private void setupViews() {
        binding.showPasswordCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Checked shows the password as plain text; unchecked masks it again.
            binding.passwordInput.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        });

        binding.activeCodeCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // The mode is persisted right away, so performLogin and onLoginClicked read it from
            // the data manager rather than from the checkbox.
            presenter.getDataManager().setActiveCodeMode(isChecked);

            if (isChecked) {
                binding.passwordInput.setVisibility(View.GONE);
                binding.showPasswordCheck.setVisibility(View.GONE);
                binding.usernameInput.setHint(getResources().getString(R.string.active_code));
            } else {
                binding.passwordInput.setVisibility(View.VISIBLE);
                binding.showPasswordCheck.setVisibility(View.VISIBLE);
                binding.usernameInput.setHint(getResources().getString(R.string.username));
            }
        });

        // Registering the listener does not fire it for the current state, so the layout is synced
        // by hand here.
        if (binding.activeCodeCheck.isChecked()) {
            binding.passwordInput.setVisibility(View.GONE);
            binding.showPasswordCheck.setVisibility(View.GONE);
            binding.usernameInput.setHint(getResources().getString(R.string.active_code));
        } else {
            binding.passwordInput.setVisibility(View.VISIBLE);
            binding.showPasswordCheck.setVisibility(View.VISIBLE);
            binding.usernameInput.setHint(getResources().getString(R.string.username));
        }

        // Prefill follows the stored mode, not the checkbox. In active code mode the username
        // field holds the code.
        if (presenter.getDataManager().isActiveCodeMode()) {
            if (presenter.getDataManager().getActiveCode() != null) {
                binding.usernameInput.setText(presenter.getDataManager().getActiveCode());
            }
        } else {
            if (presenter.getDataManager().getUsername() != null) {
                binding.usernameInput.setText(presenter.getDataManager().getUsername());
            }
            if (presenter.getDataManager().getPassword() != null) {
                binding.passwordInput.setText(presenter.getDataManager().getPassword());
            }
        }
        // Runs after the views are wired and the server list is loaded, so saved values can
        // resolve their server code. performLogin also creates the device ID when it is missing,
        // which is why the ID is displayed only afterwards.
        presenter.performLogin();

        binding.deviceIdText.setText(presenter.getDataManager().getDeviceId());
    }

    @Override
    public void onLoginClicked() {
        // requireNonNull throws if the field returns null text.
        String serverCode = Objects.requireNonNull(binding.serverCodeInput.getText()).toString();
        // The server is resolved before the input is checked. A code matching no fetched entry
        // gives "Wrong Server Url!".
        String serverBaseUrl = resolveServerUrl(serverCode);
        String message;
        if (serverBaseUrl != null) {
            // The base URL and server code are stored even if the input check below fails.
            AppApiHelper.setBaseUrl(serverBaseUrl);
            presenter.getDataManager().setServerCode(serverCode);
            if (presenter.getDataManager().isActiveCodeMode()) {
                String code = Objects.requireNonNull(binding.usernameInput.getText()).toString();
                if (presenter.isNotEmpty(code)) {
                    hideKeyboard();
                    presenter.saveActiveCodeAndLogin(code);
                    return;
                }
            } else {
                String user = Objects.requireNonNull(binding.usernameInput.getText()).toString();
                String password = Objects.requireNonNull(binding.passwordInput.getText()).toString();

                if (presenter.isNotEmpty(user) && presenter.isNotEmpty(password)) {
                    hideKeyboard();
                    presenter.saveCredentialsAndLogin(user, password);
                    return;
                }
            }
            // Reached in both modes when the fields are empty, so a blank username or password
            // also shows the invalid active code text.
            message = getString(R.string.invalid_active_code);
        } else {
            message = "Wrong Server Url!";
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String resolveServerUrl(String serverCode) {
        // The first match wins when lock codes repeat, and the comparison is exact and case
        // sensitive.
        for (ServerInfo s : servers) {
            if (s.getLockCode().equals(serverCode)) {
                String baseUrl = s.getDomain();
                try {
                    java.net.URI uri = new java.net.URI(baseUrl);
                    String protocolAndHost = uri.getScheme() + "://" + uri.getHost();
                    presenter.getDataManager().setServerHost(protocolAndHost);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The full domain is returned even when URI parsing failed and no host was stored.
                return baseUrl;
            }
        }
        return null;
    }

    @Override
    public void showUpdateDialog(final String url) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(IntroActivity.this);
        View v = getLayoutInflater().inflate(R.layout.dialog_message, null);
        final Button yes = v.findViewById(R.id.yes_button);
        final Button cancel = v.findViewById(R.id.cancel_button);
        final TextView dialogTitle = v.findViewById(R.id.dialog_title);
        final TextView dialogMessage = v.findViewById(R.id.dialog_text);
        yes.setText(getResources().getString(R.string.update));
        dialogMessage.setText(getResources().getString(R.string.update_message));
        dialogTitle.setText(getResources().getString(R.string.update_available));

        dialog.setView(v);
        // The buttons are wired after show; their listeners capture alertDialog so they can
        // dismiss it.
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                downloadUpdate(url);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Declining the update goes straight to home on the current install.
                openHome();
            }
        });
    }

    @Override
    public void downloadUpdate(String updateUrl) {
        // With permission granted the download starts at once. Otherwise the URL is parked in
        // updateUrl and resumed by onRequestPermissionsResult with code 2.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new UpdateDownloader(this).download(updateUrl);
        } else {
            this.updateUrl = updateUrl;
            requestPermissionsSafely(permissions, 2);
        }
    }
}
