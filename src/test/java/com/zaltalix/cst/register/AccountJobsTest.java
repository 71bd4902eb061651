/*
 * Robolectric tests that drive the login, registration, forgotten-password and logout screens end
 * to end against the local server that TestServer starts once for the class. Each test builds
 * activities with Robolectric, fills fields through TestServer.type, clicks buttons, and uses
 * TestServer.next to follow the activity a screen started. Server answers arrive asynchronously,
 * so a step that needs one waits with TestServer.await for its visible effect: a given toast, a
 * finishing activity or a newly started activity. Login state is checked in CstApplication and in
 * the User rows that LitePal stores with isLogin set. Each test works on its own mobile number, so
 * one test's account never meets another's.
 */
package com.zaltalix.cst.register;

import static com.zaltalix.cst.TestServer.next;
import static com.zaltalix.cst.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.MainActivity;
import com.zaltalix.cst.R;
import com.zaltalix.cst.TestServer;
import com.zaltalix.cst.mine.activity.SettingActivity;
import com.zaltalix.cst.model.database.User;
import com.zaltalix.cst.register.activity.ForgetPwdActivity;
import com.zaltalix.cst.register.activity.LoginActivity;
import com.zaltalix.cst.register.activity.RegisterForLawerActivity;
import com.zaltalix.cst.register.activity.ResetPwdActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** Log in, register, forgot password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void server() {
        TestServer.server();
    }

    /**
     * Passes only when the given text is the newest toast; an earlier matching toast that a later
     * one replaced does not count.
     */
    private static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in on a new login screen; returns it once the server answered. */
    private static LoginActivity logIn(String mobile, String password) {
        // Returns right after the click without waiting for the server, so callers wait themselves
        // with TestServer.await or awaitToast.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_name_et, mobile);
        type(login, R.id.password_et, password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    private static List<User> loggedIn() {
        return DataSupport.where("isLogin = ?", "1").find(User.class);
    }

    @Test
    public void logInWithRememberedPasswordSkipsLoginOnNextStart() {
        TestServer.signIn("13800010001", "pw1");
        // Without "remember password" the next start shows the login screen again.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        // With both fields empty the screen refuses with a toast, and the toast is read at once
        // with no await, so this check expects no server round at all.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("用户名或者密码不能为空!", ShadowToast.getTextOfLatestToast());

        type(login, R.id.user_name_et, "13800010001");
        type(login, R.id.password_et, "pw1");
        ((CheckBox) login.findViewById(R.id.remember_pwd_cb)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        TestServer.await(login::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(CstApplication.getInstance().isLogined());
        User user = CstApplication.getInstance().mCurrentUser;
        assertEquals("13800010001", user.getMobile());
        assertEquals(user.getUserNo(), CstApplication.getInstance().getUserNo());

        // The password was remembered, so this second login screen finishes inside setup and
        // starts MainActivity at once.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_new_tv).performClick();
        RegisterForLawerActivity register = next(login, RegisterForLawerActivity.class);
        type(register, R.id.mobile_et, "13800010002");
        register.findViewById(R.id.send_code_btn).performClick();
        awaitToast("验证码已发送");
        // The code is read from the server as an SMS would bring it; it exists only after the
        // toast above confirmed the send.
        type(register, R.id.code_et, TestServer.server().lastCode("13800010002"));
        type(register, R.id.password_et, "pw2");
        register.findViewById(R.id.register_btn).performClick();
        TestServer.await(register::isFinishing);
        assertEquals("注册成功,请登录", ShadowToast.getTextOfLatestToast());

        LoginActivity again = logIn("13800010002", "pw2");
        TestServer.await(again::isFinishing);
        assertTrue(CstApplication.getInstance().isLogined());
        assertEquals("13800010002", CstApplication.getInstance().mCurrentUser.getMobile());
    }

    /** An SMS-DELIVER pdu (GSM, UCS-2 text) from the given sender. */
    private static byte[] pdu(String sender, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0); // no service centre
        out.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes: 19 for the sender used below, which then
        // fills 10 bytes.
        out.write(sender.length());
        out.write(0x81);
        // An odd digit count is padded with F, and each pair is written with its two digits
        // swapped, so for 1065500000000000000 the pair 10 becomes byte 0x01, 65 becomes 0x56 and
        // the last pair 0F becomes 0xF0; a character that is not a hex digit makes parseInt throw.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0); // protocol id
        out.write(0x08); // UCS-2
        byte[] time = {0x52, 0x10, 0x51, 0x01, 0, 0, 0};
        out.write(time, 0, time.length);
        // UTF-16BE gives UCS-2 only for characters in the basic plane; the length byte counts
        // bytes and must fit in one byte, so the 17-character message below gives 34.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    @Test
    public void forgotPasswordFillsCodeFromSmsAndResets() {
        String mobile = "13800010003";
        TestServer.signIn(mobile, "old");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_psw_tv).performClick();
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.mobile_et, mobile);
        forget.findViewById(R.id.send_code_btn).performClick();
        awaitToast("验证码已发送");
        String code = TestServer.server().lastCode(mobile);

        // getNextStartedActivity removes what it returns, so the loop empties the queue; the
        // assertNull after the wrong code then sees only what that click started.
        while (shadowOf(forget).getNextStartedActivity() != null) {
            // drops what the sign-in started
        }
        // Types a code that surely differs from the real one: 000000, or 111111 when the server
        // happened to send 000000.
        type(forget, R.id.code_et, code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.next_btn).performClick();
        awaitToast("验证码错误");
        assertNull(shadowOf(forget).getNextStartedActivity());

        // The gateway's SMS fills the code in.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu("1065500000000000000", "您的验证码是" + code + ",请勿泄露")});
        forget.sendBroadcast(sms);
        // Robolectric delivers the broadcast on the main looper, so idling it runs the delivery
        // before code_et is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, ((EditText) forget.findViewById(R.id.code_et)).getText().toString());
        forget.findViewById(R.id.next_btn).performClick();
        // The check answer arrives asynchronously; peek leaves the started activity queued so that
        // next can still take it.
        TestServer.await(() -> shadowOf(forget).peekNextStartedActivity() != null);
        ResetPwdActivity reset = next(forget, ResetPwdActivity.class);
        type(reset, R.id.password_et, "new");
        type(reset, R.id.password_again_et, "new");
        reset.findViewById(R.id.submit_btn).performClick();
        TestServer.await(reset::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        LoginActivity old = logIn(mobile, "old");
        awaitToast("用户名或密码错误");
        assertFalse(old.isFinishing());
        LoginActivity fresh = logIn(mobile, "new");
        TestServer.await(fresh::isFinishing);
    }

    @Test
    public void logOutClearsEveryStoredLoginAndShowsHome() {
        TestServer.signIn("13800010004", "pw4");
        // Not remembered: the next start asks again, and that login stores another row.
        TestServer.await(logIn("13800010004", "pw4")::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mine_setting_tv).performClick();
        SettingActivity setting = next(main, SettingActivity.class);

        setting.findViewById(R.id.logout_bt).performClick();
        // Advances the main looper by 1.5 s, running anything the logout scheduled within that
        // time before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(setting.isFinishing());
        // Every stored login row must be gone, including the extra one that the second login
        // stored.
        assertTrue(loggedIn().isEmpty());
        assertFalse(CstApplication.getInstance().isLogined());
        assertNull(CstApplication.getInstance().getUserNo());
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());
    }
}
