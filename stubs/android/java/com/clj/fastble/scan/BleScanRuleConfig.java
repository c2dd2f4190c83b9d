// Stand-in for FastBLE's com.clj.fastble.scan.BleScanRuleConfig: the filters and timeout of a scan.
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {
    UUID[] serviceUuids;
    String[] deviceNames;
    String deviceMac;
    boolean autoConnect, fuzzy;
    long scanTimeOut = 10000;

    public UUID[] getServiceUuids() { return serviceUuids; }
    public String[] getDeviceNames() { return deviceNames; }
    public String getDeviceMac() { return deviceMac; }
    public boolean isAutoConnect() { return autoConnect; }
    public boolean isFuzzy() { return fuzzy; }
    public long getScanTimeOut() { return scanTimeOut; }

    public static class Builder {
        private final BleScanRuleConfig c = new BleScanRuleConfig();

        public Builder setServiceUuids(UUID[] uuids) { c.serviceUuids = uuids; return this; }
        public Builder setDeviceName(boolean fuzzy, String... names) { c.fuzzy = fuzzy; c.deviceNames = names; return this; }
        public Builder setDeviceMac(String mac) { c.deviceMac = mac; return this; }
        public Builder setAutoConnect(boolean autoConnect) { c.autoConnect = autoConnect; return this; }
        public Builder setScanTimeOut(long timeOut) { c.scanTimeOut = timeOut; return this; }
        public BleScanRuleConfig build() { return c; }
    }
}
