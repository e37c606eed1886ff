/*
 * Returns the first non-loopback IPv4 address of the first interface that is up and not loopback,
 * in the order the system lists interfaces. Any exception yields "".
 */
package cn.com.zenratix.www.doctor.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机 IP
 */
public class IpUtils {

    private IpUtils() {
    }

    /**
     * 当前网络下本机的 IPv4 地址（非回环）；没有网络时返回 ""
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, so an interface that has only IPv6 addresses
                    // contributes nothing.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("IpUtils", "getIPAddress: " + e.getMessage());
        }
        return "";
    }
}
