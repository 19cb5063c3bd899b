/*
 * Returns a new CommonSqlUpdateHandle on each call, and SqlUpdateRunner takes one per runUpdate.
 */
package com.telvirel.aizzbplatformcenter.runner;

import com.telvirel.aizzbplatformcenter.runner.sqlhandle.SqlUpdateHandle;
import com.telvirel.aizzbplatformcenter.runner.sqlhandle.impl.CommonSqlUpdateHandle;

public class SqlUpdateFactory {
    public static SqlUpdateHandle getCommonHandle(){
        return new CommonSqlUpdateHandle();
    }
}
