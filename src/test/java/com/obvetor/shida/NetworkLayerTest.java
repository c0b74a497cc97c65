/*
 * Drives ApiRepository calls through a CommonObserver and checks which callback each outcome
 * reaches. A server answer, even a refusal, arrives at onSuccess, and a failed connection arrives
 * at onError. A token the server no longer accepts surfaces as a GatewayStatus event on RxBus. The
 * call helper subscribes, stores the outcome in one of two single-slot fields and blocks until one
 * is filled, so each test reads the result as soon as call returns.
 */
package com.obvetor.shida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.blankj.rxbus.RxBus;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.common.bean.GatewayStatus;
import com.obvetor.library_base.common.bean.UserInfo;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.pellator.netlib.HostInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;

/** The rules every screen's calls rest on, through ApiRepository against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest extends BackendTestCase {

    /**
     * One-element arrays, so the anonymous observer can write them; JUnit builds a new instance
     * for each test, so both start null.
     */
    private final Object[] success = new Object[1];
    private final String[] error = new String[1];

    private <T> void call(Observable<T> observable) throws Exception {
        observable.subscribe(new CommonObserver<T>() {
            @Override
            protected void onSuccess(T t) {
                success[0] = t;
            }

            @Override
            protected void onError(String errorMsg) {
                error[0] = errorMsg;
            }
        });
        // Both slots are checked because an outcome fills only one of them.
        waitFor(() -> success[0] != null || error[0] != null);
    }

    @Test
    public void goodAnswerAndServerRefusalReachOnSuccessWithTheServersMessage() throws Exception {
        UserInfo user = logIn();
        assertEquals(ACCOUNT, user.getAccount());
        assertNotNull(user.getJwtToken());

        // A wrong password is refused by the server but still delivered to onSuccess, as a BaseRes
        // whose isSuccess is false and whose message is not empty.
        call(ApiRepository.getInstance().login(ACCOUNT, null, null, "wrong", null, "1"));
        BaseRes res = (BaseRes) success[0];
        assertFalse(res.isSuccess());
        assertTrue(res.getMessage().length() > 0);
        assertNull(error[0]);
    }

    @Test
    public void networkFailureReachesOnError() throws Exception {
        // Points the host property the interceptor reads at a local port, so the request fails
        // before any answer arrives.
        System.setProperty(HostInterceptor.HOST_PROPERTY, "http://127.0.0.1:9");
        call(ApiRepository.getInstance().getStartPage());
        assertNull(success[0]);
        assertNotNull(error[0]);
    }

    @Test
    public void staleTokenEndsInGatewayStatus990() throws Exception {
        final GatewayStatus[] status = new GatewayStatus[1];
        RxBus.getDefault().subscribe(this, new RxBus.Callback<GatewayStatus>() {
            @Override
            public void onEvent(GatewayStatus gatewayStatus) {
                status[0] = gatewayStatus;
            }
        });
        UserInfo user = logIn();
        logIn(); // a new login ends the first token
        // Puts the first, now ended, token back as the current user, so refreshToken sends it.
        BaseApplication.setUserInfo(user);
        call(ApiRepository.getInstance().refreshToken());
        waitFor(() -> status[0] != null);
        assertEquals(990, status[0].getCode());
        RxBus.getDefault().unregister(this);
    }
}
