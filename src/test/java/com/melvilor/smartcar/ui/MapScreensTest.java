/*
 * Tests the map screens: the track-car screen with its navigation handoff and location client,
 * trip history and replay, electric fences, the alarm list, street view, and a custom track
 * period. The phone has no location fix under Robolectric. Where a screen needs one, the test
 * passes an AMapLocation straight to the screen's map manager through onLocationChanged. Car
 * positions and trips come from CarServer's seed data.
 */
package com.melvilor.smartcar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import com.amap.api.location.AMapLocationClient;

import com.amap.api.location.AMapLocation;
import com.melvilor.smartcar.R;
import com.melvilor.stub.server.CarServer;
import java.util.Locale;
import org.junit.Test;

public class MapScreensTest extends ScreenTest {
    @Test public void trackCarShowsFixTime() throws Exception {
        home();
        step("click mContentMap2");
        await(TrackCarAct.class);
        // text() is null until the view exists, hence the null check before startsWith.
        assertTrue(app.waitFor(() -> text("mTvMap") != null && text("mTvMap").startsWith(str(R.string.tx_track_tip11)), 5000));
    }

    /** Navigation hands the route to the AMap app when the package manager lists it. */
    @Test public void navigationOpensInstalledAMap() throws Exception {
        home();
        step("click mContentMap2");
        await(TrackCarAct.class);
        TrackCarAct act = (TrackCarAct) top();
        // Navigation needs the car's position, which arrives from the server after the screen
        // opens.
        assertTrue(app.waitFor(() -> act.getMEndLatLng() != null, 5000));
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        // Installing a package under AMap's name in the shadow package manager makes the app see
        // the AMap app as installed.
        shadowOf(act.getPackageManager()).installPackage(amap);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        // The phone fix gives the route a start point. startGaoDeMap then starts an activity,
        // which Robolectric records instead of launching, so its package can be read.
        act.getMMapManager().onLocationChanged(fix);
        act.getMMapManager().startGaoDeMap(act.getMEndLatLng());
        Intent started = shadowOf(act).getNextStartedActivity();
        // A missing intent becomes a null package, which fails the assert with a message instead
        // of throwing.
        assertEquals("com.autonavi.minimap", started == null ? null : started.getPackage());
    }

    /** Leaving the track-car screen stops its location client. */
    @Test public void leavingTrackCarStopsLocation() throws Exception {
        home();
        step("click mContentMap2");
        await(TrackCarAct.class);
        AMapLocationClient client = ((TrackCarAct) top()).getMMapManager().getMLocationClient();
        // The same client object is checked before and after, so the check is on the instance the
        // screen started, not a new one.
        assertTrue(client.isStarted());
        step("back");
        await(MainAct2.class);
        assertFalse(client.isStarted());
    }

    @Test public void tripsOfTodayAndReplay() throws Exception {
        home();
        step("click mRlCarHistory");
        await(TrackHisAct.class);
        // The seeded day has two trips. Replaying row 0 shows 11.6 in mTvData1.
        assertTrue(app.waitFor(() -> items() == 2, 5000));
        step("click mItem 0");
        await(TrackBackAct.class);
        assertEquals("11.6", text("mTvData1"));
    }

    @Test public void fenceAddEditDelete() throws Exception {
        home();
        step("click mRlElectric");
        await(MapFenceListAct.class);
        step("click mTvSubMsg");
        await(MapFenceAct.class);
        // The phone's location client reports a fix (AMap's location engine is kept across tests in one JVM).
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        ((MapFenceAct) top()).getMMapManager().onLocationChanged(fix);
        // The test waits until the fence screen has taken the fix as its centre before saving.
        assertTrue(app.waitFor(() -> ((MapFenceAct) top()).getMCenter() != null, 5000));
        step("type mEdFence 家", "click mTvSave");
        await(MapFenceListAct.class);
        awaitText("mTvName", "家");
        // The second visit edits the saved fence, renaming it to 公司. The third visit's mTvSubMsg
        // deletes it, which leaves the list empty.
        step("click mItem 0");
        await(MapFenceAct.class);
        step("type mEdFence 公司", "click mTvSave");
        await(MapFenceListAct.class);
        awaitText("mTvName", "公司");
        step("click mItem 0");
        await(MapFenceAct.class);
        step("click mTvSubMsg");
        await(MapFenceListAct.class);
        assertTrue(app.waitFor(() -> items() == 0 && rows("mTvEmpty") == 1, 5000));
    }

    @Test public void alarmList() throws Exception {
        home();
        step("click mLLAlarmEve");
        await(AlarmAct.class);
        assertTrue(app.waitFor(() -> rows("mTvAlarm") == 2, 5000));
    }

    @Test public void streetViewOfTheCar() throws Exception {
        home();
        step("click mContentMap2");
        await(TrackCarAct.class);
        assertTrue(app.waitFor(() -> ((TrackCarAct) top()).getMEndLatLng() != null, 5000));
        step("click mTvCamera");
        await(PanoMapAct.class);
        // Locale.US keeps a decimal point and six places, so the expected text does not depend on
        // the default locale.
        String lat = String.format(Locale.US, "lat %.6f", car(CarServer.SN_G50).get("lat").getAsDouble());
        assertTrue(text("mPanoView"), text("mPanoView").contains(lat));
    }

    @Test public void customPeriodNeedsBothTimes() throws Exception {
        home();
        step("click mRlCarHistory", "click mTvDate");
        await(SelDateTrackAct.class);
        // The wheel steps set a start time, which the field then shows ending in 08:05. Confirming
        // with only a start time gives the tx_track_2a toast, and the screen stays open.
        step("click mTvDateStart", "wheel 3 8", "wheel 4 5", "tap " + str(android.R.string.ok), "click mTvSure");
        awaitToast(str(R.string.tx_track_2a));
        String start = text("mTvDateStart");
        assertTrue(start, start.endsWith("08:05"));
        step("click mTvDateEnd", "wheel 3 18", "tap " + str(android.R.string.ok), "click mTvSure");
        await(TrackBackAct.class);
        // Once both times are set, the replay screen opens, and its address line carries the
        // chosen start.
        assertTrue(text("mTvAddress1"), text("mTvAddress1").contains(start));
    }
}
