/*
 * Exercises user management over HTTP through the base class's call helper, then checks the stored
 * rows with jdbc. It covers adding, updating, deleting, paging, role assignment, pushed accounts
 * and password files, and the rules for names, the user limit, lockout and passwords.
 * LoginSideTest shares its constants and uniqueName. Every test creates its own users under unique
 * names. Config changes go through setConfig, which reloads the service's cached keys so the next
 * request sees the new value.
 */
package com.telvirel.aizzbplatformcenter.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvirel.aizzbcommon.util.common.DesUtilsPadding;
import com.telvirel.aizzbcommon.util.common.FileUtil;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;
import com.telvirel.aizzbweb.ContextTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * User management (/sys/user) driven over HTTP: the user jobs, then the rules they rest on
 * (duplicate and weak names, the user limit, the lockout, the password rules and history).
 */
class UserTest extends ContextTestBase {

    /**
     * Status values the endpoints answer for success and refusal.
     */
    static final int OK = 20;
    static final int FAIL = 40;
    /**
     * The first test checks that this equals the defaultPassword config row, which new users
     * receive.
     */
    static final String DEFAULT_PASSWORD = "Aizzb@123456";
    /**
     * Counter appended to every unique name, so calls within the same clock reading still differ.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    /** A user name no other test uses. */
    static String uniqueName(String prefix) {
        // The nanosecond clock modulo 10^8, in base 36, keeps the middle at most six characters,
        // and the counter keeps consecutive names in this JVM distinct. For example, 12345678
        // gives 7clzi, so prefix ua with counter 1 gives ua7clzi1.
        return prefix + Long.toString(System.nanoTime() % 100000000L, 36) + SEQ.incrementAndGet();
    }

    /** Adds a user through /sys/user/add and answers its id. */
    String addUser(String token, String userName, String... more) throws Exception {
        // Extra arguments follow userName as name/value pairs; a refused add fails the test with
        // the whole answer as its message.
        String[] args = new String[2 + more.length];
        args[0] = "userName";
        args[1] = userName;
        System.arraycopy(more, 0, args, 2, more.length);
        JSONObject answer = call("/sys/user/add", token, args);
        assertEquals(OK, answer.getIntValue("status"), answer.toJSONString());
        return userId(userName);
    }

    String userId(String userName) {
        // Reads only the live row, so a deleted user with the same name is skipped; queryForObject
        // throws if it finds no row or more than one.
        return jdbc.queryForObject("SELECT id FROM zzb_sys_user WHERE user_name=? AND del_flag='0'", String.class, userName);
    }

    JSONObject loginAnswer(String userName, String password) throws Exception {
        return call("/sys/login/on", null, "username", userName, "password", password);
    }

    /** Sets a config row and reloads the cached common keys from the database, as a start does. */
    void setConfig(String key, String value) {
        // Changes only live config rows; the refresh then makes the running service pick up the
        // values it caches at start.
        jdbc.update("UPDATE zzb_sys_config SET config_value=? WHERE config_key=? AND del_flag='0'", value, key);
        context.getBean(SysConfigService.class).refreshCommonUseKey();
    }

