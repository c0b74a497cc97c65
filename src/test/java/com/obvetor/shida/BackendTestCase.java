package com.obvetor.shida;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.rxbus.RxBus;

import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.common.bean.UserInfo;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.pellator.netlib.HostInterceptor;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Tests against the backend stand-in: it runs on a free port and the host setting sends the app's
 * requests there.
 */
public abstract class BackendTestCase {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty(HostInterceptor.HOST_PROPERTY, backend.baseUrl());
        // ARouter keeps the Application of its first init (once per process on a device); each test
        // here has a new one, so its screens are started from that one
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // FileProvider keeps the folders of its first use per process; each test has new ones
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    @After
    public void stopBackend() {
        System.clearProperty(HostInterceptor.HOST_PROPERTY);
        backend.stop();
        // screens of this test stop listening, so later tests' events don't reach them
        for (ActivityController<?> c : launched) {
            RxBus.getDefault().unregister(c.get());
        }
        BaseApplication.setUserInfo(null);
    }

    private final List<ActivityController<?>> launched = new ArrayList<>();

    /** Starts the screen the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startScreen(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        launched.add(controller);
        return controller.setup().get();
    }

    /** The next screen the app started (ARouter starts them through the application). */
    protected static Intent nextScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The latest toast's text, also when it shows through its own view (blankj ToastUtils). */
    protected static String shownToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView view = toast.getView() == null ? null : viewOf(toast.getView(), TextView.class);
        return view != null ? view.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The first view of the given type in the tree, or null. */
    protected static <T extends View> T viewOf(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = viewOf(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The seeded account of the stand-in's data.json. */
    protected static final String ACCOUNT = "13800000000";
    protected static final String PASSWORD = "123456";

    /** Logs the seeded account in through the app's own call and keeps the user as the login screen does. */
    protected UserInfo logIn() throws Exception {
        final BaseRes[] answer = new BaseRes[1];
        ApiRepository.getInstance().login(ACCOUNT, null, null, PASSWORD, null, "1").subscribe(new CommonObserver<BaseRes<UserInfo>>() {
            @Override
            protected void onSuccess(BaseRes<UserInfo> res) {
                answer[0] = res;
            }

            @Override
            protected void onError(String errorMsg) {
                fail(errorMsg);
            }
        });
        waitFor(() -> answer[0] != null);
        BaseApplication.setUserInfo((UserInfo) answer[0].getContent());
        return BaseApplication.getUserInfo();
    }

    /** Runs the main looper until the condition holds (the app's answers come back on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a while, for answers that leave nothing to wait for. */
    protected static void idleAWhile() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }
}
