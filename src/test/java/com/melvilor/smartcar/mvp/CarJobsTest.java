/*
 * Runs each group of car jobs through the app's presenters against CarServer, which is reset
 * before each test. A test logs in with Net.login, attaches presenters to the shared call list v
 * and starts a request. Net.await then waits for the first recorded view call of a given name,
 * removes it and returns its arguments. Because calls are picked by name, several presenters can
 * share v. Most tests read their changes back through a second request, so they also show that the
 * server kept what the first one changed.
 */
package com.melvilor.smartcar.mvp;

import static com.melvilor.smartcar.http.Net.attach;
import static com.melvilor.smartcar.http.Net.await;
import static com.melvilor.smartcar.http.Net.ctx;
import static com.melvilor.smartcar.http.Net.login;
import static com.melvilor.stub.server.CarServer.PASS;
import static com.melvilor.stub.server.CarServer.PHONE;
import static com.melvilor.stub.server.CarServer.PHONE2;
import static com.melvilor.stub.server.CarServer.SN_B25;
import static com.melvilor.stub.server.CarServer.SN_FREE;
import static com.melvilor.stub.server.CarServer.SN_G50;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.melvilor.smartcar.CarConstact;
import com.melvilor.smartcar.bean.*;
import com.melvilor.smartcar.http.DataSendOrder;
import com.melvilor.smartcar.http.Net;
import com.melvilor.smartcar.http.Net.Call;
import com.melvilor.smartcar.http.SendOrderBean;
import com.melvilor.smartcar.mvp.mode.MapFenceContract;
import com.melvilor.smartcar.mvp.mode.MapFencePresenter;
import com.melvilor.stub.server.CarServer;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each job family through CarModel and the app's presenters (recording views) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CarJobsTest {
    /**
     * JUnit creates a new instance for each test, so recorded calls never carry over from one test
     * to the next.
     */
    final List<Call> v = Net.calls();

    @Before
    public void fresh() {
        Net.fresh();
    }

    /**
     * Unpacks an onSendOrder call. The bean must report success and its first data row must carry
     * SEND_OK; that row is returned so the caller can read its command number.
     */
    static DataSendOrder sent(Object[] onSendOrder) {
        SendOrderBean b = (SendOrderBean) onSendOrder[0];
        assertEquals("true", b.getSuccess());
        assertEquals("SEND_OK", b.getData().get(0).getReturnMsg());
        return b.getData().get(0);
    }

    @Test
    public void carListAddAndUnbind() {
        login(PHONE, PASS, null, null);
        CarListPresenter list = attach(new CarListPresenter(ctx()), CarListContract.View.class, v);
        AddCarPresenter add = attach(new AddCarPresenter(ctx()), AddCarContract.View.class, v);
        list.getCarListData();
        assertEquals(2, ((CarListBean) await(v, "onCarListData")[0]).getRows().size());
        add.addCar(SN_FREE, "新车", "", "", "粤B11111", "");
        // A successful add reports true with the user id, which is u followed by the phone number,
        // as the token test below also uses.
        assertArrayEquals(new Object[]{true, "u" + PHONE}, await(v, "onBackup"));
        add.addCar(SN_FREE, "新车", "", "", "粤B11111", "");
        // Repeating the same add yields false with code 9; an unknown serial yields code 2.
        assertArrayEquals(new Object[]{false, "9"}, await(v, "onBackup"));
        add.addCar("FFFFFFFFFFFF", "x", "", "", "", "");
        assertArrayEquals(new Object[]{false, "2"}, await(v, "onBackup"));
        list.getCarListData();
        // The new car sits at index 2, after the two the account already had.
        assertEquals(SN_FREE, ((CarListBean) await(v, "onCarListData")[0]).getRows().get(2).getMacid());
        list.deleteCar(SN_FREE);
        assertEquals(true, await(v, "onDelete")[0]);
        // The add presenter stays attached while the account changes, so its next request goes out
        // under the second login and gets false with code 12.
        login(PHONE2, PASS, null, null);
        add.addCar(SN_G50, "x", "", "", "", "");
        assertArrayEquals(new Object[]{false, "12"}, await(v, "onBackup"));
    }

    @Test
    public void carDetailsSaved() {
        login(PHONE, PASS, SN_G50, "10001");
        CarMsgPresenter p = attach(new CarMsgPresenter(ctx()), CarMsgContract.View.class, v);
        p.saveMsg("10001", "粤B00001", "新名字");
        assertEquals(true, ((SaveBean) await(v, "onSave")[0]).getSuccess());
        p.getCarMsg("10001");
        // Reading back shows the plate stored in the sex field and the name in user_name.
        DataCarMsgDel d = ((CarMsgDelBean) await(v, "onCarMsg")[0]).getData().get(0);
        assertEquals("粤B00001", d.getSex());
        assertEquals("新名字", d.getUser_name());
        assertEquals("G50", d.getProduct_type());
    }

    @Test
    public void commandConfirmedAndSeenInNextStatus() {
        login(PHONE, PASS, SN_G50, "10001");
        MainPresenter p = attach(new MainPresenter(ctx()), MainContract.View.class, v);
        p.getCarMsg();
        // Field 9 of the first status record starts with 0 before ignition and with 1 after, so
        // the command changed the state that the status request returns.
        assertEquals('0', ((String) ((CarMsgBean) await(v, "onCarMsg")[0]).getRecords().get(0).get(9)).charAt(0));
        p.sendOrder("SN_IGNITION");
        // The confirmed send's command number feeds the status check, whose view call returns the
        // command name as its second argument.
        p.checkOrderSta(sent(await(v, "onSendOrder")).getCmdNo(), "SN_IGNITION");
        Object[] check = await(v, "onOrderCheck");
        assertEquals("true", ((OrderCheckBean) check[0]).getSuccess());
        assertEquals("SN_IGNITION", check[1]);
        p.getCarMsg();
        assertEquals('1', ((String) ((CarMsgBean) await(v, "onCarMsg")[0]).getRecords().get(0).get(9)).charAt(0));
    }

    /** A command the server fails on (its car record lacks the online state: HTTP 500) reaches the view as no reply. */
    @Test
    public void failedCommandRequestReachesTheView() {
        login(PHONE, PASS, SN_G50, "10001");
        CarServer.car(SN_G50).remove("online");
        MainPresenter p = attach(new MainPresenter(ctx()), MainContract.View.class, v);
        p.sendOrder("SN_FINDCAR");
        // On failure the presenter still calls onSendOrder, with null in place of the bean and the
        // command name kept.
        assertArrayEquals(new Object[]{null, "SN_FINDCAR"}, await(v, "onSendOrder"));
    }

    @Test
    public void sharedAccessAddListCancel() {
        login(PHONE, PASS, SN_G50, "10001");
        // The grant lasts one day: 86,400,000 ms after now.
        long end = System.currentTimeMillis() + 86_400_000L;
        AuthPresenter auth = attach(new AuthPresenter(ctx()), AuthContract.View.class, v);
        auth.toAuth(PHONE2, SN_G50, "2,1", System.currentTimeMillis(), end);
        assertEquals(true, await(v, "onAuth")[0]);
        auth.toAuth(PHONE2, SN_G50, "2,1", System.currentTimeMillis(), end);
        // A second identical grant is refused with code 19.
        assertArrayEquals(new Object[]{false, "19"}, await(v, "onAuth"));
        login(PHONE2, PASS, null, null);
        CarListPresenter list = attach(new CarListPresenter(ctx()), CarListContract.View.class, v);
        list.getAuthListData();
        DataAuthList got = ((AuthListBean) await(v, "onAuthListData")[0]).getData().get(0);
        assertEquals(SN_G50, got.getMacid());
        // The grantee sees the end time unchanged, down to the millisecond.
        assertEquals(end, got.getEndTime());
        login(PHONE, PASS, SN_G50, "10001");
        AuthListPresenter given = attach(new AuthListPresenter(ctx()), AuthListContract.View.class, v);
        // Cancelling needs the owner's login again and uses the empowerId that the grantee saw.
        given.cancelAuth(got.getEmpowerId());
        assertEquals(true, await(v, "onAuthCancel")[0]);
        login(PHONE2, PASS, null, null);
        list.getAuthListData();
        assertTrue(((AuthListBean) await(v, "onAuthListData")[0]).getData().isEmpty());
    }

    @Test
    public void fenceAddEditDelete() {
        login(PHONE, PASS, SN_G50, "10001");
        MapFencePresenter fence = attach(new MapFencePresenter(ctx()), MapFenceContract.View.class, v);
        MapFenceListPresenter list = attach(new MapFenceListPresenter(ctx()), MapFenceListContract.View.class, v);
        fence.addFence("家", "3", "22.54", "113.95", "500");
        // For an add, the view gets the action word as its second argument; edit and delete are
        // checked through the bean and the list.
        assertEquals("添加", await(v, "onFenceBack")[1]);
        list.getFenceListData();
        String id = ((MapFenceListBean) await(v, "onFenceListData")[0]).getData().get(0).getId();
        fence.editFence(id, "公司", "1", "22.55", "113.96", "800");
        assertEquals("true", ((MapFenceBean) await(v, "onFenceBack")[0]).getSuccess());
        list.getFenceListData();
        DataMapFence f = ((MapFenceListBean) await(v, "onFenceListData")[0]).getData().get(0);
        assertEquals("公司", f.getFenceName());
        // The radius is sent as the string 800 and read back as the number 800.
        assertEquals(800, f.getRadius());
        fence.deleteFence(id);
        await(v, "onFenceBack");
        list.getFenceListData();
        assertTrue(((MapFenceListBean) await(v, "onFenceListData")[0]).getData().isEmpty());
    }

    @Test
    public void alarmsTripsAndTrackPoints() {
        login(PHONE, PASS, SN_G50, "10001");
        // Adds an alarm 28,800 minutes old, that is 20 days (28,800 / 1,440), to the car's
        // existing alarms.
        CarServer.car(SN_G50).getAsJsonArray("alarms").add(JsonParser.parseString("{\"minutesAgo\":28800,\"type_id\":5,\"speed\":\"0\"}"));
        attach(new AlarmPresenter(ctx()), AlarmContract.View.class, v).getAlarmData();
        List<RowAlarm> alarms = ((AlarmBean) await(v, "onAlarmData")[0]).getRows();
        assertEquals(2, alarms.size()); // the one of 20 days ago is outside the 15 days asked
        // Alarms come back newest first.
        assertTrue(alarms.get(0).getGps_time() > alarms.get(1).getGps_time());
        // day is today's local midnight; the range below runs from 1 s after it to 1 s before the
        // next one (86,400,000 − 1,000 = 86,399,000 ms).
        long day = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        attach(new TrackHisPresenter(ctx()), TrackHisContract.View.class, v).getTrackHis(day + 1000, day + 86_399_000);
        List<RowTrackHis> trips = ((TrackHisBean) await(v, "onHisData")[0]).getRows();
        assertEquals(2, trips.size());
        RowTrackHis first = trips.get(0);
        attach(new TrackBackPresenter(ctx()), TrackBackContract.View.class, v)
                .getTrackBackData(String.valueOf(first.getBeginTime()), String.valueOf(first.getEndTime()));
        String points = ((TrackBackBean) await(v, "onTrackData")[0]).getData().get(0).getPoint();
        // The track's points arrive as one string with six points separated by semicolons.
        assertEquals(6, points.split(";").length);
    }

    @Test
    public void obdDataAndFaultCodesCleared() {
        login(PHONE, PASS, SN_G50, "10001");
        OBDPresenter p = attach(new OBDPresenter(ctx()), OBDContract.View.class, v);
        p.getOBDData();
        assertTrue(((OBDBean) await(v, "onOBDData")[0]).getData().stream().anyMatch(d -> d.getKey().equals("车速") && d.getValue().equals("0 km/h")));
        p.getOBDCode();
        assertEquals(2, ((OBDCodeBean) await(v, "onOBDCode")[0]).getData().size());
        // Sending the clear command empties the fault code list: two codes before it, none after.
        p.sendOrder("AT+OBDCLEAR=0;");
        sent(await(v, "onSendOrder"));
        p.getOBDCode();
        assertTrue(((OBDCodeBean) await(v, "onOBDCode")[0]).getData().isEmpty());
    }

    static DataTire tire(Object[] onTireMsgNew, String pin) {
        // Picks the sensor with the given PIN code, or null if there is none, so a missing sensor
        // fails the caller's getPressure call.
        return ((TireMsgNewBean) onTireMsgNew[0]).getData().stream().filter(t -> t.getPINcode().equals(pin)).findFirst().orElse(null);
    }

    @Test
    public void tyreThresholdsAndSensors() {
        login(PHONE, PASS, SN_B25, "10002");
        ConfigPresenter p = attach(new ConfigPresenter(ctx()), ConfigContract.View.class, v);
        p.getTireParam();
        // High pressure starts at 0.0 and reads 3.0 after setTireParam is given 3.0 as its first
        // argument.
        assertEquals(0.0, ((TireParamBean) await(v, "onTireParam")[0]).getData().get(0).getHighPressure(), 0);
        p.setTireParam("3.0", "1.5", "75.0", "0.0314", true);
        await(v, "onEditParamMsg");
        p.getTireParam();
        assertEquals(3.0, ((TireParamBean) await(v, "onTireParam")[0]).getData().get(0).getHighPressure(), 0);
        p.deleteTire("02R01");
        await(v, "onDeleteTire");
        p.addTire("02R01", "04");
        await(v, "onAddTire");
        p.getTireMsgNew();
        // The re-added sensor reads pressure 0.0 until the match command; afterwards it reads
        // 80.0.
        assertEquals(0.0, tire(await(v, "onTireMsgNew"), "02R01").getPressure(), 0);
        p.sendOrder("TP_MATCH", "2,2,0,1");
        sent(await(v, "onSendOrder"));
        p.getTireMsgNew();
        assertEquals(80.0, tire(await(v, "onTireMsgNew"), "02R01").getPressure(), 0);
        p.editTireMsg("01L01", "1B2C3D4E");
        // Editing this sensor returns a bean with error code 500 to onEditTireMsg.
        assertEquals("500", ((TireEditBean) await(v, "onEditTireMsg")[0]).getErrorCode());
    }

    @Test
    public void unknownTokenAnswers403() {
        login(PHONE, PASS, SN_G50, "10001");
        // Replaces only the saved token and keeps the right user id, so the send is answered with
        // 403 and the status request gives a bean with null records and key.
        CarConstact.Companion.loginMsg("expired", "u" + PHONE);
        MainPresenter p = attach(new MainPresenter(ctx()), MainContract.View.class, v);
        p.sendOrder("SN_FINDCAR");
        assertEquals("403", ((SendOrderBean) await(v, "onSendOrder")[0]).getErrorCode());
        p.getCarMsg();
        CarMsgBean status = (CarMsgBean) await(v, "onCarMsg")[0];
        assertNull(status.getRecords());
        assertNull(status.getKey());
    }
}
