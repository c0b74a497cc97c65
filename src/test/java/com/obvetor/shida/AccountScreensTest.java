/*
 * End-to-end Robolectric tests of the account screens against the inherited backend object,
 * driving real activities through password, SMS and WeChat login, registration, the two-step
 * password reset and the profession choice. A screen is opened by routing to it and then starting
 * the intent that the routing recorded. Each click idles the main looper, and network results are
 * awaited through waitFor conditions. SMS codes are read back from the backend instead of being
 * assumed, so each test types exactly the code that was sent.
 */
package com.obvetor.shida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvetor.base.sp.Sp;
import com.obvetor.dsbridge.DWebView;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.ui.activity.LoginActivity;
import com.obvetor.library_base.ui.activity.MainActivity;
import com.obvetor.module_main.ui.activity.CourseSelectActivity;
import com.obvetor.module_user.ui.activity.ForgetPwdActivity2;
import com.obvetor.module_user.ui.activity.WxBindingPhoneActivity;
import com.obvetor.shida.wxapi.WXEntryActivity;
import com.tencent.imsdk.TIMManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The account screens (issue 9) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends BackendTestCase {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The navigation only records an activity start. That recorded intent is then started, and the
     * result is cast to whatever activity type the caller's variable expects.
     */
    private <T extends Activity> T open(String path) throws Exception {
        ARouter.getInstance().build(path).navigation();
        return startScreen(nextScreen());
    }

    /**
     * setText fires the screen's TextWatchers as typing would, and this is what lets the tests
     * below observe buttons switching between enabled and disabled.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs everything the click posted to the main thread before the next assertion
        // looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOpens(Class<?> screen) throws Exception {
        // Each evaluation takes the next started intent, so intents that name other screens are
        // passed over until one names the expected screen.
        waitFor(() -> {
            Intent next = nextScreen();
            return next != null && next.getComponent().getClassName().equals(screen.getName());
        });
    }

    private void waitForToast(String text) throws Exception {
        // The most recent toast must equal the text exactly, so a changed wording fails the test.
        waitFor(() -> text.equals(shownToast()));
    }

    /** Asks the screen's code button for a code and returns the one the stand-in logged. */
    private String requestCode(Activity screen, int button, String mobile) throws Exception {
        // The code comes from the backend's record for that mobile number, so the test never
        // depends on how codes are generated.
        click(screen, button);
        waitFor(() -> backend.smsCode(mobile) != null);
        return backend.smsCode(mobile);
    }

    /** Logs in on the password screen (agreement ticked) and checks that the main screen opens. */
    private LoginActivity passwordLogin(String account, String password) throws Exception {
        // The agreement box is ticked first because, as the passwordLogin test shows, an unticked
        // box only produces the privacy toast.
        LoginActivity login = open("/user/LoginPage");
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        type(login, R.id.ed_account, account);
        type(login, R.id.ed_password, password);
        click(login, R.id.btn_login);
        // The user is stored only after the login request answers, so the account and the next
        // screen are checked only once that has happened.
        waitFor(() -> BaseApplication.getUserInfo() != null);
        assertEquals(account, BaseApplication.getUserInfo().getAccount());
        assertOpens(MainActivity.class);
        return login;
    }

    @Test
    public void passwordLogin() throws Exception {
        LoginActivity login = open("/user/LoginPage");
        TextView button = login.findViewById(R.id.btn_login);
        type(login, R.id.ed_account, ACCOUNT);
        // An account alone keeps the login button disabled, and a password enables it.
        assertFalse(button.isEnabled());
        type(login, R.id.ed_password, "wrong");
        assertTrue(button.isEnabled());
        click(login, R.id.btn_login);
        // With the agreement unticked the click is refused with a toast before any login is
        // attempted.
        waitForToast("请先同意隐私政策");

        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        click(login, R.id.btn_login);
        // With the box ticked but the password wrong, the backend's refusal appears as a toast and
        // no user is stored.
        waitForToast("账号或密码错误");
        assertNull(BaseApplication.getUserInfo());

        passwordLogin(ACCOUNT, PASSWORD);
        assertNotNull(BaseApplication.getUserInfo().getJwtToken());
        // A successful login keeps the account under sp_last_login_user, and a newly opened login
        // screen fills it in.
        assertEquals(ACCOUNT, Sp.getMString(app, "sp_last_login_user", ""));
        LoginActivity next = open("/user/LoginPage");
        assertEquals(ACCOUNT, ((TextView) next.findViewById(R.id.ed_account)).getText().toString());
    }

    @Test
    public void smsLogin() throws Exception {
        LoginActivity login = open("/user/LoginPage");
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        // Switches the form to SMS login, which has its own phone and code fields.
        click(login, R.id.btn_login_type);
        click(login, R.id.btn_verificationCode);
        // An empty phone number is caught on the screen, so no code is recorded for the account on
        // the backend.
        waitForToast("请输入手机号");
        assertNull(backend.smsCode(ACCOUNT));

        type(login, R.id.ed_phone, ACCOUNT);
        String code = requestCode(login, R.id.btn_verificationCode, ACCOUNT);
        TextView codeButton = login.findViewById(R.id.btn_verificationCode);
        // Once a code is sent the button is disabled and counts down. Three seconds on the looper
        // clock must leave a label from 110s to 119s.
        assertFalse(codeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(codeButton.getText().toString().matches("11\\ds"));

        // Picks a code that surely differs from the sent one: 111111 when the real code is 000000,
        // and 000000 otherwise.
        type(login, R.id.ed_verificationCode, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login);
        // A wrong code gives the expired-or-wrong toast and logs no one in. The real code then
        // succeeds on the same screen.
        waitForToast("验证码错误或已过期");
        assertNull(BaseApplication.getUserInfo());

        type(login, R.id.ed_verificationCode, code);
        click(login, R.id.btn_login);
        waitFor(() -> BaseApplication.getUserInfo() != null);
        assertEquals(ACCOUNT, BaseApplication.getUserInfo().getAccount());
        assertOpens(MainActivity.class);
    }

    @Test
    public void recreatedLoginScreenKeepsOneForm() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.recreate();
        assertEquals(1, login.get().getSupportFragmentManager().getFragments().size());
        login.destroy();
    }

    /** A WeChat login answer, delivered to WXEntryActivity's handler as the SDK does. */
    private WXEntryActivity weChatAnswers(int errCode, String code) throws Exception {
        // Starts the entry activity and calls onResp directly with a filled SendAuth.Resp, then
        // idles so everything the handler posts has run before the caller checks.
        WXEntryActivity entry = startScreen(new Intent(app, WXEntryActivity.class));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "shida_login";
        entry.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    @Test
    public void weChatLogin() throws Exception {
        LoginActivity login = open("/user/LoginPage");
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        // The login button only warns with a toast, because the test device has no WeChat app
        // installed.
        click(login, R.id.btn_login_wx);
        waitForToast("请先安装微信...");

        // an unknown WeChat user binds a phone with an SMS code, then is in, also on the open main screen
        startScreen(new Intent(app, MainActivity.class));
        String phone = "13900000009";
        // An accepted authorization whose code the backend does not yet link to any user, so the
        // entry must close and ask for a phone binding.
        WXEntryActivity entry = weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        // The entry finishing is the sign that it has handed off; only then is the binding
        // screen's intent read.
        waitFor(entry::isFinishing);
        Intent bind = nextScreen();
        assertEquals(WxBindingPhoneActivity.class.getName(), bind.getComponent().getClassName());
        WxBindingPhoneActivity binding = startScreen(bind);
        type(binding, R.id.ed_phone, phone);
        // The code is requested while this call's arguments are built, so the code button is
        // clicked and the code fetched before the field is filled.
        type(binding, R.id.ed_verificationCode, requestCode(binding, R.id.btn_getVerification, phone));
        click(binding, R.id.btn_binding);
        waitFor(() -> BaseApplication.getUserInfo() != null);
        assertEquals(phone, BaseApplication.getUserInfo().getAccount());
        assertOpens(MainActivity.class);
        // Binding stores an openId on the backend's user for that phone, and that link is what
        // makes the next WeChat answer a known user.
        assertNotNull(backend.user(phone).getString("openId"));
        // The login has to reach the IM SDK as well: its login user must end up equal to the app
        // user's id.
        waitFor(() -> BaseApplication.getUserInfo().getUserId().equals(TIMManager.getInstance().getLoginUser()));

        // the same WeChat user again: known, logs straight in
        BaseApplication.setUserInfo(null);
        // The same authorization code again: the user is now known, so login completes without the
        // binding screen.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        waitFor(() -> BaseApplication.getUserInfo() != null);
        assertEquals(phone, BaseApplication.getUserInfo().getAccount());
        assertOpens(MainActivity.class);

        // cancelled in WeChat: the entry closes, nothing else happens
        BaseApplication.setUserInfo(null);
        // A cancelled answer carries no code. The entry is already finishing once the idle inside
        // weChatAnswers is done, without any wait.
        WXEntryActivity cancelled = weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertTrue(cancelled.isFinishing());
        // Nothing else follows the cancel: no screen starts and no user is stored.
        assertNull(nextScreen());
        assertNull(BaseApplication.getUserInfo());
    }

    @Test
    public void registerThenLogIn() throws Exception {
        String phone = "13900000002";
        Activity register = open("/user/RegisterPage");
        TextView button = register.findViewById(R.id.btn_register);
        type(register, R.id.ed_phone, phone);
        String code = requestCode(register, R.id.btn_verificationCode, phone);
        type(register, R.id.ed_verificationCode, code);
        // A phone and a code are not enough; the register button also needs a password.
        assertFalse(button.isEnabled());
        type(register, R.id.ed_pwd, "abc123");
        assertTrue(button.isEnabled());
        click(register, R.id.btn_register);
        // With the agreement unticked, registration is refused on the screen and the backend has
        // no user for the phone.
        waitForToast("请先同意隐私政策");
        assertNull(backend.user(phone));

        ((CheckBox) register.findViewById(R.id.cb)).setChecked(true);
        click(register, R.id.btn_register);
        // Success returns to the login screen, and the new password then passes the full login
        // helper, including the main screen check.
        assertOpens(LoginActivity.class);
        assertNotNull(backend.user(phone));
        passwordLogin(phone, "abc123");
    }

    @Test
    public void resetPasswordInTwoStepsThenLogInWithTheNewOne() throws Exception {
        Activity step1 = open("/user/ForgetPwdPage1");
        type(step1, R.id.ed_phone, ACCOUNT);
        String code = requestCode(step1, R.id.btn_getVerificationCode, ACCOUNT);
        type(step1, R.id.ed_verificationCode, code.equals("000000") ? "111111" : "000000");
        // A wrong code at step one shows the error toast and starts nothing, so step two is
        // reached only with the real code.
        click(step1, R.id.btn_next);
        waitForToast("验证码错误或已过期");
        assertNull(nextScreen());

        type(step1, R.id.ed_verificationCode, code);
        click(step1, R.id.btn_next);
        // Holds the intent found inside the lambda so that it can be used after the wait ends.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextScreen()) != null);
        assertEquals(ForgetPwdActivity2.class.getName(), next[0].getComponent().getClassName());
        Activity step2 = startScreen(next[0]);
        type(step2, R.id.ed_password, "newpass1");
        type(step2, R.id.ed_password_2, "newpass2");
        click(step2, R.id.btn_confirm);
        // The two password fields differ, and the screen catches this with a toast before anything
        // is sent.
        waitForToast("两次输入密码不一致");

        type(step2, R.id.ed_password_2, "newpass1");
        click(step2, R.id.btn_confirm);
        // The matching pair is accepted with a success toast and leads back to login, where the
        // new password must work.
        waitForToast("设置成功");
        assertOpens(LoginActivity.class);
        passwordLogin(ACCOUNT, "newpass1");
    }

    /**
     * Sends a complete back press, key down then key up, as the hardware delivers it, and reports
     * whether the screen started finishing.
     */
    private static boolean back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return screen.isFinishing();
    }

    @Test
    public void professionMustBeChosenBeforeLeavingAndIsKept() throws Exception {
        MainActivity main = open("/main/MainActivity");
        // Opening the main screen may start something else first; that start is discarded so that
        // the next intent read comes from the course button.
        nextScreen();
        click(main, R.id.btn_course_select);
        CourseSelectActivity select = startScreen(nextScreen());
        // Back is refused while no profession is chosen, and the toast asks for one.
        assertFalse(back(select));
        assertEquals("请选择专业", shownToast());

        DWebView web = viewOf(select.getWindow().getDecorView(), DWebView.class);
        // The page side of the bridge is the JavaScript interface registered under _dsbridge, and
        // calling it acts as the page would.
        DWebView.BridgeEntry page = (DWebView.BridgeEntry) shadowOf(web).getJavascriptInterface("_dsbridge");
        // Calls the native Operate.selectProfession handler with professionId 2 and a callback
        // stub name, the way the page's script would.
        page.call("Operate.selectProfession", "{\"data\":{\"professionId\":\"2\"},\"_dscbstub\":\"cb\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen id is saved under sp_professionId, and from then on back is allowed to close
        // the screen.
        assertEquals("2", Sp.getString(app, "sp_professionId"));
        assertTrue(back(select));
    }
}
