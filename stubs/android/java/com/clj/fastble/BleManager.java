// Stand-in for FastBLE's com.clj.fastble.BleManager (no Bluetooth radio here): it simulates ONE car Bluetooth module.
// The module (MAC from -Dfastble.sim.mac, default A1:B2:C3:D4:E5:F6; AES key from -Dfastble.sim.key, default the one
// the server stand-in's GetBleRootKey gives) is found by scans, accepts links, and on its notify characteristic answers
// the token request (06 01 ..) with 06 02 04 t0 t1 t2 t3 and a command (05 op ..) carrying that token with 05 op 01 00
// (01 as the 4th byte when the token is missing), every frame AES/ECB/NoPadding with the key. Callbacks come on the main looper.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.os.Handler;
import android.os.Looper;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BleManager {
    /** The simulated module's GATT layout: one service with a write and a notify characteristic. */
    public static final String SIM_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String SIM_WRITE = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final String SIM_NOTIFY = "0000ffe2-0000-1000-8000-00805f9b34fb";
    public static final String SIM_NAME = "SmartCar BLE";

    private static final BleManager INSTANCE = new BleManager();
    private Application context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private BleDevice linked;
    private BluetoothGatt gatt;
    private BleGattCallback gattCallback;
    private BleNotifyCallback notifyCallback;
    private byte[] token;

    private static Handler main() { return new Handler(Looper.getMainLooper()); }

    public static BleManager getInstance() { return INSTANCE; }

    public static String simMac() { return System.getProperty("fastble.sim.mac", "A1:B2:C3:D4:E5:F6"); }

    public static String simKey() { return System.getProperty("fastble.sim.key", "3A7F1C9E5B2D4F6081A3C5E7092B4D6F"); }

    public void init(Application app) { context = app; }

    /**
     * This method and setReConnectCount ignore their arguments, unlike FastBLE, which stores them.
     */
    public BleManager enableLog(boolean enable) { return this; }

    public BleManager setReConnectCount(int count, long intervalMs) { return this; }

    public BleManager setConnectOverTime(long time) { connectOverTime = time; return this; }

    public int getOperateTimeout() { return operateTimeout; }

    public void setOperateTimeout(int timeout) { operateTimeout = timeout; }

    private static BluetoothAdapter adapter() { return BluetoothAdapter.getDefaultAdapter(); }

    public boolean isSupportBle() { return adapter() != null; }

    public boolean isBlueEnable() { return adapter() != null && adapter().isEnabled(); }

    public void enableBluetooth() { if (adapter() != null) adapter().enable(); }

    public void initScanRule(BleScanRuleConfig config) { scanRule = config; }

    private BleDevice simDevice() {
        byte[] name = SIM_NAME.getBytes();
        UUID u = UUID.fromString(SIM_SERVICE);
        // The advertising record has three entries: flags (length 2, type 1), a complete 128-bit
        // service UUID list (length 17, type 7, bytes least significant first) and a complete
        // local name (type 9). Parsers of the scan record therefore see the simulated service and
        // name.
        ByteBuffer b = ByteBuffer.allocate(3 + 18 + 2 + name.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[]{2, 1, 6, 17, 7}).putLong(u.getLeastSignificantBits()).putLong(u.getMostSignificantBits());
        b.put((byte) (name.length + 1)).put((byte) 9).put(name);
        return new BleDevice(SIM_NAME, simMac(), b.array());
    }

    private boolean matches(BleScanRuleConfig r, BleDevice d) {
        boolean uuid = r.getServiceUuids() == null || r.getServiceUuids().length == 0;
        if (!uuid) for (UUID u : r.getServiceUuids()) uuid |= u.toString().equalsIgnoreCase(SIM_SERVICE);
        boolean name = r.getDeviceNames() == null || r.getDeviceNames().length == 0;
        if (!name) for (String n : r.getDeviceNames()) name |= r.isFuzzy() ? d.getName().contains(n) : d.getName().equals(n);
        String mac = r.getDeviceMac();
        return uuid && name && (mac == null || mac.isEmpty() || mac.equalsIgnoreCase(d.getMac()));
    }

    public void scan(final BleScanCallback callback) {
        final boolean on = isBlueEnable();
        main().post(() -> callback.onScanStarted(on));
        if (!on) return;
        final BleDevice d = simDevice();
        final List<BleDevice> found = new ArrayList<>();
        if (matches(scanRule, d)) {
            found.add(d);
            main().postDelayed(() -> { callback.onLeScan(d); callback.onScanning(d); }, 200);
        }
        main().postDelayed(() -> callback.onScanFinished(found), scanRule.getScanTimeOut());
    }

    public BluetoothGatt connect(String mac, final BleGattCallback callback) {
        adapter().getRemoteDevice(mac); // rejects a malformed address, as the platform does
        main().post(callback::onStartConnect);
        final BleDevice d = simDevice();
        if (!isBlueEnable() || !mac.equalsIgnoreCase(d.getMac())) {
            final BleDevice other = new BleDevice(null, mac, null);
            // With Bluetooth off, the failure comes at once with code 100, where FastBLE gives an
            // OtherException with code 102. Any MAC other than the simulated one fails only after
            // connectOverTime.
            final String why = isBlueEnable() ? "Timeout Exception Occurred!" : "Bluetooth not enable!";
            main().postDelayed(() -> callback.onConnectFail(other, new BleException(100, why)), isBlueEnable() ? connectOverTime : 0);
            return null;
        }
        final BluetoothGatt g = adapter().getRemoteDevice(d.getMac()).connectGatt(context, false, new BluetoothGattCallback() {});
        // The link state is set only when this post runs 300 ms later. Until then, notify and
        // write fail as not on the module.
        main().postDelayed(() -> {
            linked = d;
            gatt = g;
            gattCallback = callback;
            notifyCallback = null;
            token = null;
            callback.onConnectSuccess(d, g, BluetoothGatt.GATT_SUCCESS);
        }, 300);
        return g;
    }

    public void disconnect(BleDevice device) {
        if (linked == null || device == null || !linked.getMac().equalsIgnoreCase(device.getMac())) return;
        final BleGattCallback cb = gattCallback;
        final BluetoothGatt g = gatt;
        final BleDevice d = linked;
        linked = null;
        gatt = null;
        gattCallback = null;
        notifyCallback = null;
        main().post(() -> cb.onDisConnected(true, d, g, 0));
    }

    private boolean onModule(BleDevice device, String service, String characteristic, String wanted) {
        return linked != null && device != null && linked.getMac().equalsIgnoreCase(device.getMac())
                && SIM_SERVICE.equalsIgnoreCase(service) && wanted.equalsIgnoreCase(characteristic);
    }

    public void notify(BleDevice device, String service, String notifyUuid, final BleNotifyCallback callback) {
        if (!onModule(device, service, notifyUuid, SIM_NOTIFY)) {
            main().post(() -> callback.onNotifyFailure(new BleException(102, "this characteristic not support notify!")));
            return;
        }
        notifyCallback = callback;
        main().post(callback::onNotifySuccess);
    }

    public void write(BleDevice device, String service, String writeUuid, final byte[] data, boolean split, final BleWriteCallback callback) {
        if (data == null || data.length == 0 || !onModule(device, service, writeUuid, SIM_WRITE)) {
            final String why = data == null || data.length == 0 ? "data is Null!" : "this characteristic not support write!";
            main().post(() -> callback.onWriteFailure(new BleException(102, why)));
            return;
        }
        final int total = split ? (data.length + 19) / 20 : 1;
        for (int i = 0; i < total; i++) {
            final int n = i + 1;
            final byte[] part = split ? Arrays.copyOfRange(data, i * 20, Math.min(data.length, n * 20)) : data;
            main().post(() -> callback.onWriteSuccess(n, total, part));
        }
        moduleReceive(data);
    }

    /** The car module: reads a frame the app wrote and answers on the notify characteristic. */
    private void moduleReceive(byte[] frame) {
        // Only the first 16-byte block is decrypted. A frame whose length is not a multiple of 16
        // gets no reply.
        if (frame.length % 16 != 0) return;
        byte[] p = aes(Cipher.DECRYPT_MODE, Arrays.copyOf(frame, 16));
        byte[] reply = new byte[16];
        if (p[0] == 6 && p[1] == 1) {
            token = new byte[4];
            new SecureRandom().nextBytes(token);
            reply[0] = 6; reply[1] = 2; reply[2] = 4;
            System.arraycopy(token, 0, reply, 3, 4);
        } else if (p[0] == 5) {
            boolean ok = false;
            // The token may sit at any offset from 2 to 12, so windows 2-5 up to 12-15 are
            // compared. If no token has been issued since the link, the reply's fourth byte is 1.
            for (int i = 2; token != null && i <= 12; i++) ok |= Arrays.equals(Arrays.copyOfRange(p, i, i + 4), token);
            reply[0] = 5; reply[1] = p[1]; reply[2] = 1; reply[3] = (byte) (ok ? 0 : 1);
        } else return;
        final byte[] out = aes(Cipher.ENCRYPT_MODE, reply);
        final BleNotifyCallback cb = notifyCallback;
        // The reply is dropped if notify is registered again or the link closes within the 100 ms.
        if (cb != null) main().postDelayed(() -> { if (notifyCallback == cb) cb.onCharacteristicChanged(out); }, 100);
    }

    private static byte[] aes(int mode, byte[] in) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(HexUtil.hexStringToBytes(simKey()), "AES"));
            return c.doFinal(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
