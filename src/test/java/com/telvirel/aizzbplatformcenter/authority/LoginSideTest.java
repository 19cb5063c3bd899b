/*
 * Drives the login and department endpoints over HTTP through the base class's call helper, and
 * checks the answers against rows written or read with jdbc. Each test creates its own modules,
 * roles, menu resources, departments and users under names from UserTest.uniqueName, so tests
 * don't clash in the shared database. Config rows changed by a test are put back in a finally
 * block.
 */
package com.telvirel.aizzbplatformcenter.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvirel.aizzbweb.ContextTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

/**
 * The login side (/sys/login) beyond login and logout, the changePassword flag of the login answer,
 * and the departments (/sys/dept).
 */
class LoginSideTest extends ContextTestBase {

    /**
     * Success status of the endpoints; a refused session answers 0 in the tests below.
     */
    private static final int OK = 20;
    private static final String DEFAULT_PASSWORD = UserTest.DEFAULT_PASSWORD;

    /**
     * Passes userName followed by any extra name/value pairs to /sys/user/add. It then reads the
     * new user's id from the live row, the one with del_flag 0.
     */
    private String addUser(String token, String userName, String... more) throws Exception {
        String[] args = new String[2 + more.length];
        args[0] = "userName";
        args[1] = userName;
        System.arraycopy(more, 0, args, 2, more.length);
        assertEquals(OK, call("/sys/user/add", token, args).getIntValue("status"));
        return jdbc.queryForObject("SELECT id FROM zzb_sys_user WHERE user_name=? AND del_flag='0'", String.class, userName);
    }

    private JSONObject loginAnswer(String userName, String password) throws Exception {
        return call("/sys/login/on", null, "username", userName, "password", password);
    }

    private static String uniqueName(String prefix) {
        return UserTest.uniqueName(prefix);
    }

    /**
     * Logs in with the default password and returns the changePassword code of the answer.
     */
    private String changePasswordFlag(String name) throws Exception {
        return loginAnswer(name, DEFAULT_PASSWORD).getJSONObject("data").getString("changePassword");
    }

    private void setDbConfig(String key, String value) {
        // Writes the config row directly, without the cache refresh that UserTest.setConfig does;
        // the change-password test shows that the login still sees these keys.
        jdbc.update("UPDATE zzb_sys_config SET config_value=? WHERE config_key=?", value, key);
    }

    @Test
    void getMenuInfoAnswersTheAdministratorsMenusFromConfig() throws Exception {
        JSONObject data = call("/sys/login/getMenuInfo", loginAdmin(), "biz", "sys").getJSONObject("data");
        assertTrue(data.getJSONArray("menuResource").contains("user"), data.toJSONString());
        assertEquals(ADMIN, data.getString("userName"));
    }

    @Test
    void getMenuInfoAnswersAnOrdinaryUsersMenusFromItsRoles() throws Exception {
        String p = uniqueName("lm");
        // One module with code rim and one role in it; of its three menu resources, only the first
        // two are linked to the role, so the user should see accept and overview but not stat.
        jdbc.update("INSERT INTO zzb_sys_moudle (id, code, full_name, group_id, sort, is_del, is_disable) VALUES (?, 'rim', 'R', ?, 9, '0', '0')", p, p);
        jdbc.update("INSERT INTO zzb_sys_role (id, name, moudle_id, role_type, del_flag, disable_flag) VALUES (?, 'R', ?, '0', '0', '0')", p + "r", p);
        jdbc.update("INSERT INTO zzb_sys_menu_resource (id, moudle_id, resource_code, del_flag, disable_flag) VALUES "
                + "(?, ?, 'accept', '0', '0'), (?, ?, 'overview', '0', '0'), (?, ?, 'stat', '0', '0')",
                p + "1", p, p + "2", p, p + "3", p);
        jdbc.update("INSERT INTO zzb_sys_role_menu (id, role_id, menu_resource_id) VALUES (?, ?, ?), (?, ?, ?)",
                p + "a", p + "r", p + "1", p + "b", p + "r", p + "2");
        String name = uniqueName("lu");
        // b000 maps module codes to departments; the R7 given for rim comes back as busDeptId.
        String id = addUser(loginAdmin(), name, "b000", "{\"rim\":\"R7\"}");
        call("/sys/user/setUserRole", loginAdmin(), "id", id, "isAdmin", "0", "moduleIds", p, "roleIds", p + "r");

        JSONObject data = call("/sys/login/getMenuInfo", login(name, DEFAULT_PASSWORD), "biz", "rim").getJSONObject("data");
        assertEquals("[\"overview\",\"accept\"]", data.getJSONArray("menuResource").toJSONString());
        assertEquals("R7", data.getString("busDeptId"));
        // A module in which the user holds no role answers an empty menu list.
        assertTrue(call("/sys/login/getMenuInfo", login(name, DEFAULT_PASSWORD), "biz", "spv")
                .getJSONObject("data").getJSONArray("menuResource").isEmpty());
    }

