/*
 * Drives login for the intro screen through the data manager. performLogin retries with values
 * saved from an earlier session, while saveCredentialsAndLogin and saveActiveCodeAndLogin store
 * fresh input and send a request at once. Each login resolves a server code through the view and
 * sets the global API base URL. It then sends an "active" or "login" request on the io scheduler
 * and handles the result on the ui scheduler. A successful response saves account info and, by the
 * version it reports, forces an update, offers one or opens home.
 */
package com.britetro.hulkplayer.ui.intro;

import android.text.TextUtils;

import com.britetro.hulkplayer.remote.AppApiHelper;

import base.BaseViewModel;
import data.DataManager;
import response.LoginResponse;
import utils.DeviceUtils;
import utils.SchedulerProvider;

public class IntroPresenter extends BaseViewModel<IntroView> {

    public IntroPresenter(DataManager dataManager, SchedulerProvider schedulerProvider) {
        super(dataManager, schedulerProvider);
    }

    public void performLogin() {
        // An ID is generated only when none is saved, and the same value is stored as both device
        // ID and serial.
        if (getDataManager().getDeviceId() == null) {
            String id = DeviceUtils.generateDeviceId();
            getDataManager().setDeviceId(id);
            getDataManager().setDeviceSerial(id);
        }
        // The branch follows the persisted mode set by the activity's checkbox.
        if (getDataManager().isActiveCodeMode()) {
            loginWithActiveCode();
        } else {
            loginWithUsername();
        }
    }

    public void loginWithActiveCode() {
        // With no saved code there is nothing to retry, so loading is cleared and the form waits
        // for input.
        if (getDataManager().getActiveCode() != null) {
            String serverCode = getDataManager().getServerCode();
            if (serverCode != null) {
                // Depends on the view's server list, which is filled only after the remote config
                // callback.
                String serverBaseUrl = getView().resolveServerUrl(serverCode);
                if (serverBaseUrl != null) {
                    AppApiHelper.setBaseUrl(serverBaseUrl);
                    requestActiveLogin();
                } else {
                    getView().showMessage("Wrong Server Url!");
                }
            } else {
                getView().showMessage("Wrong Server Url!");
            }

        } else {
            setIsLoading(false);
        }
    }

    public void loginWithUsername() {
        String username = getDataManager().getUsername();
        String password = getDataManager().getPassword();
        // Both values must be saved; one alone skips the auto-login.
        if (username != null && password != null) {
            String serverCode = getDataManager().getServerCode();
            if (serverCode != null) {
                String serverBaseUrl = getView().resolveServerUrl(serverCode);
                if (serverBaseUrl != null) {
                    AppApiHelper.setBaseUrl(serverBaseUrl);
                    requestLogin();
                } else {
                    getView().showMessage("Wrong Server Url!");
                }
            } else {
                getView().showMessage("Wrong Server Url!");
            }
        } else {
            setIsLoading(false);
        }
    }

    public void requestActiveLogin() {
        setIsLoading(true);
        // The network call runs on the io scheduler and the handlers on the ui scheduler, so they
        // may touch the view. The subscription is kept in the composite disposable.
        getCompositeDisposable().add(getDataManager()
                .login(getDataManager().buildLoginRequest("active"))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> handleActiveLoginResponse(response), error -> handleActiveLoginError(error)));
    }

    public void requestLogin() {
        setIsLoading(true);
        getCompositeDisposable().add(getDataManager()
                .login(getDataManager().buildLoginRequest("login"))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> handleLoginResponse(response), error -> handleLoginError(error)));

    }

    private void handleActiveLoginResponse(LoginResponse response) throws Exception {
        int status = response.getStatus();
        String msg = response.getMessage();
        // Status 100 and 101 both count as success. Any other status stops loading and shows the
        // server's message.
        if (status == 100 || status == 101) {
            getDataManager().saveAccountInfo(response.getMessage(), response.getUsername(), response.getPassword(), response.getHost(), response.getExpireDate(), response.getPackageName(), response.getMaxConnections(), response.getCreatedAt(), response.getNotice(), response.getSupportUrl());
            double currentVersion;
            try {
                // The version comes from the server and is compared with 3.7. "3.8" gives 3.8 >
                // 3.7, so a forced download if forceUpdate is 1, else the update dialog. "3.7",
                // anything lower or an unparseable value (falling back to 3.7) opens home.
                currentVersion = Double.parseDouble(response.getVersion());
            } catch (Exception e) {
                currentVersion = Double.parseDouble("3.7");
            }
            if (response.getForceUpdate().intValue() == 1 && currentVersion > Double.parseDouble("3.7")) {
                //update app
                getView().showMessage("Downloading update to downloads");
                // Both messages go to the same text view, so the second replaces the first.
                getView().showMessage("If didn't started, please open the update from Downloads");
                getView().downloadUpdate(response.getUpdateUrl());
            } else if (currentVersion > Double.parseDouble("3.7")) {
                getView().showUpdateDialog(response.getUpdateUrl());
            } else {
                getView().openHome();
            }
        } else {
            setIsLoading(false);
            getView().showMessage(msg);
        }
    }

    private void handleActiveLoginError(Throwable error) throws Exception {
        setIsLoading(false);
        // The throwable's toString, class name included, is shown as the message.
        getView().showMessage(error.toString());
    }

    private void handleLoginResponse(LoginResponse response) throws Exception {
        int status = response.getStatus();
        String msg = response.getMessage();
        if (status == 100 || status == 101) {
            getDataManager().saveAccountInfo(response.getMessage(), response.getUsername(), response.getPassword(), response.getHost(), response.getExpireDate(), response.getPackageName(), response.getMaxConnections(), response.getCreatedAt(), response.getNotice(), response.getSupportUrl());
            double currentVersion;
            try {
                currentVersion = Double.parseDouble(response.getVersion());
            } catch (Exception e) {
                currentVersion = Double.parseDouble("3.7");
            }
            // The same version rule as the active code path applies: a forced download only when
            // forceUpdate is 1 and the reported version exceeds 3.7.
            if (response.getForceUpdate().intValue() == 1 && currentVersion > Double.parseDouble("3.7")) {
                //update app
                getView().showMessage("Downloading update to downloads");
                getView().showMessage("If didn't started, please open the update from Downloads");
                getView().downloadUpdate(response.getUpdateUrl());
            } else if (currentVersion > Double.parseDouble("3.7")) {
                getView().showUpdateDialog(response.getUpdateUrl());
            } else {
                getView().openHome();
            }
        } else {
            setIsLoading(false);
            getView().showMessage(msg);
        }
    }

    private void handleLoginError(Throwable error) throws Exception {
        setIsLoading(false);
        getView().showMessage(error.toString());
    }

    public boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public void saveCredentialsAndLogin(String username, String password) {
        // The values are stored before the request and kept even if login fails, so the next start
        // retries them.
        getDataManager().setUsername(username);
        getDataManager().setPassword(password);
        requestLogin();
    }

    public void saveActiveCodeAndLogin(String code) {
        // The code is kept even if the request fails, so performLogin retries it on the next
        // start.
        getDataManager().setActiveCode(code);
        requestActiveLogin();

    }

    public void submitLogin() {
        // Goes through the view so the form fields are read and validated there.
        getView().onLoginClicked();
    }
}
