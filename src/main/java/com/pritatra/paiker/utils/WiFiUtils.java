/*
 * Switches the device's Wi-Fi radio on and joins a hotspot through the one WifiManager taken in
 * the constructor. A caller builds a configuration with CreateWifiInfo, which also removes any
 * saved network with the same SSID. It then hands that configuration to addNetwork, which
 * registers it and asks the system to connect to it. openWifi can be called first so the radio is
 * on.
 */
package com.pritatra.paiker.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 打开WiFi并连接指定热点
 */
public class WiFiUtils {

    /** 无密码 */
    private static final int TYPE_NO_PASS = 1;
    /** WEP */
    private static final int TYPE_WEP = 2;
    /** WPA/WPA2 */
    private static final int TYPE_WPA = 3;

    private WifiManager mWifiManager;

    public WiFiUtils(Context context) {
        // The service is looked up through the application context, not the context passed in.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * WiFi未打开时打开它
     */
    public void openWifi() {
        // The call is skipped when the radio is already on; setWifiEnabled only requests the
        // change, so Wi-Fi may still be off when this returns.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    /**
     * 加入网络配置并连接
     *
     * @return 是否已发起连接
     */
    public boolean addNetwork(WifiConfiguration config) {
        // The system returns -1 when it rejects the configuration; any other value is the id of
        // the newly stored network.
        int netId = mWifiManager.addNetwork(config);
        if (netId == -1) {
            return false;
        }
        // Passing true disables the other configured networks so the system tries this one; the
        // result only says the request was accepted, not that the link is up.
        return mWifiManager.enableNetwork(netId, true);
    }

    /**
     * 生成热点的网络配置，已保存的同名配置先移除
     *
     * @param type 1:无密码 2:WEP 3:WPA
     */
    public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // Saved networks keep the SSID wrapped in double quotes, so Home is stored as "Home";
        // isExsits compares in that same quoted form.
        config.SSID = "\"" + ssid + "\"";

        // The saved entry is removed here, as a side effect of building the config, so the later
        // addNetwork does not sit beside an old entry for the same SSID.
        WifiConfiguration exists = isExsits(ssid);
        if (exists != null) {
            mWifiManager.removeNetwork(exists.networkId);
        }

        // Any type other than 1, 2 or 3 returns a config with only the SSID set.
        if (type == TYPE_NO_PASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == TYPE_WEP) {
            config.hiddenSSID = true;
            // 10/26位十六进制是WEP密钥本身，其余按ASCII密码加引号
            boolean hexKey = password.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}");
            config.wepKeys[0] = hexKey ? password : "\"" + password + "\"";
            // Both open and shared authentication and both 40- and 104-bit ciphers are allowed, so
            // either key length can work.
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else if (type == TYPE_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /**
     * Returns the first saved configuration whose SSID equals the quoted ssid, or null when
     * nothing matches or the system gives no list.
     */
    private WifiConfiguration isExsits(String ssid) {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration c : configs) {
                if (("\"" + ssid + "\"").equals(c.SSID)) {
                    return c;
                }
            }
        }
        return null;
    }
}
