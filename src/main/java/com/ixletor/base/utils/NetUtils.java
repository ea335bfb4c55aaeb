/*
 * Network checks. isNetworkAvailable asks ConnectivityManager for an active, connected network,
 * and checkHost tries a real TCP connection with a 3000 ms timeout.
 */
package com.ixletor.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetUtils {
    private static final int CHECK_TIMEOUT = 3000;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the domain ("host" or "host:port", port 80 by default) accepts a connection. Runs on
     * a background thread.
     */
    public static boolean checkHost(String domain) {
        if (domain == null || domain.length() == 0) return false;
        String host = domain;
        int port = 80;
        // The last colon splits the host from the port; for example, "example.com:8080" gives host
        // example.com and port 8080. A colon at index 0 is not split, and a port that is not a
        // number returns false.
        int colon = domain.lastIndexOf(':');
        if (colon > 0) {
            host = domain.substring(0, colon);
            try {
                port = Integer.parseInt(domain.substring(colon + 1));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CHECK_TIMEOUT);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                // The socket is closed whether or not the connect succeeded.
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
