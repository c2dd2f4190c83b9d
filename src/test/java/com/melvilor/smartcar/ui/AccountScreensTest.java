/*
 * Drives the account screens through helpers inherited from ScreenTest. Each test reaches LoginAct
 * or the home screen, plays steps by view id, and then checks the screen reached, the toast shown,
 * or the account values kept by CarConstact.Companion. SMS codes are read from CarServer.lastCode
 * after the get-code toast, so that register and reset submit the code the server issued.
 */
package com.melvilor.smartcar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvilor.basemodel.weight.PermissionUtils;
import com.melvilor.smartcar.CarConstact;
import com.melvilor.smartcar.R;
import com.melvilor.stub.server.CarServer;
import org.junit.Test;

public class AccountScreensTest extends ScreenTest {
    @Test public void savedAccountLogsInToHomeWithFirstCar() {
        home();
        // The home screen shows the first car's name, and that car's SN becomes the saved mac id.
        assertEquals("我的G50", text("mTvTopName"));
        assertEquals(CarServer.SN_G50, CarConstact.Companion.getMacId());
    }

    @Test public void loginNeedsPasswordThenOpensHome() throws Exception {
        start();
        await(LoginAct.class);
        step("type mEdAcc " + CarServer.PHONE, "click mTvLogin");
        // Pressing login with the account filled in but no password must show tx_forget_tip3
        // before the password is typed.
        awaitToast(str(R.string.tx_forget_tip3));
        step("type mEdPass " + CarServer.PASS, "click mTvLogin");
        await(MainAct2.class);
        // A successful login saves the password it used.
        assertEquals(CarServer.PASS, CarConstact.Companion.getPass());
    }

    /** Location granted and GPS on: the login screen's permission check reports success once, not once per listing. */
    @Test public void grantedLocationIsReportedOnce() {
        start();
        await(LoginAct.class);
        // A one-element array lets the anonymous listener count its calls.
        int[] calls = {0};
        PermissionUtils.Companion.checkPermissions(top(), new PermissionUtils.Companion.onPremissionEvent() {
            @Override public void onFail() { }
            @Override public void onSuc() { calls[0]++; }
        });
        // Exactly one onSuc call, and never one call per permission listed.
        assertEquals(1, calls[0]);
    }

    @Test public void registerWithSmsCodeGoesOnToAddCar() throws Exception {
        start();
        await(LoginAct.class);
        step("click mItemRegister", "type mEdAccReg 13700137000", "click mTvGetCode");
        awaitToast(str(R.string.tx_main_tip6));
        // The code can only be read once the tx_main_tip6 toast confirms that the server issued
        // it.
        step("type mEdPassReg 654321", "type mEdCode " + CarServer.lastCode("13700137000"), "click mTvLogin");
        await(AddCarAct.class);
        // A new account goes on to AddCarAct, and its number is saved as the account.
        assertEquals("13700137000", CarConstact.Companion.getAcc());
    }

    @Test public void resetPasswordThenLoginWithIt() throws Exception {
        start();
        await(LoginAct.class);
        step("click mTvForget");
        await(ForgetAct.class);
        step("type mEdAcc " + CarServer.PHONE, "click mTvGetCode");
        awaitToast(str(R.string.tx_main_tip6));
        step("type mEdPass 654321", "type mEdCode " + CarServer.lastCode(CarServer.PHONE), "click mTvSure");
        // The reset ends with the tx_forget_tip5 toast and a return to LoginAct, where the new
        // password must work.
        awaitToast(str(R.string.tx_forget_tip5));
        await(LoginAct.class);
        step("type mEdAcc " + CarServer.PHONE, "type mEdPass 654321", "click mTvLogin");
        await(MainAct2.class);
    }

    @Test public void logOutForgetsPassword() throws Exception {
        home();
        step("click mIvMore", "click mTvOut");
        await(LoginAct.class);
        // Logging out leaves the saved password as an empty string.
        assertEquals("", CarConstact.Companion.getPass());
    }

    @Test public void expiredTokenLogsOutKeepingTheAccountForTheNextLogin() throws Exception {
        home();
        String mds = CarConstact.Companion.getMds();
        CarServer.reset(); // the server forgets every token it gave
        step("click mIvTopRefresh");
        // Within 8 s of the refresh, a new token must be stored in place of the one the server
        // forgot, while the saved password stays the same.
        assertTrue(app.waitFor(() -> !mds.equals(CarConstact.Companion.getMds()), 8000));
        assertEquals(CarServer.PASS, CarConstact.Companion.getPass());
    }
}