    /**
     * Collects one string field from each object of the array, in order.
     */
    private static List<String> strings(JSONArray array, String field) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            values.add(array.getJSONObject(i).getString(field));
        }
        return values;
    }

    // ---- jobs ----

    @Test
    void anAddedUserLogsInWithTheDefaultPasswordAndGetsTheFirstLoginFlag() throws Exception {
        String name = uniqueName("ua");
        // b000 carries the department per type as JSON, and b0101 the department name that the
        // login answer returns.
        String id = addUser(loginAdmin(), name, "b000", "{\"zzb\":\"A01\"}", "b0101", "组织部");
        assertEquals(DEFAULT_PASSWORD, jdbc.queryForObject(
                "SELECT config_value FROM zzb_sys_config WHERE config_key='defaultPassword'", String.class));
        // The stored password is compared as DesUtilsPadding ciphertext, so encrypting the same
        // input must give the same output.
        assertEquals(DesUtilsPadding.encrypt(DEFAULT_PASSWORD), row("SELECT password FROM zzb_sys_user WHERE id=?", id).get("password"));
        // frist_flag 1 marks a user who hasn't logged in yet; that user's login answers
        // changePassword 2.
        assertEquals("1", row("SELECT frist_flag FROM zzb_sys_user WHERE id=?", id).get("frist_flag"));

        JSONObject answer = loginAnswer(name, DEFAULT_PASSWORD);
        assertEquals(OK, answer.getIntValue("status"), answer.toJSONString());
        assertEquals("2", answer.getJSONObject("data").getString("changePassword"));
        assertEquals("组织部", answer.getJSONObject("data").getString("b0101"));
    }

    @Test
    void updateChangesTheUserButNotToAnotherUsersName() throws Exception {
        String token = loginAdmin();
        String first = uniqueName("uu");
        String second = uniqueName("uu");
        addUser(token, first);
        String id = addUser(token, second);
        // Renaming to another live user's name is refused, while keeping the user's own name and
        // changing other fields passes.
        assertEquals("已存在同名用户，不得修改",
                call("/sys/user/update", token, "id", id, "userName", first).getString("msg"));
        assertEquals(OK, call("/sys/user/update", token, "id", id, "userName", second, "showname", "新名",
                "userPhone", "13900000000").getIntValue("status"));
        assertEquals("新名", row("SELECT showname FROM zzb_sys_user WHERE id=?", id).get("showname"));
        assertEquals("13900000000", row("SELECT user_phone FROM zzb_sys_user WHERE id=?", id).get("user_phone"));
    }

    @Test
    void resetPasswordRestoresTheDefaultPasswordAndTheFirstLoginFlag() throws Exception {
        String token = loginAdmin();
        String name = uniqueName("ur");
        String id = addUser(token, name);
        // The password is changed first, so the reset has something to restore.
        assertEquals(OK, call("/sys/user/changePassword", token, "userId", id, "oldPassword", DEFAULT_PASSWORD,
                "newPassword", "Reset@2024abc").getIntValue("status"));
        assertEquals(OK, call("/sys/user/resetPassword", token, "ids", id).getIntValue("status"));
        assertEquals("1", row("SELECT frist_flag FROM zzb_sys_user WHERE id=?", id).get("frist_flag"));
        assertEquals("2", loginAnswer(name, DEFAULT_PASSWORD).getJSONObject("data").getString("changePassword"));
    }

    @Test
    void changePasswordStoresTheNewPasswordAndItsHistory() throws Exception {
        String name = uniqueName("uc");
        String id = addUser(loginAdmin(), name);
        String token = login(name, DEFAULT_PASSWORD);
        assertEquals(OK, call("/sys/user/changePassword", token, "userId", id, "oldPassword", DEFAULT_PASSWORD,
                "newPassword", "Change@2024abc").getIntValue("status"));
        // After the change frist_flag is 0, and the new ciphertext is the only history row, which
        // queryForObject requires.
        assertEquals("0", row("SELECT frist_flag FROM zzb_sys_user WHERE id=?", id).get("frist_flag"));
        assertEquals(DesUtilsPadding.encrypt("Change@2024abc"), jdbc.queryForObject(
                "SELECT password FROM zzb_sys_password_history WHERE user_id=?", String.class, id));
        assertEquals("0", loginAnswer(name, "Change@2024abc").getJSONObject("data").getString("changePassword"));
        // The old default password is refused now.
        assertEquals(FAIL, loginAnswer(name, DEFAULT_PASSWORD).getIntValue("status"));
    }

    @Test
    void deleteRemovesTheUserWithItsModulesAndRoles() throws Exception {
        String token = loginAdmin();
        String name = uniqueName("ud");
        String id = addUser(token, name);
        // Gives the user module and role links, so that delete has some to remove; the answer
        // isn't checked.
        call("/sys/user/setUserRole", token, "id", id, "isAdmin", "0", "moduleIds", "sys", "roleIds", "anyRole");
        assertEquals(OK, call("/sys/user/delete", token, "ids", id).getIntValue("status"));
        // The delete is soft, with del_flag 1; the links are gone and the login refuses the name
        // as unknown.
        assertEquals("1", row("SELECT del_flag FROM zzb_sys_user WHERE id=?", id).get("del_flag"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_user_role WHERE user_id=?", Integer.class, id));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_user_moudle WHERE user_id=?", Integer.class, id));
        assertEquals("用户名错误", loginAnswer(name, DEFAULT_PASSWORD).getString("msg"));
    }

    @Test
    void listMatchesTheLoginNameAndGetPageAlsoTheShowName() throws Exception {
        String token = loginAdmin();
        String tag = uniqueName("ut");
        // Three users: tag+a matches by login name, the second only through its showname, and
        // tag+b is disabled.
        addUser(token, tag + "a");
        addUser(token, uniqueName("other"), "showname", "名" + tag);
        addUser(token, tag + "b", "disableFlag", "1");

        // list matches the login name only, giving tag+a and tag+b; disabled users are included.
        assertEquals(2, call("/sys/user/list", token, "keyword", tag).getJSONArray("data").size());
        // userName with disableFlag 1 narrows the list to tag+b.
        JSONArray locked = call("/sys/user/list", token, "userName", tag, "disableFlag", "1").getJSONArray("data");
        assertEquals(1, locked.size());

        // getPage also matches showname, so the total is 3. Pages of size 2 hold 2 and 1 rows, and
        // page 3 is empty while still reporting a total of 3.
        JSONObject page = call("/sys/user/getPage", token, "keyword", tag, "page", "1", "rows", "2");
        assertEquals(3, page.getIntValue("total"));
        assertEquals(2, page.getJSONArray("data").size());
        assertEquals(1, call("/sys/user/getPage", token, "keyword", tag, "page", "2", "rows", "2")
                .getJSONArray("data").size());
        JSONObject past = call("/sys/user/getPage", token, "keyword", tag, "page", "3", "rows", "2");
        assertEquals(3, past.getIntValue("total"));
        assertEquals(0, past.getJSONArray("data").size());
    }

    @Test
    void anOrdinaryUserPagesOnlyTheUsersItCreated() throws Exception {
        String manager = uniqueName("um");
        addUser(loginAdmin(), manager);
        // The manager logs in as an ordinary user, so its page holds only the user it created.
        String token = login(manager, DEFAULT_PASSWORD);
        String created = uniqueName("uo");
        addUser(token, created);
        JSONObject page = call("/sys/user/getPage", token, "page", "1", "rows", "10");
        assertEquals(1, page.getIntValue("total"));
        assertEquals(created, page.getJSONArray("data").getJSONObject(0).getString("userName"));
    }

    @Test
    void setUserRoleStoresModulesAndRolesAndGetUserRoleMarksThem() throws Exception {
        String p = uniqueName("g");
        // Group p with modules pa (level 1) and pb (level 0); pa holds a menu role r1 (role_type
        // 0), a data role r2 (role_type 1) and a disabled role r3.
        jdbc.update("INSERT INTO zzb_sys_moudle_group (id, name, sort, is_del) VALUES (?, '业务', 9, '0')", p);
        jdbc.update("INSERT INTO zzb_sys_moudle (id, code, full_name, group_id, moudle_level, sort, is_del, is_disable) VALUES "
                + "(?, ?, 'A', ?, 1, 1, '0', '0'), (?, ?, 'B', ?, 0, 2, '0', '0')", p + "a", p + "a", p, p + "b", p + "b", p);
        jdbc.update("INSERT INTO zzb_sys_role (id, name, moudle_id, role_type, del_flag, disable_flag) VALUES "
                + "(?, '菜单', ?, '0', '0', '0'), (?, '数据', ?, '1', '0', '0'), (?, '停用', ?, '0', '0', '1')",
                p + "r1", p + "a", p + "r2", p + "a", p + "r3", p + "a");
        String token = loginAdmin();
        String id = addUser(token, uniqueName("us"));

        // Assigns only module pa and data role r2.
        assertEquals(OK, call("/sys/user/setUserRole", token, "id", id, "isAdmin", "0",
                "moduleIds", p + "a", "roleIds", p + "r2").getIntValue("status"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_user_moudle WHERE user_id=?", Integer.class, id));
        assertEquals(p + "r2", jdbc.queryForObject("SELECT role_id FROM zzb_sys_user_role WHERE user_id=?", String.class, id));

        // Groups nest modules; the loop keeps the group of this test by its id.
        JSONArray groups = call("/sys/user/getUserRole", token, "userId", id).getJSONObject("data").getJSONArray("moduleGroupList");
        JSONArray modules = null;
        for (int i = 0; i < groups.size(); i++) {
            if (p.equals(groups.getJSONObject(i).getString("id"))) {
                modules = groups.getJSONObject(i).getJSONArray("moudleDtoList");
            }
        }
        assertEquals(2, modules.size());
        JSONObject a = modules.getJSONObject(0);
        assertEquals("1", a.getString("checked"));
        // userRoleList of pa holds r1 and r2 but not the disabled r3. The menu role is unchecked,
        // the data role is checked, and checkDataRoles names the checked data role.
        assertEquals("[" + p + "r1, " + p + "r2]", strings(a.getJSONArray("userRoleList"), "roleId").toString());
        assertEquals("0", a.getJSONArray("menuRoleList").getJSONObject(0).getString("checked"));
        assertEquals("1", a.getJSONArray("dataRoleList").getJSONObject(0).getString("checked"));
        assertEquals("数据", a.getString("checkDataRoles"));
        JSONObject b = modules.getJSONObject(1);
        // Module pb was not assigned, so it is unchecked and has no roles.
        assertEquals("0", b.getString("checked"));
        assertTrue(b.getJSONArray("userRoleList").isEmpty());

        assertEquals("用户不存在！", call("/sys/user/getUserRole", token, "userId", "nobody").getString("msg"));
    }

    @Test
    void getUserInfoAnswersTheLoggedInUser() throws Exception {
        JSONObject data = call("/sys/user/getUserInfo", loginAdmin()).getJSONObject("data");
        assertEquals(ADMIN, data.getString("userName"));
    }

    @Test
    void accountsPushedBy12380AreCreatedMovedAndDeletedByDepartment() throws Exception {
        String token = loginAdmin();
        String name = uniqueName("u12380");
        String dept = uniqueName("R");
        // Pushes an account for department dept on the rim side that also sits in zzb department
        // A09; code 0 means it was created.
        JSONObject created = call("/sys/user/add12380User", token, "userName", name, "showname", "推送", "createBy", "rim",
                "deptCode12380", dept, "deptName12380", "举报单位", "deptCodeZzb", "A09", "deptNameZzb", "组织部",
                "roleIdList", "r12380", "moudleList", "sys");
        assertEquals("0", created.getJSONObject("data").getString("code"));
        String id = userId(name);
        // b000 is a JSON object keyed by department type; b0101 joins the zzb name and then the
        // pushed name with a comma.
        JSONObject b000 = JSON.parseObject((String) row("SELECT b000 FROM zzb_sys_user WHERE id=?", id).get("b000"));
        assertEquals(dept, b000.getString("rim"));
        assertEquals("A09", b000.getString("zzb"));
        assertEquals("组织部,举报单位", row("SELECT b0101 FROM zzb_sys_user WHERE id=?", id).get("b0101"));
        assertEquals("r12380", jdbc.queryForObject("SELECT role_id FROM zzb_sys_user_role WHERE user_id=?", String.class, id));
        // A second push of the same name answers code 2, and a push of a new name without roles
        // and modules answers code 1.
        assertEquals("2", call("/sys/user/add12380User", token, "userName", name, "createBy", "rim", "deptCode12380", dept,
                "roleIdList", "r", "moudleList", "sys").getJSONObject("data").getString("code"));
        assertEquals("1", call("/sys/user/add12380User", token, "userName", uniqueName("u"), "createBy", "rim",
                "deptCode12380", dept).getJSONObject("data").getString("code"));
        // The pushed account logs in with the default password.
        login(name, DEFAULT_PASSWORD);

        String moved = dept + "N";
        // The move takes a JSON array of userId (here the login name) with the old and new
        // department; data counts the moved users.
        JSONObject update = call("/sys/user/update12380User", token, "oldDeptIdAndNewDeptIds",
                "[{\"userId\":\"" + name + "\",\"oldDeptId\":\"" + dept + "\",\"newDeptId\":\"" + moved + "\"}]");
        assertEquals(1, update.getIntValue("data"));
        JSONArray found = call("/sys/user/selectUserByDept", token, "deptType", "rim", "deptId", moved).getJSONArray("data");
        assertEquals(name, found.getJSONObject(0).getString("userName"));
        // After the move the old department lists no users.
        assertTrue(call("/sys/user/selectUserByDept", token, "deptType", "rim", "deptId", dept).getJSONArray("data").isEmpty());

        // Deleting by department soft-deletes the user and drops its roles, and data is the count;
        // a request without deptId is refused.
        assertEquals(1, call("/sys/user/deleteUserByDept", token, "deptType", "rim", "deptId", moved).getIntValue("data"));
        assertEquals("1", row("SELECT del_flag FROM zzb_sys_user WHERE id=?", id).get("del_flag"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_user_role WHERE user_id=?", Integer.class, id));
        assertEquals("参数不能为空", call("/sys/user/deleteUserByDept", token, "deptType", "rim").getString("msg"));
    }

    @Test
    void selectUserByMoudlePagesTheUsersOfAModule() throws Exception {
        String code = uniqueName("m");
        // The module's id, code and group_id are all set to the same unique value.
        jdbc.update("INSERT INTO zzb_sys_moudle (id, code, full_name, group_id, sort, is_del, is_disable) VALUES (?, ?, 'M', ?, 9, '0', '0')", code, code, code);
        String token = loginAdmin();
        for (int i = 0; i < 3; i++) {
            String id = addUser(token, uniqueName("um"));
            call("/sys/user/setUserRole", token, "id", id, "isAdmin", "0", "moduleIds", code);
        }
        // Three users are in the module, so page 2 of size 2 holds only the third.
        JSONObject page = call("/sys/user/selectUserByMoudle", token, "moudleType", code, "page", "2", "rows", "2");
        assertEquals(3, page.getIntValue("total"));
        assertEquals(1, page.getJSONArray("data").size());
    }

    @Test
    void setUserLevelStoresTheLevel() throws Exception {
        String token = loginAdmin();
        String id = addUser(token, uniqueName("uv"));
        assertEquals(OK, call("/sys/user/setUserLevel", token, "id", id, "userLevel", "2").getIntValue("status"));
        // The level is compared as Integer 2, so the column must read back as an Integer.
        assertEquals(2, row("SELECT user_level FROM zzb_sys_user WHERE id=?", id).get("user_level"));
        assertEquals("用户密级不能为空", call("/sys/user/setUserLevel", token, "id", id).getString("msg"));
    }

    @Test
    void aPasswordFileIsWrittenForAdministratorsOnly() throws Exception {
        String token = loginAdmin();
        // No token is sent; for the administrator, data is the path of the written find.pwd file.
        String path = call("/sys/user/retrievePasswordFile", null, "userName", ADMIN).getString("data");
        assertTrue(path.endsWith("find.pwd"), path);
        String port = context.getEnvironment().getProperty("local.server.port");
        // The path is passed as a URI variable, so the template encodes it.
        String body = new RestTemplate().getForObject(
                "http://localhost:" + port + "/sys/user/getRetrievePasswordFile?fileName={f}", String.class, path);
        assertFalse(body.isEmpty());
        // A find.pwd file under target/aizzb-test-home is refused with a 5xx answer even though it
        // exists.
        File elsewhere = new File("target/aizzb-test-home/find.pwd");
        Files.write(elsewhere.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        assertThrows(HttpServerErrorException.class, () -> new RestTemplate().getForObject("http://localhost:" + port
                + "/sys/user/getRetrievePasswordFile?fileName={f}", String.class, elsewhere.getAbsolutePath()));

        String name = uniqueName("up");
        addUser(token, name);
        // For an ordinary user data is sy instead of a path, and an unknown name is refused.
        assertEquals("sy", call("/sys/user/retrievePasswordFile", null, "userName", name).getString("data"));
        assertEquals("用户名不存在", call("/sys/user/retrievePasswordFile", null, "userName", "nobody").getString("msg"));
    }

    @Test
    void passwordFilesWrittenInTheSameMillisecondKeepTheirOwnFolders() {
        // Twenty rounds of two back-to-back files make it likely that some pair shares a
        // millisecond. Both folders are deleted before the assertion, so a failing round leaves
        // none behind.
        for (int i = 0; i < 20; i++) {
            String first = DesUtilsPadding.createFindPedFile("p", "u", "a");
            String second = DesUtilsPadding.createFindPedFile("p", "u", "b");
            FileUtil.delFile(new File(first).getParent());
            FileUtil.delFile(new File(second).getParent());
            assertNotEquals(first, second);
        }
    }

    // ---- rules ----

    @Test
    void addRefusesADuplicateLiveNameAndAWeakName() throws Exception {
        String token = loginAdmin();
        String name = uniqueName("un");
        String id = addUser(token, name);
        // A live duplicate is refused, and names such as admin and root are refused on both add
        // and update.
        assertEquals("用户账户名重复", call("/sys/user/add", token, "userName", name).getString("msg"));
        assertEquals("普通用户登录名不可包含admin、gly等信息", call("/sys/user/add", token, "userName", "admin").getString("msg"));
        assertEquals("普通用户登录名不可包含admin、gly等信息",
                call("/sys/user/update", token, "id", id, "userName", "root").getString("msg"));

        // After the delete the name can be added again, since only live names count as duplicates.
        call("/sys/user/delete", token, "ids", id);
        addUser(token, name);
    }

    @Test
    void theUserLimitStopsNewUsersAndOrdinaryLogins() throws Exception {
        String token = loginAdmin();
        String name = uniqueName("uq");
        addUser(token, name);
        // Counts the live ordinary users (neither admin nor super admin), including the one just
        // added.
        int count = jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_user WHERE del_flag='0' AND is_admin='0' AND super_admin='0'", Integer.class);
        String limit = jdbc.queryForObject("SELECT config_value FROM zzb_sys_config WHERE config_key='userLimit'", String.class);
        try {
            // With the limit equal to the count, add is refused but logins still pass. At count -
            // 1 this ordinary login is refused, while the administrator still logs in.
            setConfig("userLimit", String.valueOf(count));
            assertEquals("当前系统中存在的用户数量大于最大上限,请联系系统管理员",
                    call("/sys/user/add", token, "userName", uniqueName("uq")).getString("msg"));
            login(name, DEFAULT_PASSWORD);

            setConfig("userLimit", String.valueOf(count - 1));
            assertEquals("当前系统中存在的用户数量大于最大上限,请联系系统管理员", loginAnswer(name, DEFAULT_PASSWORD).getString("msg"));
            loginAdmin();
        } finally {
            // Restores the limit read before the test.
            setConfig("userLimit", limit);
        }
    }

    @Test
    void wrongPasswordsLockTheUserAfterLocktimeTries() throws Exception {
        setConfig("locktime", "5");
        String name = uniqueName("uk");
        String id = addUser(loginAdmin(), name);
        // a login in between starts the count anew
        loginAnswer(name, "wrong");
        login(name, DEFAULT_PASSWORD);
        // After the reset, the first four wrong tries answer 4 down to 1 remaining chances. The
        // fifth locks the user and sets disable_flag 1, after which even the right password is
        // refused as disabled.
        for (int i = 4; i >= 1; i--) {
            assertTrue(loginAnswer(name, "wrong").getString("msg").contains("还有" + i + "次尝试机会"));
        }
        assertTrue(loginAnswer(name, "wrong").getString("msg").contains("已锁定"));
        assertEquals("1", row("SELECT disable_flag FROM zzb_sys_user WHERE id=?", id).get("disable_flag"));
        assertTrue(loginAnswer(name, DEFAULT_PASSWORD).getString("msg").contains("被禁用"));

        // Clearing disable_flag lets the user log in again.
        call("/sys/user/updateDisableFlag", loginAdmin(), "disableFlag", "0", "ids", id);
        login(name, DEFAULT_PASSWORD);
    }

    @Test
    void aNewPasswordMustMatchTheOldOneAndPassTheRules() throws Exception {
        setConfig("weekPasswordOnOff", "on");
        String name = uniqueName("uw");
        String id = addUser(loginAdmin(), name);
        String token = login(name, DEFAULT_PASSWORD);
        // Each row holds the old password, the new password and the expected refusal. The last two
        // new passwords are good2024abcd, which has no uppercase letter or special sign, and
        // Go@24abc, which has all four kinds in eight characters; both get the same message.
        String[][] refusals = {
            {"wrong", "Good@2024abc", "原密码错误"},
            {DEFAULT_PASSWORD, DEFAULT_PASSWORD, "新旧密码重复"},
            {DEFAULT_PASSWORD, "12345678", "不可使用123456等简单密码"},
            {DEFAULT_PASSWORD, "good2024abcd", "密码必须包含阿拉伯数字、特殊符号、英文大小写字母中的四种或四种以上!"},
            {DEFAULT_PASSWORD, "Go@24abc", "密码必须包含阿拉伯数字、特殊符号、英文大小写字母中的四种或四种以上!"},
        };
        for (String[] r : refusals) {
            assertEquals(r[2], call("/sys/user/changePassword", token, "userId", id, "oldPassword", r[0],
                    "newPassword", r[1]).getString("msg"));
        }
        // None of the refusals changed the password or wrote a history row.
        assertEquals(DesUtilsPadding.encrypt(DEFAULT_PASSWORD), row("SELECT password FROM zzb_sys_user WHERE id=?", id).get("password"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_password_history WHERE user_id=?", Integer.class, id));
    }

    @Test
    void aPasswordUsedBeforeIsRefused() throws Exception {
        setConfig("weekPasswordOnOff", "on");
        String name = uniqueName("uh");
        String id = addUser(loginAdmin(), name);
        String token = login(name, DEFAULT_PASSWORD);
        // Two successful changes leave two history rows; going back to First is then refused even
        // though it is no longer the current password.
        call("/sys/user/changePassword", token, "userId", id, "oldPassword", DEFAULT_PASSWORD, "newPassword", "First@2024abc");
        call("/sys/user/changePassword", token, "userId", id, "oldPassword", "First@2024abc", "newPassword", "Second@2024abc");
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_password_history WHERE user_id=?", Integer.class, id));
        assertEquals("密码曾经使用过", call("/sys/user/changePassword", token, "userId", id,
                "oldPassword", "Second@2024abc", "newPassword", "First@2024abc").getString("msg"));
    }
}
