package com.obvetor.shida;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