    @Test
    void getAllUrlListsTheMappingsForALoggedInUser() throws Exception {
        HttpHeaders headers = new HttpHeaders();
        headers.set("token", loginAdmin());
        String port = context.getEnvironment().getProperty("local.server.port");
        // The body is read raw because this endpoint answers a bare JSON array of mapped URLs;
        // without a token the call answers status 0.
        String body = new RestTemplate().exchange("http://localhost:" + port + "/sys/login/getAllUrl", HttpMethod.POST,
                new HttpEntity<>(headers), String.class).getBody();
        assertTrue(JSONArray.parseArray(body).contains("/sys/user/add"));
        assertEquals(0, call("/sys/login/getAllUrl", null).getIntValue("status"));
    }

    @Test
    void outByOtherEndsTheSession() throws Exception {
        String token = loginAdmin();
        assertEquals(OK, call("/sys/login/outByOther", token).getIntValue("status"));
        // The same token is refused afterwards with status 0.
        assertEquals(0, call("/sys/user/getUserInfo", token).getIntValue("status"));
    }

    @Test
    void saveChangePasswordLogWritesTheUsersAnswer() throws Exception {
        String name = uniqueName("lp");
        addUser(loginAdmin(), name);
        assertEquals(OK, call("/sys/login/saveChangePasswordLog", login(name, DEFAULT_PASSWORD), "editFlag", "0").getIntValue("status"));
        // Exactly one log row with the text naming this user is written for editFlag 0.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_loginfo WHERE log_content=?", Integer.class,
                "7天期限已到，提示修改密码，" + name + "未修改密码。"));
    }

    @Test
    void theChangePasswordFlagFollowsThePasswordAgeAndTheConfig() throws Exception {
        String name = uniqueName("la");
        String id = addUser(loginAdmin(), name);
        // frist_flag 0 rules out the first-login case, and a password 40 days old is past the
        // cycle. Each later step changes one thing and reads the flag again: 3, then 1 with
        // forceChange off, 0 at 10 days, 1 with pdNormalOrStrong on, and 0 with loginCycleOnOff
        // off.
        jdbc.update("UPDATE zzb_sys_user SET frist_flag='0', last_update_password_time=NOW() - INTERVAL 40 DAY WHERE id=?", id);
        try {
            assertEquals("3", changePasswordFlag(name));
            setDbConfig("forceChange", "off");
            assertEquals("1", changePasswordFlag(name));
            jdbc.update("UPDATE zzb_sys_user SET last_update_password_time=NOW() - INTERVAL 10 DAY WHERE id=?", id);
            assertEquals("0", changePasswordFlag(name));
            setDbConfig("pdNormalOrStrong", "on");
            assertEquals("1", changePasswordFlag(name));
            setDbConfig("loginCycleOnOff", "off");
            assertEquals("0", changePasswordFlag(name));
        } finally {
            // Puts the three keys back to on, off and on, however far the test got.
            setDbConfig("forceChange", "on");
            setDbConfig("pdNormalOrStrong", "off");
            setDbConfig("loginCycleOnOff", "on");
        }
    }

    @Test
    void aFirstLoginWithoutAPasswordDateStartsThePasswordAge() throws Exception {
        String name = uniqueName("ln");
        String id = addUser(loginAdmin(), name);
        // A missing password date on a non-first login.
        jdbc.update("UPDATE zzb_sys_user SET frist_flag='0', last_update_password_time=NULL WHERE id=?", id);
        assertEquals("0", changePasswordFlag(name));
        // That login filled in the password date.
        assertFalse(row("SELECT last_update_password_time FROM zzb_sys_user WHERE id=?", id).get("last_update_password_time") == null);
    }

    @Test
    void treeSelectAnswersOneLevelOrTheWholeSubtree() throws Exception {
        String p = uniqueName("d");
        // Department p has children p1 and p2, p1 has the grandchild p11, and p3 is a child with
        // del_flag 1 that must not appear. The orderBy values put p1 before p2.
        jdbc.update("INSERT INTO zzb_data_pm_b01 (id, pid, orderBy, B0101, del_flag) VALUES "
                + "(?, NULL, ?, '部', '0'), (?, ?, ?, '处一', '0'), (?, ?, ?, '处二', '0'), (?, ?, ?, '科', '0'), (?, ?, ?, '撤销', '1')",
                p, p, p + "1", p, p + ".001", p + "2", p, p + ".002", p + "11", p + "1", p + ".001.001", p + "3", p, p + ".003");
        String token = loginAdmin();
        // isSync false answers only the direct children: p1 with one child and p2 with none.
        JSONArray level = call("/sys/dept/treeSelect", token, "pid", p, "isSync", "false").getJSONArray("data");
        assertEquals(2, level.size());
        assertEquals(1, level.getJSONObject(0).getIntValue("childrenCount"));
        assertTrue(level.getJSONObject(0).getBoolean("childFlag"));
        assertFalse(level.getJSONObject(1).getBoolean("childFlag"));

        // isSync true answers the live subtree in the order p1, p11, p2.
        JSONArray subtree = call("/sys/dept/treeSelect", token, "pid", p, "isSync", "true").getJSONArray("data");
        assertEquals(3, subtree.size());
        assertEquals(p + "11", subtree.getJSONObject(1).getString("id"));

        JSONArray roots = call("/sys/dept/treeSelect", token, "isSync", "false").getJSONArray("data");
        assertTrue(roots.stream().anyMatch(d -> p.equals(((JSONObject) d).getString("id"))));
        // Without isSync the endpoint answers its empty-parameter message.
        assertEquals("提交参数为空！", call("/sys/dept/treeSelect", token, "pid", p).getString("msg"));
    }

    @Test
    void selectUserByDeptIdPagesTheUsersOfADepartment() throws Exception {
        String token = loginAdmin();
        String dept = uniqueName("D");
        // Two users belong to zzb department dept; the third belongs to dept + X, which must not
        // count as the same department.
        addUser(token, uniqueName("lx"), "b000", "{\"zzb\":\"" + dept + "\"}", "b0101", "甲单位");
        addUser(token, uniqueName("lx"), "b000", "{\"zzb\":\"" + dept + "\",\"rim\":\"R\"}", "b0101", "乙单位");
        addUser(token, uniqueName("lx"), "b000", "{\"zzb\":\"" + dept + "X\"}", "b0101", "甲单位");

        // Page 1 of size 1: the total is 2 but only one row is returned.
        JSONObject page = call("/sys/dept/selectUserByDeptId", token, "deptType", "zzb", "deptId", dept, "page", "1", "rows", "1");
        assertEquals(2, page.getIntValue("total"));
        assertEquals(1, page.getJSONArray("data").size());
        // Only the second user's b0101 contains this text, so the total is 1.
        assertEquals(1, call("/sys/dept/selectUserByDeptId", token, "deptType", "zzb", "deptId", dept, "name", "乙")
                .getIntValue("total"));
        // A request without deptType is refused.
        assertEquals("部门类型不能为空", call("/sys/dept/selectUserByDeptId", token, "deptId", dept).getString("msg"));
    }
}
