/*
 * Tests the settings screens: OBD pages with fault clearing, the OBD dashboard and its heartbeat,
 * the lock PIN, tyre thresholds and sensors, and the about and pay screens. Like the other screen
 * tests, each one acts through the ScreenTest helpers and checks the result in CarServer's car
 * JSON, in SPUtils or in PingDialog.
 */
package com.melvilor.smartcar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvilor.basemodel.dialog.PingDialog;
import com.melvilor.smartcar.CarConstact;
import com.melvilor.smartcar.R;
import com.melvilor.stub.server.CarServer;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

public class SettingsScreensTest extends ScreenTest {
    @Test public void obdPagesAndFaultCodeClear() throws Exception {
        home();
        step("click mRlCarArea");
        await(ObdMsgAct.class);
        // Paging to the last page brings up the clear button. Confirming it empties the server's
        // fault list.
        step("page mViewPager 1", "page mViewPager 2", "click mIvClear", "click mTvSure");
        awaitToast("发送成功");
        assertEquals(0, car(CarServer.SN_G50).getAsJsonArray("faults").size());
        // The list drops the cleared fault rows and keeps the 13 working-condition rows.
        assertTrue(app.waitFor(() -> items() == 13 && "故障码：0".equals(text("mTvError")), 5000));
    }

    /** The dashboard is measured and drawn as AppRun draws it; its gauges take the car's OBD readings. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test public void obdPanelShowsTheCarsReadings() throws Exception {
        home();
        // The panel is started directly with a position, and settle() runs the start before
        // await().
        OBDPanelAct.Companion.startAct(top(), 22.54, 114.06);
        app.settle();
        await(OBDPanelAct.class);
        View airFlow = top().findViewById(R.id.mTvPanelText1);
        // The gauge keeps its value in the private field mValue, read here by reflection. Both
        // sides are the same float literal, so == compares them exactly.
        assertTrue(app.waitFor(() -> ReflectionHelpers.<Float>getField(airFlow, "mValue") == 3.2f, 5000));
        // Leaving it must stop its one-second heartbeat; an error that reaches the thread ends the app on Android.
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        // On the JVM an uncaught error on this thread would not end the run. This handler turns
        // one into an AssertionError, and the old handler comes back in finally.
        main.setUncaughtExceptionHandler((t, e) -> { throw new AssertionError("the app crashed", e); });
        try {
            step("back");
            // 2.5 s covers more than two heartbeat ticks after the screen is left.
            app.waitMs(2500);
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        await(MainAct2.class);
    }

    @Test public void pinSetWrongPinRefusedForgetPinLogsOut() throws Exception {
        home();
        menu("mTvSecuret");
        await(ConfigAct.class);
        // Ticking mBox1 asks for a PIN, and the four keypad taps set it to 1234.
        step("click mBox1", "tap 1", "tap 2", "tap 3", "tap 4");
        awaitToast(str(R.string.tx_cofig_tip17) + "1234");
        step("back");
        car(CarServer.SN_G50).addProperty("lock", false);
        // The lock command now asks for the PIN, and 1111 is wrong.
        step("click mLLItem3", "tap 1", "tap 1", "tap 1", "tap 1");
        awaitToast("输入密码错误");
        // The wait gives a wrongly sent command time to reach the server before the flag is
        // checked.
        app.waitMs(1000);
        assertFalse(car(CarServer.SN_G50).get("lock").getAsBoolean());
        step("back");
        menu("mTvSecuret");
        // Forgetting the PIN logs out to the login screen and clears the stored PIN, so
        // checkPass() is false.
        step("click mRlForget", "click mTvSure");
        await(LoginAct.class);
        assertFalse(PingDialog.Companion.checkPass());
    }

    @Test public void tyreThresholdAndSensorEdit() throws Exception {
        CarConstact.Companion.saveCar(CarServer.SN_B25, "10002");
        home();
        // The tyre settings use the stored car type, so the test waits until B25 is saved.
        assertTrue(app.waitFor(() -> "B25".equals(SPUtils.getInstance().getString("MacType")), 5000));
        menu("mTvSecuret");
        await(ConfigAct.class);
        awaitText("mTvTire1", "75.0 °C");
        step("click mRLTire1", "type mEdContent 80", "click mTvSure");
        awaitText("mTvTire1", "80.0 °C");
        // In edit mode, tapping the L1 tile edits its sensor ID. The server's first tyre entry,
        // PIN 01L01, takes the new number.
        step("click mBoxEdit", "click mLLTireL1", "type mEdIDS ABCDEF12", "click mTvSure");
        awaitToast(str(R.string.tx_cofig_tip2));
        JsonObject tyre = car(CarServer.SN_B25).getAsJsonArray("tires").get(0).getAsJsonObject();
        assertEquals("01L01", tyre.get("PINcode").getAsString());
        assertEquals("ABCDEF12", tyre.get("TyreNumber").getAsString());
    }

    /**
     * Finds the server's tyre entry by PIN code and returns its sensor number, or null if no entry
     * has that PIN.
     */
    static String tyreNumber(String pin) {
        for (JsonElement e : car(CarServer.SN_B25).getAsJsonArray("tires"))
            if (pin.equals(e.getAsJsonObject().get("PINcode").getAsString())) return e.getAsJsonObject().get("TyreNumber").getAsString();
        return null;
    }

    @Test public void aboutAgreementAndPayOpen() throws Exception {
        home();
        menu("mTvAbout");
        await(AboutAct.class);
        // The about screen shows v1.0 as the version.
        assertEquals("v1.0", text("mTvCode"));
        step("click mTvAgree");
        await(AgreeAct.class);
        step("back", "back");
        await(MainAct2.class);
        menu("mTvMenuPay");
        await(PayAct.class);
        assertEquals("我的G50", text("mTvName"));
    }

    @Test public void tyreSensorResetThenPaired() throws Exception {
        CarConstact.Companion.saveCar(CarServer.SN_B25, "10002");
        home();
        menu("mTvSecuret");
        await(ConfigAct.class);
        // A long press on R2 resets its sensor.
        step("long mLLTireR2", "click mTvSure");
        awaitToast(str(R.string.tx_cofig_tip5));
        assertTrue(app.waitFor(() -> "04".equals(tyreNumber("02R01")), 5000)); // re-added in its own slot
        // Until it is paired again, the tile shows zero pressure and temperature followed by the
        // tx_cofig_tip3 text.
        awaitText("mTvTireR2", "0.0/0.0\u00b0C" + str(R.string.tx_cofig_tip3));
        step("click mLLTireR2", "click mTvSure");
        awaitToast(str(R.string.tx_main_tip6));
        // A tap pairs the sensor, and the tile then shows the sensor's reading of 2.5 and 25.0 °C.
        assertTrue(app.waitFor(() -> "2.5/25.0\u00b0C".equals(text("mTvTireR2")), 8000));
    }
}
