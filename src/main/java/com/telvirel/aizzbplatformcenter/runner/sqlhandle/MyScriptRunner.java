/*
 * Configures a MyBatis ScriptRunner entirely in its constructor and adds no behaviour of its own;
 * callers build it on an open connection and then run scripts through it.
 */
package com.telvirel.aizzbplatformcenter.runner.sqlhandle;

import java.sql.Connection;

import org.apache.ibatis.jdbc.ScriptRunner;

/**
 * MyBatis ScriptRunner set up for the upgrade scripts: stops at the first failing statement
 * (runScript throws RuntimeSqlException), commits each statement, and prints nothing itself (the
 * caller logs the exception). The driver class of the connection is kept for driver-specific
 * handling; none of the supported drivers needs any so far, the caller chooses full-script or
 * per-statement mode.
 */
public class MyScriptRunner extends ScriptRunner {

    private final String driverClassName;

    public MyScriptRunner(Connection connection, String driverClassName) {
        super(connection);
        this.driverClassName = driverClassName;
        // These settings are applied before any script is run, and the two null writers keep the
        // runner from printing statements and errors itself.
        setStopOnError(true);
        setAutoCommit(true);
        setLogWriter(null);
        setErrorLogWriter(null);
    }
}
