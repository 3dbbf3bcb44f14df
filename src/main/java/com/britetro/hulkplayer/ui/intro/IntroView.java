/*
 * Callbacks IntroPresenter uses to reach the login screen, implemented by IntroActivity.
 */
package com.britetro.hulkplayer.ui.intro;

interface IntroView {

    public void openHome();
    public void showUpdateDialog(String url);
    public void showMessage(String message);
    void onLoginClicked();
    String resolveServerUrl(String serverCode);

    void downloadUpdate(String updateUrl);
}
