/*
 * Takes scheme, host and port from a servlet request and rebuilds them into a base address in
 * getDomain.
 */
package com.telvirel.aizzbcommon.util.system.auth;

import javax.servlet.http.HttpServletRequest;

/**
 * Address the current request came in on; its domain is the base URL for calls to the file
 * server (AuthUtil.getRequestDomin).
 */
public class RequestInfo {

    private String scheme;
    private String serverName;
    private int serverPort;

    public static RequestInfo getRequestInfo(HttpServletRequest request) {
        RequestInfo info = new RequestInfo();
        info.scheme = request.getScheme();
        info.serverName = request.getServerName();
        info.serverPort = request.getServerPort();
        return info;
    }

    /**
     * scheme://host:port, without context path or trailing slash.
     */
    public String getDomain() {
        return scheme + "://" + serverName + ":" + serverPort;
    }
}
