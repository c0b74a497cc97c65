package com.obvetor.shida;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.common.bean.UserInfo;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.pellator.netlib.HostInterceptor;

import org.junit.After;
import org.junit.Before;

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
    }

    @After
    public void stopBackend() {
        System.clearProperty(HostInterceptor.HOST_PROPERTY);
        backend.stop();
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
}
