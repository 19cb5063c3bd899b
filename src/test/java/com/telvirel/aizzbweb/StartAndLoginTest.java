package com.telvirel.aizzbweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvirel.aizzbconfig.cache.PlatformCacheUtils;

import org.junit.jupiter.api.Test;

/** Start on an empty database, the administrator's login, an authenticated call and logout. */
class StartAndLoginTest extends ContextTestBase {

    @Test
    void startCreatesTheSchemaAndRecordsTheUpdateScripts() {
        assertEquals(1, jdbc.queryForObject(
                "SELECT COUNT(*) FROM zzb_db_version WHERE moulde_name='aizzb' AND type='UPDATE' AND db_version='1.0.1'", Integer.class));
        assertTrue(jdbc.queryForObject(
                "SELECT COUNT(*) FROM zzb_sys_loginfo WHERE log_content LIKE '%项目启动%'", Integer.class) >= 1);
        assertTrue(jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_backup", Integer.class) >= 1);
    }

    @Test
    void loginAuthenticatesUntilLogout() throws Exception {
        String token = loginAdmin();
        assertEquals(20, call("/test/index", token).getIntValue("status"));
        // the refreshed session stays under its session key, not under the user's id
        assertNull(PlatformCacheUtils.hget("loginUser", "5d64e269e4b04714fe375fb3"));
        assertEquals(0, call("/test/index", null).getIntValue("status"));
        assertEquals(20, call("/sys/login/out", token).getIntValue("status"));
        assertEquals(0, call("/test/index", token).getIntValue("status"));
    }
}
