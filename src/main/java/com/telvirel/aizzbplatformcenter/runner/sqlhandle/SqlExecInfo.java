/*
 * Lombok builds getters, setters, equals, hashCode, toString and an all-fields constructor for
 * this result of a SQL run.
 */
package com.telvirel.aizzbplatformcenter.runner.sqlhandle;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SqlExecInfo{
    private String msg;
    private String versionFile;
    private Boolean execFlag;
    private String module;
    private boolean backupDone;

    /**
     * Leaves module null and backupDone false.
     */
    public SqlExecInfo(String msg, String versionFile, Boolean execFlag) {
        this.msg = msg;
        this.versionFile = versionFile;
        this.execFlag = execFlag;
    }
}
