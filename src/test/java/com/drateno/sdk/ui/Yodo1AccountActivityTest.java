/*
 * Drives the account screen through registration, password reset, failing input and back
 * navigation, with a stub server answering its requests. Each test starts a fresh server and
 * activity in openAccountScreen. The click helper calls UnityHost.settle() after every click, so
 * the server's replies and their toasts are in place before the next assertion. Success is checked
 * as result code 1 with a JSON "msg" extra, and cancelling as result code 2.
 */
package com.drateno.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.drateno.mas.R;
import com.drateno.mas.UnityHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AccountActivityTest {
    /**
     * Recreated for every test in openAccountScreen; its userCenter hands out the SMS codes that
     * the server itself issued.
     */
    private StubServer server;
    private Yodo1AccountActivity activity;

    @Before
    public void openAccountScreen() throws Exception {
        // The server starts before the activity is built and set up, so it is already running for
        // any request the screen makes.
        server = StubServer.start();
        activity = Robolectric.buildActivity(Yodo1AccountActivity.class, new Intent()).setup().get();
        UnityHost.settle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Settling after each click lets work queued by the click finish, so toasts and page changes
     * can be asserted straight after.
     */
    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        UnityHost.settle();
    }

    private void acceptPrivacy() {
        ((CheckBox) activity.findViewById(R.id.drateno_login_privacy_check)).setChecked(true);
    }

    private void assertToast(int string) {
        assertEquals(activity.getString(string), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Steps run in the screen's order: open the register page, fill phone and password, accept
     * privacy, request a code, then type the code the stub server issued for this phone with kind
     * "1" and submit.
     */
    private void register(String phone, String password) throws InterruptedException {
        click(R.id.drateno_account_bar_regist);
        type(R.id.drateno_regist_et_username, phone);
        type(R.id.drateno_regist_et_password, password);
        acceptPrivacy();
        click(R.id.drateno_account_regist_btn_sendcode);
        // The reset flow asks for the same phone's code with kind "2".
        type(R.id.drateno_account_regist_et_code, server.userCenter.smsCode(phone, "1"));
        click(R.id.drateno_account_regist_btn_reg);
    }

    private void logIn() throws InterruptedException {
        acceptPrivacy();
        click(R.id.drateno_account_login_btn);
    }

    /**
     * Scans every value in the "drateno_sdk" preferences, so the plain password must not be stored
     * under any key.
     */
    private void assertPasswordNotStored(String password) {
        assertFalse(activity.getSharedPreferences("drateno_sdk", Context.MODE_PRIVATE).getAll().containsValue(password));
    }

    /**
     * A login counts as done only if the activity is finishing with result code 1 and its "msg"
     * JSON has error_code 0 and a data.username equal to the phone.
     */
    private void assertLoggedIn(String phone) throws Exception {
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        JSONObject msg = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("msg"));
        assertEquals(0, msg.getInt("error_code"));
        assertEquals(phone, msg.getJSONObject("data").getString("username"));
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        register("13800000001", "secret1");
        assertToast(R.string.drateno_string_account_msg_reg_suc);
        // A successful registration returns to the login page with both fields filled in.
        assertEquals("13800000001", text(R.id.drateno_login_et_username));
        assertEquals("secret1", text(R.id.drateno_login_et_password));

        logIn();
        assertLoggedIn("13800000001");
        assertPasswordNotStored("secret1");
    }

    @Test
    public void resetPasswordBySmsCodeThenLogIn() throws Exception {
        register("13800000002", "secret1");
        click(R.id.drateno_account_getback_btn);
        type(R.id.drateno_getback_et_username, "13800000002");
        click(R.id.drateno_account_getback_btn_sendcode);
        type(R.id.drateno_account_getback_et_code, server.userCenter.smsCode("13800000002", "2"));
        type(R.id.drateno_getback_et_password, "secret2");
        click(R.id.drateno_account_getback_btn_modify);
        assertToast(R.string.drateno_string_account_msg_modify_suc);

        assertEquals("secret2", text(R.id.drateno_login_et_password));
        assertPasswordNotStored("secret2");
        logIn();
        assertLoggedIn("13800000002");
    }

    @Test
    public void emptyFieldWrongPasswordWrongCodeAndCancel() throws Exception {
        // Takes the login request count before the click, so the next check shows that empty
        // fields are rejected on the device without sending a request.
        int logins = server.received("/v1/user/login").size();
        logIn();
        assertToast(R.string.drateno_string_account_msg_notnull);
        assertEquals(logins, server.received("/v1/user/login").size());

        register("13800000003", "secret1");
        // Only the password is changed; the phone typed in after registration stays, so the server
        // rejects the login and the screen stays open.
        type(R.id.drateno_login_et_password, "secret9");
        logIn();
        assertToast(R.string.drateno_string_account_msg_login_failed_account);
        assertFalse(activity.isFinishing());

        click(R.id.drateno_account_getback_btn);
        type(R.id.drateno_getback_et_username, "13800000003");
        // No code was requested for this attempt, so the typed code cannot match and the msg_code
        // toast is expected.
        type(R.id.drateno_account_getback_et_code, "000000x");
        type(R.id.drateno_getback_et_password, "secret2");
        click(R.id.drateno_account_getback_btn_modify);
        assertToast(R.string.drateno_string_account_msg_code);

        // Leaving the modify page first and then pressing the screen's back button cancels the
        // screen with result code 2.
        click(R.id.drateno_account_btn_modify_back);
        click(R.id.drateno_account_btn_back);
        assertEquals(2, shadowOf(activity).getResultCode());
    }

    @Test
    public void backOnTvStepsFromEachPageToLoginThenCancels() throws Exception {
        UiModeManager uiMode = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
        // Television mode is set before any key press; in this mode the back key is expected to
        // step back one page at a time.
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        click(R.id.drateno_account_bar_regist);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        UnityHost.settle();
        // Back from the register page shows the login button again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drateno_account_login_btn).getVisibility());

        click(R.id.drateno_account_getback_btn);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        UnityHost.settle();
        // Back from the password reset page shows the first tab and leaves the activity open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drateno_tab_1).getVisibility());
        assertFalse(activity.isFinishing());

        // A third back press on the login page cancels the screen with result code 2.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, shadowOf(activity).getResultCode());
    }
}
