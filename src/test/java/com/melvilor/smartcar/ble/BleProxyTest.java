/*
 * Drives the app's BleLinkManager singleton under Robolectric. Setup turns on the Bluetooth
 * adapter and the auto-link preference, records the state of every link change the manager
 * reports, and sets a MAC. Each test then starts linking with init and a key and polls until a
 * proxy or token shows up. Commands go through BleProxy.sendOrder with a callback that records the
 * tag on success or a failure text, so done lists every answer. After each test the manager's work
 * is disposed.
 */
package com.melvilor.smartcar.ble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import com.blankj.utilcode.util.SPUtils;
import com.clj.fastble.exception.BleException;
import com.melvilor.smartcar.MyApplication;
import com.melvilor.smartcar.ui.BleLinkActKt;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bluetooth auto-link to the car module (MAC from the car list, key from GetBleRootKey), its token, a command. */
@RunWith(RobolectricTestRunner.class)
public class BleProxyTest {
    /**
     * A 32-hex-digit key; the wrong-key test passes another key of the same length, so only the
     * value differs.
     */
    static final String KEY = "3A7F1C9E5B2D4F6081A3C5E7092B4D6F";
    BleLinkManager mgr;
    final List<Integer> states = new ArrayList<>();
    final List<String> done = new ArrayList<>();

    @Before
    public void link() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.setMWindow(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        SPUtils.getInstance().put(BleLinkActKt.getBLE_AUTO(), true);
        mgr = MyApplication.Companion.getMBleLinkManager();
        // Only each link's state is kept, in order, so a test can check both the last state and
        // that an in-progress state came first.
        mgr.setBleLinkState((ble, msg) -> states.add(ble.getState()));
        mgr.changeMac("A1B2C3D4E5F6");
    }

    @After
    public void stop() {
        mgr.getWork().dispose();
    }

    /**
     * Polls up to 200 times, each time sleeping 50 ms of real time for background work and
     * advancing the main looper by 100 ms. That gives at most about 10 s of real time and 20 s of
     * looper time before the final assertion fails.
     */
    static void until(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(c.getAsBoolean());
    }

    /**
     * The callback is replaced on every send, so only answers to the latest command are recorded.
     */
    void send(String order) {
        mgr.getMBleProxy().setOnCallBack(new BleProxy.OnCallBack() {
            public void onSuc(String tag, int current, int total, byte[] justWrite) { done.add(tag); }
            public void onFail(BleException e) { done.add("fail " + e); }
        });
        mgr.getMBleProxy().sendOrder(order);
    }

    @Test
    public void linksGetsTokenAndSendsCommand() throws Exception {
        mgr.init(KEY);
        until(() -> mgr.getMBleProxy() != null && mgr.getMBleProxy().getMToken() != null);
        assertEquals(BleLinkManagerKt.getSTA_LINK_SUC(), (int) states.get(states.size() - 1));
        assertTrue(states.contains(BleLinkManagerKt.getSTA_LINK_ING()));
        send("寻车");
        until(() -> !done.isEmpty());
        assertEquals("[寻车]", done.toString());
    }

    /** A stored MAC the library cannot parse fails its connect; the next MAC still links. */
    @Test
    public void unparsableMacDoesNotBlockLaterLinks() throws Exception {
        // Ten hex digits instead of twelve; the manager's times counter must reach 2 before the
        // full MAC is set.
        mgr.changeMac("A1B2C3D4E5");
        mgr.init(KEY);
        until(() -> mgr.getTimes() >= 2);
        mgr.changeMac("A1B2C3D4E5F6");
        mgr.init(KEY);
        until(() -> mgr.getMBleProxy() != null);
    }

    @Test
    public void wrongKeyGetsNoTokenSoNothingIsSent() throws Exception {
        mgr.init("00112233445566778899AABBCCDDEEFF");
        until(() -> mgr.getMBleProxy() != null);
        // Ten more 100 ms looper advances give a token a full second to arrive, so the null check
        // below is not just a reply still pending.
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(mgr.getMBleProxy().getMToken());
        send("解锁");
        // Success and failure both add to done, so an empty list after another second means the
        // send produced no answer at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(done.isEmpty());
    }
}
