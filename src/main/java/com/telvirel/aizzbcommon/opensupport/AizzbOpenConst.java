/*
 * Names of the request parameters that carry the signature, the client id and the timestamp.
 */
package com.telvirel.aizzbcommon.opensupport;

public class AizzbOpenConst {
    public static final String PARAM_SIG= "sign";
    public static final String PARAM_CLIENT_ID= "clientId";
    public static final String PARAM_TIMESTAMP= "ts";
}
