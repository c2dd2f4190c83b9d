// Stand-in for FastBLE's com.clj.fastble.data.BleDevice: a found/linked device (name, MAC, advertisement).
package com.clj.fastble.data;

public class BleDevice {
    private final String name;
    private final String mac;
    private final byte[] scanRecord;

    public BleDevice(String name, String mac, byte[] scanRecord) {
        this.name = name;
        this.mac = mac;
        this.scanRecord = scanRecord;
    }

    public String getName() { return name; }

    public String getMac() { return mac; }

    public byte[] getScanRecord() { return scanRecord; }
}
