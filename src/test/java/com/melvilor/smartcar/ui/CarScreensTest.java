/*
 * Drives the car-management screens as a user would, against CarServer's seeded account of two
 * cars: G50, in use after login and row 0 of the list, and B25, row 1. Each test starts at the
 * home screen with home(), then reaches a screen through the side menu, a button or a direct
 * start. It checks the screen (row counts, toasts, texts) and also the app's current car in
 * CarConstact or the server's own JSON.
 */
package com.melvilor.smartcar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvilor.smartcar.CarConstact;
import com.melvilor.smartcar.R;
import com.melvilor.stub.server.CarServer;
import org.junit.Test;

public class CarScreensTest extends ScreenTest {
    /**
     * Row 1 is B25, so choosing it makes B25 the car in use. Unbinding row 0, G50, then leaves B25
     * as the only row.
     */
    @Test public void listSwitchAndUnbind() throws Exception {
        home();
        menu("mTvMenuCar");
        await(CarListAct.class);
        // The list fills from the server after the screen appears. Until then items() reads fewer
        // rows, or -1 before the RecyclerView exists, so the count is polled for up to 5 s.
        assertTrue(app.waitFor(() -> items() == 2, 5000));
        step("click mItem 1", "click mTvUser");
        await(MainAct2.class);
        assertEquals(CarServer.SN_B25, CarConstact.Companion.getMacId());
        menu("mTvMenuCar");
        await(CarListAct.class);
        assertTrue(app.waitFor(() -> items() == 2, 5000));
        step("click mItem 0", "click mTvDelete", "click mTvSure");
        awaitToast(str(R.string.tx_carlist_tip2));
        assertTrue(app.waitFor(() -> items() == 1, 5000));
        assertEquals("我的B25", text("mTvName"));
    }

    /** Unbinding a car that is not in use keeps the car in use. */
    @Test public void unbindingAnotherCarKeepsTheCarInUse() throws Exception {
        home();
        menu("mTvMenuCar");
        await(CarListAct.class);
        assertTrue(app.waitFor(() -> items() == 2, 5000));
        step("click mItem 1", "click mTvDelete", "click mTvSure");
        awaitToast(str(R.string.tx_carlist_tip2));
        assertTrue(app.waitFor(() -> items() == 1, 5000));
        assertEquals(CarServer.SN_G50, CarConstact.Companion.getMacId());
    }

    /** The details of a car the server no longer knows end in a message, not a crash. */
    @Test public void carInfoOfUnknownCarShowsMessage() throws Exception {
        home();
        // "99999" is a serial the seeded server does not hold. The screen is started directly from
        // the current activity, and settle() lets that start run before await() looks for it.
        CarMsgAct.Companion.startAct(top(), "99999");
        app.settle();
        await(CarMsgAct.class);
        awaitToast(str(R.string.tx_main_tip8));
    }

    @Test public void addCarWithScannedCode() throws Exception {
        home();
        menu("mTvMenuCar");
        step("click mTvSubMsg");
        await(AddCarAct.class);
        step("click mIvCode");
        await(CodeAct.class);
        // The scanner is fed SN_FREE, a serial bound to no account. It hands the code back to the
        // add screen, which shows it in mEdSN1.
        app.scan(CarServer.SN_FREE);
        await(AddCarAct.class);
        assertEquals(CarServer.SN_FREE, text("mEdSN1"));
        step("type mEdCarName2 新车", "click mTvSure");
        await(CarListAct.class);
        // Three rows are the two seeded cars plus the new one.
        assertTrue(app.waitFor(() -> items() == 3, 5000));
    }

    @Test public void carInfoSaved() throws Exception {
        home();
        step("click mIvMore", "click mTvEdit");
        await(CarMsgAct.class);
        awaitText("mEdCarName3", "我的G50");
        step("type mEdCarName3 小蓝", "click mTvSubMsg", "click mTvSure");
        awaitToast(str(R.string.tx_msg_tip4));
        // The server's copy is read rather than the screen, so the test proves the edit was sent.
        assertEquals("小蓝", car(CarServer.SN_G50).get("name").getAsString());
    }

    @Test public void shareAccessThenCancel() throws Exception {
        home();
        menu("mTvMenuCar");
        await(CarListAct.class);
        assertTrue(app.waitFor(() -> items() == 2, 5000));
        step("click mItem 0", "click mTvAuth");
        await(AuthAct.class);
        // The access is granted to PHONE2, the second account. It then shows as the one row of the
        // permissions list opened from the menu.
        step("type mEdPhone " + CarServer.PHONE2, "type mEdDay 3", "click mBox1", "click mTvSure");
        awaitToast(str(R.string.tx_auth_tip));
        step("back");
        await(MainAct2.class);
        menu("mTvMenuPerm");
        await(AuthListAct.class);
        assertTrue(app.waitFor(() -> items() == 1, 5000));
        step("click mItem 0", "click mTvDelete", "click mTvSure");
        awaitToast(str(R.string.tx_auth_tip5));
        // Both conditions are needed: the adapter is empty and the empty-state view is shown.
        assertTrue(app.waitFor(() -> items() == 0 && rows("mTvEmpty") == 1, 5000));
    }
}
