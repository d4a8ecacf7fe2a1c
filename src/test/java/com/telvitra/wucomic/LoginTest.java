/*
 * Robolectric tests for LoginActivity and the register form opened from it. The login test covers
 * prefilling from saved credentials, the empty and wrong-password checks, and what a successful
 * login stores. The register test covers its empty-field and duplicate-name checks and the
 * credentials it hands back to the login form. Server replies arrive asynchronously, so outcomes
 * are awaited through the last toast or the activity finishing.
 */
package com.telvitra.wucomic;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.ui.ZJApplication;
import com.telvitra.wucomic.ui.activity.LoginActivity;
import com.telvitra.wucomic.ui.fragment.start.RegisterFragment;
import com.telvitra.wucomic.utils.SharedPreferedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class LoginTest extends AppTestBase {

    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String field(LoginActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginPrefillsChecksAndKeepsTheUser() throws Exception {
        ZJApplication app = (ZJApplication) RuntimeEnvironment.getApplication();
        // The saved id and password are what the form prefills; Constans.ID is reset to 0 so the
        // later check that it became 1 shows the login set it.
        SharedPreferedUtils.saveLoginUserId(app, "reader");
        SharedPreferedUtils.saveLoginPasswd(app, "bad");
        Constans.ID = 0;
        LoginActivity login = start(LoginActivity.class, new Intent());
        assertEquals("reader", field(login, R.id.edt_user));
        assertEquals("bad", field(login, R.id.edt_password));

        type(login, R.id.edt_password, "");
        login.findViewById(R.id.bt_login).performClick();
        // The empty check runs before any server call, so its toast can be read at once without
        // waiting.
        assertEquals("账号或密码为空", lastToast());

        type(login, R.id.edt_password, "bad");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        // A wrong password keeps the activity open.
        assertFalse(login.isFinishing());

        type(login, R.id.edt_password, "123456");
        login.findViewById(R.id.bt_login).performClick();
        // Success finishes the activity and stores the password, the login id, Constans.ID and the
        // user info, all 1 for reader.
        waitFor(login::isFinishing);
        assertEquals("123456", SharedPreferedUtils.getLoginPasswd(app));
        assertEquals(1, SharedPreferedUtils.getLoginId(app));
        assertEquals(1, Constans.ID);
        assertEquals(1, app.getUserInfo().getData().getId());
    }

    @Test
    public void registerChecksFillsTheLoginAndBackFinishes() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_register).performClick();
        idle();
        Fragment register = login.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(register instanceof RegisterFragment);
        login.findViewById(R.id.bt_register).performClick();
        assertEquals("账号，密码或手机号为空", lastToast());

        type(login, R.id.edt_register_user, "reader");
        type(login, R.id.edt_register_password, "pw");
        type(login, R.id.edt_register_phone, "13800000000");
        login.findViewById(R.id.bt_register).performClick();
        // reader already exists, so registering it is refused.
        waitFor(() -> "用户名已存在".equals(lastToast()));

        // nanoTime gives a name no earlier run registered, so the success path is taken; the
        // password and phone typed above stay in place.
        String name = "r" + System.nanoTime();
        type(login, R.id.edt_register_user, name);
        login.findViewById(R.id.bt_register).performClick();
        waitFor(() -> "注册成功".equals(lastToast()));
        idle();
        // After success the register fragment is removed and its name and password fill the login
        // fields.
        assertFalse(register.isAdded());
        assertEquals(name, field(login, R.id.edt_user));
        assertEquals("pw", field(login, R.id.edt_password));
        Map<String, Object> map = new HashMap<>();
        map.put("userName", name);
        map.put("password", "pw");
        // Confirms on the server that the new account logs in with the typed password.
        assertEquals("I021000", DataManager.getInstance().login(map).toBlocking().first().getCode());

        login.findViewById(R.id.ll_login_back).performClick();
        assertTrue(login.isFinishing());
    }
}
