/*
 * Robolectric checks of three base-layer utilities. The first is the signature check, compared
 * against whatever signatures the installed package reports. The second is whether the logged-in
 * user can be recovered after its static cache is wiped. The third is a countdown timer driven by
 * the main looper's controllable clock.
 */
package com.obvetor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.obvetor.base.utils.SignCheckUtil;
import com.obvetor.base.utils.downtime.DownTimer;
import com.obvetor.base.utils.downtime.DownTimerListener;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.common.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signCheckRefusesAPackageNotSignedWithTheGivenCertificate() throws Exception {
        // Used below only as a fingerprint that none of this test's signatures match.
        String official = "58:50:91:6B:EF:79:99:B1:D3:18:02:54:10:F5:7E:B1:AF:19:59:61";
        // This build carries no signature at all.
        assertFalse(new SignCheckUtil(context, official).check());

        // Re-installing the package info through the shadow PackageManager gives the app a known
        // signature, so the check has something to compare.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature("0102030405")};
        shadowOf(context.getPackageManager()).installPackage(info);
        // A signature now exists but does not match this fingerprint, so the check still refuses.
        assertFalse(new SignCheckUtil(context, official).check());
        // SHA-1 of the bytes 01 02 03 04 05
        assertTrue(new SignCheckUtil(context, "11:96:6A:B9:C0:99:F8:FA:BE:FA:C5:4C:08:D5:BE:2B:D8:C9:03:AF").check());
    }

    @Test
    public void loggedInUserSurvivesANewProcessThroughSpAndObjectSerializer() throws Exception {
        // The token can only come back once the static cache is cleared if setUserInfo also stored
        // the user outside that field.
        UserInfo user = new UserInfo();
        user.setAccount("13800000000");
        user.setJwtToken("token");
        BaseApplication.setUserInfo(user);

        forgetCachedUser(); // a new process starts with no cached user
        assertEquals("token", BaseApplication.getUserInfo().getJwtToken());

        // Clearing with null must remove the stored copy too. Otherwise the reload after the cache
        // is forgotten would bring the old user back.
        BaseApplication.setUserInfo(null);
        forgetCachedUser();
        assertNull(BaseApplication.getUserInfo());
    }

    private static void forgetCachedUser() throws Exception {
        // Reflection reaches the private static cache. set(null, null) targets the static field
        // and clears it.
        Field cached = BaseApplication.class.getDeclaredField("userInfo");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @Test
    public void countdownTicksThenFinishes() {
        final List<Long> ticks = new ArrayList<>();
        // A one-element array lets the anonymous listener change a flag declared outside it.
        final boolean[] finished = {false};
        DownTimer timer = new DownTimer();
        timer.setListener(new DownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are recorded as whole seconds left, so the expected list is compared in
                // seconds.
                ticks.add(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        // A 3000 ms countdown with 1000 ms steps. The final assertion expects exactly three ticks,
        // for 3, 2 and 1 seconds left, before the finish.
        timer.startDown(3000, 1000);
        // At 1.5 s on the looper clock the countdown cannot have finished. The following 2 s take
        // the clock to 3.5 s, which is past the 3 s end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(finished[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(finished[0]);
        assertEquals(Arrays.asList(3L, 2L, 1L), ticks);
    }
}
