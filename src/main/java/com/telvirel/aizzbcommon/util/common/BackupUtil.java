/*
 * Finds a hardware address that identifies this machine by scanning network interfaces in the
 * order the operating system lists them, and formats the first usable one as text.
 */
package com.telvirel.aizzbcommon.util.common;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class BackupUtil {

    /**
     * MAC address of the first active, non-loopback, non-virtual network interface, as
     * upper-case hex pairs joined by '-' (e.g. "00-1A-2B-3C-4D-5E"); "" when there is none.
     */
    public static String getLocalMac() throws SocketException {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        // getNetworkInterfaces can return null when the machine has no interfaces, and that case
        // ends in the empty result.
        while (interfaces != null && interfaces.hasMoreElements()) {
            NetworkInterface ni = interfaces.nextElement();
            if (ni.isLoopback() || ni.isVirtual() || !ni.isUp()) {
                continue;
            }
            byte[] mac = ni.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                if (i > 0) {
                    sb.append('-');
                }
                // %02X prints a byte unsigned, e.g. -62 gives C2.
                sb.append(String.format("%02X", mac[i]));
            }
            return sb.toString();
        }
        return "";
    }
}
