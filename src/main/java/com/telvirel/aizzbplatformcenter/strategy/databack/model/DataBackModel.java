/*
 * Holds a DataBackStrategy given at construction and forwards database export requests to it, so
 * export behaviour depends entirely on which strategy the caller supplies.
 */
package com.telvirel.aizzbplatformcenter.strategy.databack.model;

import com.telvirel.aizzbplatformcenter.strategy.databack.DataBackStrategy;
import com.telvirel.aizzbplatformcenter.system.domain.bo.HostInfo;

import java.sql.SQLException;
import java.util.List;

public class DataBackModel {

    private DataBackStrategy dataBackStrategy;

    public DataBackModel(DataBackStrategy dataBackStrategy) {
        this.dataBackStrategy = dataBackStrategy;
    }

    /**
     * Passes every argument through in the same order and returns the strategy's boolean result; a
     * null strategy from the constructor makes this throw NullPointerException.
     */
    public boolean exportDatabaseTool(String hostIP, String hostPort, String userName, String password, String savePath, String fileName, String databaseName, String winPan, List<String> tableList, String moduleId, boolean sameDatabaseFlag) {
        return dataBackStrategy.exportDatabaseTool(hostIP, hostPort, userName, password, savePath, fileName, databaseName,winPan, tableList,moduleId,sameDatabaseFlag);
    }

    public HostInfo getHostInfo() throws NoSuchFieldException, IllegalAccessException, SQLException {
        return null;
    }
}
