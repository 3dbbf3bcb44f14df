/*
 * Robolectric tests that drive the intro screen through its binding against the Panel HTTP server.
 * Each test reloads the panel data, launches the launcher activity through Start.launch, fills the
 * fields and clicks login, then polls the main looper with Start.idleUntil, because the config
 * fetch and login run off the main thread. Results are read from what the app leaves behind: the
 * next started activity, the message view, toasts, dialogs, download requests and app_prefs.
 * Panel.data is static and tests change it, which is why every test reloads it first.
 */
package com.britetro.hulkplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.britetro.hulkplayer.ui.intro.IntroActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import databinding.ActivityIntroBinding;
import panel.Panel;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this service records every enqueued request, which the update tests
     * read back.
     */
    private final DownloadManager downloads = app.getSystemService(DownloadManager.class);

    @Before
    public void startPanel() throws Exception {
        // Reloading undoes changes earlier tests made to Panel.data, such as version or
        // forceUpdate; the server is started only on the first call.
        Panel.start();
    }

    private static ActivityIntroBinding form() throws Exception {
        // Each call launches a fresh activity with permissions granted, so two calls give two
        // screens sharing one app_prefs.
        return ((IntroActivity) Start.launch(true)).getViewDataBinding();
    }

    /**
     * The outcome arrives later, so callers poll for it; in code mode the username field carries
     * the code.
     */
    private static ActivityIntroBinding login(String server, String user, String password) throws Exception {
        ActivityIntroBinding form = form();
        form.serverCodeInput.setText(server);
        form.usernameInput.setText(user);
        form.passwordInput.setText(password);
        form.loginButton.performClick();
        return form;
    }

    private boolean homeOpened() {
        Intent next = shadowOf(app).peekNextStartedActivity();
        // peekNextStartedActivity leaves the intent queued, so repeated polls keep seeing it once
        // home was started.
        return next != null && next.getComponent().getClassName().endsWith("HomeActivity");
    }

    private static String message(ActivityIntroBinding form) {
        // A hidden message view counts as no message, so leftover text in it is ignored.
        return form.messageText.getVisibility() == View.VISIBLE ? form.messageText.getText().toString() : null;
    }

    @Test
    public void startShowsDeviceIdKeptForNextStart() throws Exception {
        String deviceId = form().deviceIdText.getText().toString();
        assertFalse(deviceId.isEmpty());
        // A second launch must show the same id, so the id is stored, not made anew on each start.
        assertEquals(deviceId, form().deviceIdText.getText().toString());
    }

    @Test
    public void refusedPermissionsCloseTheApp() throws Exception {
        // With permissions refused, the answer makes the activity finish itself.
        assertTrue(Start.launch(false).isFinishing());
    }

    @Test
    public void showPasswordToggles() throws Exception {
        ActivityIntroBinding form = form();
        // The first click shows the password as plain text and the second masks it again.
        form.showPasswordCheck.performClick();
        assertFalse(form.passwordInput.getTransformationMethod() instanceof PasswordTransformationMethod);
        form.showPasswordCheck.performClick();
        assertTrue(form.passwordInput.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void activeCodeModeHidesPasswordAndIsKept() throws Exception {
        ActivityIntroBinding form = form();
        form.activeCodeCheck.performClick();
        assertEquals(View.GONE, form.showPasswordCheck.getVisibility());
        assertEquals(app.getString(R.string.active_code), form.usernameInput.getHint().toString());
        // A fresh launch keeps the password field gone, so the mode is stored, not just shown.
        assertEquals(View.GONE, form().passwordInput.getVisibility());
    }

    @Test
    public void loginSavesAccountAndOpensHome() throws Exception {
        login("7001", "demo", "demo123");
        assertTrue(Start.idleUntil(this::homeOpened));
        // Once home opens, the reply's expire_date must already be in app_prefs, written by
        // saveAccountInfo.
        assertEquals("2027-12-31", app.getSharedPreferences("app_prefs", 0).getString("expire_date", null));
    }

    @Test
    public void activeCodeLoginOpensHome() throws Exception {
        // The mode stored by this first form makes the form that login creates start in code mode.
        form().activeCodeCheck.performClick();
        login("7001", "55667788", "");
        assertTrue(Start.idleUntil(this::homeOpened));
    }

    @Test
    public void refusedLoginShowsPanelMessage() throws Exception {
        ActivityIntroBinding form = login("7001", "demo", "wrong");
        assertTrue(Start.idleUntil(() -> "Invalid login".equals(message(form))));
    }

    @Test
    public void unknownServerOrEmptyFieldSendsNothing() throws Exception {
        // 9999 is no known server code, so only a toast appears; the empty password then gives the
        // invalid_active_code toast. idleUntil must run out its 5 s with no panel message, which
        // shows nothing was sent.
        login("9999", "demo", "demo123");
        assertEquals("Wrong Server Url!", ShadowToast.getTextOfLatestToast());
        ActivityIntroBinding form = login("7001", "demo", "");
        assertEquals(app.getString(R.string.invalid_active_code), ShadowToast.getTextOfLatestToast());
        assertFalse(Start.idleUntil(() -> message(form) != null));
    }

    @Test
    public void savedLoginRunsByItselfUntilServerIsGone() throws Exception {
        login("7001", "demo", "demo123");
        Start.idleUntil(this::homeOpened);
        // After one good login, a new launch logs in again from the stored details with no click.
        Start.launch(true);
        assertTrue(Start.idleUntil(this::homeOpened));
        JsonObject config = Panel.data.getAsJsonObject("config");
        // Changing 7001 to 7002 in the config's activity value makes the stored server code
        // unknown to the next fetch, so a fresh screen shows the error instead of logging in.
        config.addProperty("activity", config.get("activity").getAsString().replace("7001", "7002"));
        assertEquals("Wrong Server Url!", message(form()));
    }

    @Test
    public void newerVersionOffersUpdateOrHome() throws Exception {
        // A higher version in the reply brings the update dialog: cancel goes on to home, yes
        // enqueues the reply's updateUrl into Downloads.
        Panel.data.addProperty("version", "3.8");
        login("7001", "demo", "demo123");
        assertTrue(Start.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel_button).performClick();
        assertTrue(homeOpened());
        // Clears the recorded dialog so the next poll waits for the new screen's own dialog.
        ShadowAlertDialog.reset();
        Start.launch(true);
        Start.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes_button).performClick();
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("http://localhost:8765/update.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/update.apk"));
    }

    @Test
    public void forcedUpdateDownloadsAtOnceOrAsksForStorage() throws Exception {
        Panel.data.addProperty("version", "3.8");
        // forceUpdate 1 skips the dialog: the download starts at once and the message points to
        // Downloads.
        Panel.data.addProperty("forceUpdate", 1);
        ActivityIntroBinding form = login("7001", "demo", "demo123");
        assertTrue(Start.idleUntil(() -> shadowOf(downloads).getRequestCount() == 1));
        assertEquals("If didn't started, please open the update from Downloads", message(form));
        IntroActivity next = Start.launch(true);
        Object asked = shadowOf(next).getLastRequestedPermission();
        // With storage denied, the next launch must ask for storage after its startup request; the
        // two requests are told apart by object identity.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(Start.idleUntil(() -> shadowOf(next).getLastRequestedPermission() != asked));
        Object storage = shadowOf(next).getLastRequestedPermission();
        // Answering the denial must not bring another request within 5 s, while granting and
        // answering again enqueues the second download.
        Start.answer(next);
        assertFalse(Start.idleUntil(() -> shadowOf(next).getLastRequestedPermission() != storage));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Start.answer(next);
        assertEquals(2, shadowOf(downloads).getRequestCount());
    }
}
