/*
 * Tests the home screen: a status refresh, a lock command sent through the cloud, over Bluetooth
 * and by voice, the alarm badge, the tyre tiles, and the wake word. It also runs two plain unit
 * checks, the battery percent and the fade animation. Most tests change the seeded car's JSON in
 * CarServer, act on the screen, then read the result back from the server or from SPUtils.
 */
package com.melvilor.smartcar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import com.melvilor.smartcar.weigth.AnimPoxyKt;
import com.melvilor.smartcar.weigth.CaluelateUtils;
import java.time.Duration;
import java.util.Locale;
import org.robolectric.RuntimeEnvironment;

import com.blankj.utilcode.util.SPUtils;
import com.melvilor.smartcar.CarConstact;
import com.melvilor.smartcar.R;
import com.melvilor.stub.server.CarServer;
import dictation.cloud.DictationCloud;
import org.junit.Test;

public class HomeScreensTest extends ScreenTest {
    /**
     * Reads G50's lock flag on the server, so a test sees whether a command reached the cloud.
     */
    boolean locked() { return car(CarServer.SN_G50).get("lock").getAsBoolean(); }

    @Test public void refreshShowsNewStatus() throws Exception {
        home();
        // 12.6 is the seeded voltage. Changing it on the server and refreshing shows that the tile
        // reloads rather than keeping the old value.
        awaitText("mTvTopVol", "12.6");
        car(CarServer.SN_G50).addProperty("voltage", "13.1");
        step("click mIvTopRefresh");
        awaitText("mTvTopVol", "13.1");
    }

    @Test public void cloudCommandThenCooldown() throws Exception {
        home();
        car(CarServer.SN_G50).addProperty("lock", false);
        step("click mLLItem3");
        awaitToast(str(R.string.tx_main_tip6));
        assertTrue(app.waitFor(this::locked, 3000));
        // A second lock right after the first is refused with the cooldown toast instead of being
        // sent again.
        step("click mLLItem3");
        awaitToast(str(R.string.tx_order_3_tip));
    }

    @Test public void commandOverBluetooth() throws Exception {
        home();
        // This opens the Bluetooth screen, ticks auto-connect and returns. The top bar then waits
        // up to 10 s for the link.
        step("click mRlBleLink", "click mBoxAuto", "back");
        assertTrue(app.waitFor(() -> str(R.string.tx_ble_on).equals(text("mTvTopBle")), 10000));
        app.waitMs(1000); // the link's token handshake
        car(CarServer.SN_G50).addProperty("lock", false);
        step("click mLLItem3");
        awaitToast("上锁" + str(R.string.tx_main_tip6));
        // The server's flag stays false because the command went over the Bluetooth link, not
        // through the server.
        assertFalse("sent over Bluetooth, not the cloud", locked());
    }

    @Test public void voiceOrderRunsCommand() throws Exception {
        home();
        car(CarServer.SN_G50).addProperty("lock", false);
        // The next dictation will return "上锁", so the recording screen runs the lock order and
        // then goes back home.
        DictationCloud.setSpokenText("上锁");
        step("click mIvOrderDialog");
        await(RecordAct.class);
        assertTrue(app.waitFor(this::locked, 5000));
        await(MainAct2.class);
    }

    @Test public void alarmBadgeShowsUntilAlarmsSeen() throws Exception {
        home();
        // find() gives null while the badge is absent. The seeded car has two alarms, as the count
        // shows.
        assertTrue(app.waitFor(() -> app.find("mIvAlarm", 0) != null, 5000));
        assertEquals("2", text("mTvAlarmCount"));
        step("click mIvAlarm");
        await(AlarmAct.class);
        assertTrue(app.waitFor(() -> rows("mTvAlarm") == 2, 5000));
        // Opening the list stores the newest alarm's gps_time under "alarm". After the refresh no
        // alarm is newer than that, so the badge stays hidden.
        assertEquals(((AlarmAct) top()).getMData().get(0).getGps_time(), SPUtils.getInstance().getLong("alarm"));
        step("back", "click mIvTopRefresh", "wait 1000");
        assertNull("no new alarm since", app.find("mIvAlarm", 0));
    }

    @Test public void lowTyreShowsAlarmAndTapMutes() throws Exception {
        // Saving B25 before start makes home open on the car that has tyre sensors.
        CarConstact.Companion.saveCar(CarServer.SN_B25, "10002");
        home();
        assertTrue(app.waitFor(() -> str(R.string.tx_tire_tip3).equals(text("mTvTireR2")), 8000)); // low pressure
        assertEquals(str(R.string.tx_tire_tip1), text("mTvTireL1"));
        step("click mImg4");
        // Tapping mImg4 stores false under "audio_tire". The default of true makes a missing key
        // fail the check.
        assertFalse(SPUtils.getInstance().getBoolean("audio_tire", true));
    }

    /** Under a locale with a decimal comma the tyre tiles still read their values back. */
    @Test public void tyreTilesUnderADecimalCommaLocale() throws Exception {
        Locale before = Locale.getDefault();
        // Germany's locale writes decimals with a comma. The old default is restored in finally,
        // because Locale's default outlives the test in the JVM.
        Locale.setDefault(Locale.GERMANY);
        try {
            CarConstact.Companion.saveCar(CarServer.SN_B25, "10002");
            home();
            assertTrue(app.waitFor(() -> str(R.string.tx_tire_tip3).equals(text("mTvTireR2")), 8000));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** A 12 V battery's percent rises ten points per voltage band, to 99 just under full. */
    @Test public void batteryPercentOf12VBands() {
        // The three values sit on either side of the 12.9 V step: 12.89 still gives 89, 12.9 gives
        // 90, and 13.29 stops at 99.
        assertEquals(89, CaluelateUtils.INSTANCE.getPowerPrecent(12f, 12.89f, 2f));
        assertEquals(90, CaluelateUtils.INSTANCE.getPowerPrecent(12f, 12.9f, 2f));
        assertEquals(99, CaluelateUtils.INSTANCE.getPowerPrecent(12f, 13.29f, 2f));
    }

    @Test public void fadedOutViewShowsAgainOnFadeIn() {
        View v = new View(RuntimeEnvironment.getApplication());
        AnimPoxyKt.startAnimAlp(v, true);
        // Idling the main looper for a second lets the fade finish. Fading out ends at GONE, and
        // the fade-in has to make the view VISIBLE again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, v.getVisibility());
        AnimPoxyKt.startAnimAlp(v, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, v.getVisibility());
    }

    @Test public void wakeWordOpensRecording() throws Exception {
        home();
        // The wake step is only checked once the car type G50 is stored, which the home screen
        // does after it loads the car.
        assertTrue(app.waitFor(() -> "G50".equals(SPUtils.getInstance().getString("MacType")), 5000));
        step("wake");
        await(RecordAct.class);
    }
}
