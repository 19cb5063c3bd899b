/*
 * Tests role endpoints as admin and as an ordinary user made during the test: maintenance, menu
 * and data grants, ownership transfer, and the login payload built from roles. Helpers create
 * modules, groups, menus, data resources and users through the endpoints and read ids back with
 * SQL, while zzb units are inserted directly. The tests give menu grants to roleType 0 roles and
 * data grants to roleType 1 roles. Grants are checked both in the link tables and through the
 * role's checked flags. The last test combines all pieces: a user given modules and roles logs in,
 * and every part of the returned payload is compared.
 */
package com.telvirel.aizzbplatformcenter.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvirel.aizzbweb.ContextTestBase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Roles over HTTP: maintenance, menu and data grants, ownership, and what an ordinary user holding
 * roles gets at login.
 */
class RoleTest extends ContextTestBase {

    /**
     * Admin token set by logIn before each test; ordinary-user tokens come from loginUser or the
     * login payload.
     */
    private String admin;

    @BeforeEach
    void logIn() throws Exception {
        admin = loginAdmin();
    }

    @Test
    void rolesAreAddedListedUpdatedFetchedAndSwitched() throws Exception {
        String m = uid("rm");
        String menuRole = addRole("查询员" + m, m, "0");
        String dataRole = addRole("数据员" + m, m, "1");

        // Paging with rows 1 still reports total 2 while returning one row.
        JSONObject page = call("/sys/role/list", admin, "moudleId", m, "page", "1", "rows", "1");
        assertEquals(2, page.getIntValue("total"));
        assertEquals(1, page.getJSONArray("data").size());
        JSONArray dataRoles = call("/sys/role/list", admin, "moudleId", m, "roleType", "1", "page", "1", "rows", "10")
                .getJSONArray("data");
        assertEquals(1, dataRoles.size());
        assertEquals(dataRole, dataRoles.getJSONObject(0).getString("id"));

        assertOk(call("/sys/role/update", admin, "id", menuRole, "name", "查询员2" + m, "moudleId", m, "roleType", "0"));
        assertEquals("查询员2" + m, call("/sys/role/get/" + menuRole, admin).getJSONObject("data").getString("name"));
        // update_by records the id of the admin user who made the change.
        assertEquals(adminId(), row("SELECT update_by FROM zzb_sys_role WHERE id=?", menuRole).get("update_by"));

        assertOk(call("/sys/role/changeStatus", admin, "ids", menuRole + "," + dataRole, "disable", "1"));
        assertEquals(2, count("SELECT COUNT(*) FROM zzb_sys_role WHERE moudle_id=? AND disable_flag='1'", m));
    }

    @Test
    void aRoleNameIsUniquePerModuleAndRoleTypeAmongLiveRoles() throws Exception {
        String m = uid("rn");
        String first = addRole("同名" + m, m, "0");
        // Same name, module and roleType is rejected with status 40 and this message.
        JSONObject again = call("/sys/role/add", admin, "name", "同名" + m, "moudleId", m, "roleType", "0");
        assertEquals(40, again.getIntValue("status"));
        assertEquals("该角色名称系统已存在", again.getString("msg"));
        // The same name is accepted under the other roleType and under another module.
        addRole("同名" + m, m, "1");
        addRole("同名" + m, m + "x", "0");

        String other = addRole("别名" + m, m, "0");
        // An edit that clashes gets its own message, different from the one for add.
        JSONObject clash = call("/sys/role/update", admin, "id", other, "name", "同名" + m, "moudleId", m, "roleType", "0");
        assertEquals("修改角色名称重复", clash.getString("msg"));
        // Update without an id is rejected.
        assertEquals(40, call("/sys/role/update", admin, "name", "无id" + m).getIntValue("status"));

        // checkRepeat by name alone spans modules and role types, so all three live roles match;
        // passing first's id leaves two.
        assertEquals(3, call("/sys/role/checkRepeat", admin, "name", "同名" + m).getJSONArray("data").size());
        assertEquals(2, call("/sys/role/checkRepeat", admin, "name", "同名" + m, "id", first).getJSONArray("data").size());

        assertOk(call("/sys/role/delete", admin, "ids", first));
        // After first is deleted its name is free again in the same module and type.
        addRole("同名" + m, m, "0");
    }

    @Test
    void deletingARoleSoftDeletesItAndDropsItsUserMenuAndDataLinks() throws Exception {
        String m = uid("rd");
        String role = addRole("待删" + m, m, "0");
        String menu = addMenu(m, "menu" + m);
        String data = addData(m, "data", "0", "data" + m, "001");
        assertOk(call("/sys/role/setRoleMenuList", admin, "roleId", role, "menuResourceIds", menu));
        assertOk(call("/sys/role/setRoleDataList", admin, "roleId", role, "dataResourceIds", data));
        // The user link is inserted directly, with a user id that matches no user.
        jdbc.update("INSERT INTO zzb_sys_user_role (id, user_id, role_id) VALUES (?, ?, ?)", uid("ur"), uid("u"), role);

        // The role row stays with del_flag "1", but its user, menu and data link rows are removed,
        // as the loop checks.
        assertOk(call("/sys/role/delete", admin, "ids", role));
        assertEquals("1", row("SELECT del_flag FROM zzb_sys_role WHERE id=?", role).get("del_flag"));
        for (String table : Arrays.asList("zzb_sys_user_role", "zzb_sys_role_menu", "zzb_sys_role_data")) {
            assertEquals(0, count("SELECT COUNT(*) FROM " + table + " WHERE role_id=?", role), table);
        }
        // With no ids, delete answers with its parameter-error message.
        assertEquals("提交参数错误", call("/sys/role/delete", admin).getString("msg"));
    }

    @Test
    void menuGrantsReplaceTheRolesMenusAndAreMarkedChecked() throws Exception {
        String m = uid("rg");
        String a = addMenu(m, "a" + m);
        String b = addMenu(m, "b" + m);
        String c = addMenu(m, "c" + m);
        String role = addRole("菜单" + m, m, "0");

        // menuChecks lists every menu of the module with checked "1" for granted ones and "0"
        // otherwise.
        assertOk(call("/sys/role/setRoleMenuList", admin, "roleId", role, "menuResourceIds", a + "," + b));
        assertEquals(checked(a, "1", b, "1", c, "0"), menuChecks(admin, m, role));

        // A new grant replaces the old set instead of adding to it, leaving just c.
        assertOk(call("/sys/role/setRoleMenuList", admin, "roleId", role, "menuResourceIds", c));
        assertEquals(1, count("SELECT COUNT(*) FROM zzb_sys_role_menu WHERE role_id=? AND menu_resource_id=?", role, c));
        assertEquals(1, count("SELECT COUNT(*) FROM zzb_sys_role_menu WHERE role_id=?", role));
        // Disabling menu a drops it from the role's menu list entirely, not just from the checked
        // set.
        assertOk(call("/sys/menuResource/changeStatus", admin, "ids", a, "disable", "1"));
        assertEquals(checked(b, "0", c, "1"), menuChecks(admin, m, role));

        // Sending no menu ids clears the role's grants.
        assertOk(call("/sys/role/setRoleMenuList", admin, "roleId", role));
        assertEquals(0, count("SELECT COUNT(*) FROM zzb_sys_role_menu WHERE role_id=?", role));
        assertEquals("角色id不能为空！", call("/sys/role/setRoleMenuList", admin, "menuResourceIds", a).getString("msg"));
    }

    @Test
    void dataGrantsTakeIdsAndTreeNodesWhoseIsAllTakesTheWholeSubtree() throws Exception {
        String m = uid("rt");
        String a = addData(m, "data", "0", "A" + m, "001");
        String a1 = addData(m, "data", a, "A1" + m, "001.001");
        String a1a = addData(m, "data", a1, "A1a" + m, "001.001.001");
        String a2 = addData(m, "data", a, "A2" + m, "001.002");
        String b = addData(m, "data", "0", "B" + m, "002");
        String c = addData(m, "data", "0", "C" + m, "003");
        String role = addRole("数据" + m, m, "1");

        // a1 is sent as a root with isAll "1" and b as a root with isAll "0"; c goes in as a plain
        // id.
        String tree = "[" + node(a1, "001.001", "1", "1", "data", m) + "," + node(b, "002", "1", "0", "data", m) + "]";
        assertOk(call("/sys/role/setRoleDataList", admin, "roleId", role, "dataResourceIds", c, "treeData", tree));
        Map<String, String> rows = new HashMap<>();
        // Rows are keyed by resource id with value "is_root/resource_code".
        for (Map<String, Object> r : jdbc.queryForList(
                "SELECT data_resource_id, is_root, resource_code FROM zzb_sys_role_data WHERE role_id=?", role)) {
            rows.put((String) r.get("data_resource_id"), r.get("is_root") + "/" + r.get("resource_code"));
        }
        Map<String, String> expected = new HashMap<>();
        // Tree nodes are stored with resource_code set to their id; a1a comes in as a descendant
        // of a1 with is_root 0, a2 is not under a1 and is left out, b has isAll "0" and brings no
        // children, and c has a null is_root and its own code.
        expected.put(a1, "1/" + a1);
        expected.put(a1a, "0/" + a1a);
        expected.put(b, "1/" + b);
        expected.put(c, "null/C" + m);
        assertEquals(expected, rows);

        // getRoleDataList returns the module's whole tree flat, with checked "1" for every stored
        // resource and "0" for a and a2.
        assertEquals(checked(a, "0", a1, "1", a1a, "1", a2, "0", b, "1", c, "1"),
                dataChecks(call("/sys/role/getRoleDataList", admin, "moduleId", m, "roleId", role, "type", "data")));
        // getRoleDataListNew returns one level; pid "0" gives the roots, and a has childFlag "1"
        // because it has children.
        JSONArray roots = call("/sys/role/getRoleDataListNew", admin, "moduleId", m, "roleId", role, "type", "data",
                "pid", "0").getJSONArray("data");
        assertEquals(checked(a, "0", b, "1", c, "1"), dataChecks(roots));
        assertEquals("1", find(roots, "dataResourceId", a).getString("childFlag"));
        assertEquals(checked(a1, "1", a2, "0"), dataChecks(call("/sys/role/getRoleDataListNew", admin,
                "moduleId", m, "roleId", role, "type", "data", "pid", a)));
        // pid is required for the one-level call.
        assertEquals("pid不能为空", call("/sys/role/getRoleDataListNew", admin, "moduleId", m, "roleId", role,
                "type", "data").getString("msg"));

        // A later grant replaces all earlier rows, leaving only a2.
        assertOk(call("/sys/role/setRoleDataList", admin, "roleId", role, "dataResourceIds", a2));
        assertEquals(1, count("SELECT COUNT(*) FROM zzb_sys_role_data WHERE role_id=?", role));
    }

    @Test
    void deptGrantsAndListsReadTheZzbUnits() throws Exception {
        String m = uid("rp");
        String p = "Z" + m;
        // Units are chained by pid and by orderBy prefix: u, then u1 and u2 beneath it, then u1a
        // beneath u1.
        String u = addUnit(null, p, "省委" + m);
        String u1 = addUnit(u, p + ".001", "组织部" + m);
        String u1a = addUnit(u1, p + ".001.001", "干部处" + m);
        String u2 = addUnit(u, p + ".002", "宣传部" + m);
        String role = addRole("单位" + m, m, "1");

        // A dept node with isAll "1" for u1 stores u1 and its descendant u1a, and no other unit.
        assertOk(call("/sys/role/setRoleDataList", admin, "roleId", role,
                "treeData", "[" + node(u1, p + ".001", "1", "1", "dept", m) + "]"));
        assertEquals(new HashSet<>(Arrays.asList(u1, u1a)), new HashSet<>(jdbc.queryForList(
                "SELECT data_resource_id FROM zzb_sys_role_data WHERE role_id=? AND type='dept'", String.class, role)));

        // Loading the level below u marks u1 checked and u2 not, and u1 has childFlag "1" because
        // of u1a.
        JSONArray level = call("/sys/role/getRoleDataListNew", admin, "moduleId", m, "roleId", role, "type", "dept",
                "pid", u).getJSONArray("data");
        assertEquals(checked(u1, "1", u2, "0"), dataChecks(level));
        assertEquals("1", find(level, "dataResourceId", u1).getString("childFlag"));
        Map<String, String> all = dataChecks(call("/sys/role/getRoleDataList", admin, "moduleId", m, "roleId", role,
                "type", "dept"));
        // The flat dept list includes the unchecked parent u and the granted descendant u1a.
        assertEquals("0", all.get(u));
        assertEquals("1", all.get(u1a));
    }

    @Test
    void ordinaryUsersListAndGrantOnlyWhatTheyOwnOrHold() throws Exception {
        String m = uid("ro");
        String a = addMenu(m, "a" + m);
        addMenu(m, "b" + m);
        String root = addData(m, "data", "0", "R" + m, "001");
        String heldChild = addData(m, "data", root, "R1" + m, "001.001");
        addData(m, "data", root, "R2" + m, "001.002");
        String held = addRole("持有" + m, m, "0");
        String owned = addRole("移交" + m, m, "1");
        // The held role carries menu a and data resource heldChild; it is given to the user, while
        // owned is not.
        assertOk(call("/sys/role/setRoleMenuList", admin, "roleId", held, "menuResourceIds", a));
        assertOk(call("/sys/role/setRoleDataList", admin, "roleId", held, "dataResourceIds", heldChild));
        String userName = uid("ro");
        String userId = addUser(userName);
        assertOk(call("/sys/user/setUserRole", admin, "id", userId, "isAdmin", "0", "roleIds", held));
        String user = loginUser(userName);

        // Holding a role does not show it in the user's role list; the total stays 0 until a role
        // is handed over.
        assertEquals(0, call("/sys/role/list", user, "page", "1", "rows", "10").getIntValue("total"));
        assertOk(call("/sys/role/handOver", admin, "roleIds", owned, "userId", userId));
        // handOver requires userId.
        assertEquals("用户ID不能为空!", call("/sys/role/handOver", admin, "roleIds", owned).getString("msg"));
        JSONArray mine = call("/sys/role/list", user, "page", "1", "rows", "10").getJSONArray("data");
        assertEquals(1, mine.size());
        assertEquals(owned, mine.getJSONObject(0).getString("id"));

        // As the user, only menus from held roles are listed: a appears and b does not, unchecked
        // because owned has no grants.
        assertEquals(checked(a, "0"), menuChecks(user, m, owned));
        // As the user, an isAll root grant stores root and heldChild but not R2, so the subtree is
        // cut to what the user holds.
        assertOk(call("/sys/role/setRoleDataList", user, "roleId", owned,
                "treeData", "[" + node(root, "001", "1", "1", "data", m) + "]"));
        assertEquals(new HashSet<>(Arrays.asList(root, heldChild)), new HashSet<>(jdbc.queryForList(
                "SELECT data_resource_id FROM zzb_sys_role_data WHERE role_id=?", String.class, owned)));

        // Called by the user, isRelation returns the held role's name; called by admin for the
        // same role, its data is null.
        assertEquals("持有" + m, call("/sys/role/isRelation", user, "ids", held + "," + owned).getString("data"));
        assertNull(call("/sys/role/isRelation", admin, "ids", held).getString("data"));
    }

    @Test
    void anOrdinaryUserLogsInWithExactlyTheGrantedMenusDataResourcesAndModules() throws Exception {
        String s = uid("");
        String group = saveGroup("分组" + s);
        String common = saveModule("ca" + s, group, "0");
        String other = saveModule("cb" + s, group, "0");
        String push = saveModule("cp" + s, group, "1");
        String q = addMenu(common, "q" + s);
        String e = addMenu(common, "e" + s);
        String x = addMenu(common, "x" + s);
        String y = addMenu(other, "y" + s);
        String data = addData(common, "data", "0", "d" + s, "001");
        String unit = addUnit(null, "Y" + s, "单位" + s);

        // Four roles: menuRole grants q and e, offRole grants x and is then disabled, otherRole
        // belongs to the unassigned module other, and dataRole is the data role.
        String menuRole = addRole("菜单" + s, common, "0");
        String offRole = addRole("停用" + s, common, "0");
        String otherRole = addRole("其他" + s, other, "0");
        String dataRole = addRole("数据" + s, common, "1");
        assertOk(call("/sys/role/setRoleMenuList", admin, "roleId", menuRole, "menuResourceIds", q + "," + e));
        assertOk(call("/sys/role/setRoleMenuList", admin, "roleId", offRole, "menuResourceIds", x));
        assertOk(call("/sys/role/setRoleMenuList", admin, "roleId", otherRole, "menuResourceIds", y));
        assertOk(call("/sys/role/changeStatus", admin, "ids", offRole, "disable", "1"));
        // dataRole gets data by id and unit as a dept root with isAll "0".
        assertOk(call("/sys/role/setRoleDataList", admin, "roleId", dataRole, "dataResourceIds", data,
                "treeData", "[" + node(unit, "Y" + s, "1", "0", "dept", common) + "]"));

        String userName = uid("lu");
        String userId = addUser(userName);
        // The user receives modules common and push and the roles menuRole, offRole and dataRole;
        // otherRole is not given.
        assertOk(call("/sys/user/setUserRole", admin, "id", userId, "isAdmin", "0", "moduleIds", common + "," + push,
                "roleIds", menuRole + "," + offRole + "," + dataRole));
        // No token is passed; the default password logs the new user in.
        JSONObject login = call("/sys/login/on", null, "username", userName, "password", defaultPassword());
        assertEquals(20, login.getIntValue("status"), login.toJSONString());
        JSONObject u = login.getJSONObject("data");

        // menuResource is keyed by module code; its value is "code@" and a comma list of menu
        // codes, compared as a set, so x from the disabled role and y from the unassigned module
        // never appear.
        JSONObject menus = u.getJSONObject("menuResource");
        assertEquals(new HashSet<>(Arrays.asList("ca" + s)), menus.keySet());
        String codes = menus.getString("ca" + s);
        assertTrue(codes.startsWith("ca" + s + "@"), codes);
        assertEquals(set("q" + s, "e" + s), set(codes.substring(codes.indexOf('@') + 1).split(",")));
        // dataResource is keyed by module code and then by type: data gives the resource code,
        // dept gives the unit id, matching the resource_code stored for tree grants.
        JSONObject dataResource = u.getJSONObject("dataResource");
        assertEquals(new HashSet<>(Arrays.asList("ca" + s)), dataResource.keySet());
        assertEquals("d" + s, dataResource.getJSONObject("ca" + s).getString("data"));
        assertEquals(unit, dataResource.getJSONObject("ca" + s).getString("dept"));
        // commonApp holds assigned moduleType 0 modules and pushApp the moduleType 1 ones;
        // groupApp has only the group with its common module.
        assertEquals(Arrays.asList("ca" + s), codes(u.getJSONArray("commonApp")));
        assertEquals(Arrays.asList("cp" + s), codes(u.getJSONArray("pushApp")));
        assertEquals(1, u.getJSONArray("groupApp").size());
        assertEquals(group, u.getJSONArray("groupApp").getJSONObject(0).getString("id"));
        assertEquals(Arrays.asList("ca" + s), codes(u.getJSONArray("groupApp").getJSONObject(0).getJSONArray("moudleList")));
        assertEquals(Arrays.asList("cp" + s), codes(u.getJSONArray("pushAppExtra").getJSONObject(0).getJSONArray("moudleList")));

        // The token from the login payload is then used for calls as this user.
        String token = u.getString("token");
        assertEquals(set("q" + s, "e" + s), new HashSet<>(call("/sys/login/getMenuInfo", token, "biz", "ca" + s)
                .getJSONObject("data").getJSONArray("menuResource").toJavaList(String.class)));
        // selectBmbList takes mouldId and returns the units granted for that module: unit for
        // common, none for other.
        JSONArray units = call("/sys/role/selectBmbList", token, "mouldId", common).getJSONArray("data");
        assertEquals(1, units.size());
        assertEquals(unit, units.getJSONObject(0).getString("id"));
        assertEquals(0, call("/sys/role/selectBmbList", token, "mouldId", other).getJSONArray("data").size());
    }

    // ---- helpers ----

    private static String uid(String prefix) {
        // Base-36 nanoTime suffix after the prefix, as in the other test class.
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    private static void assertOk(JSONObject answer) {
        assertEquals(20, answer.getIntValue("status"), answer.toJSONString());
    }

    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    private String adminId() {
        // ADMIN is the admin user name from the base class.
        return (String) row("SELECT id FROM zzb_sys_user WHERE user_name=?", ADMIN).get("id");
    }

    private String addRole(String name, String moudleId, String roleType) throws Exception {
        assertOk(call("/sys/role/add", admin, "name", name, "moudleId", moudleId, "roleType", roleType));
        // Name, module and roleType together with del_flag '0' are needed, since tests make
        // same-named roles in other modules, other types and after deletes.
        return (String) row("SELECT id FROM zzb_sys_role WHERE name=? AND moudle_id=? AND role_type=? AND del_flag='0'",
                name, moudleId, roleType).get("id");
    }

    private String addMenu(String moudleId, String code) throws Exception {
        assertOk(call("/sys/menuResource/add", admin, "moudleId", moudleId, "resourceCode", code,
                "resourceFullName", "菜单" + code, "sort", "1"));
        // Looks up by module and code; codes carry a uid suffix, so one row matches.
        return (String) row("SELECT id FROM zzb_sys_menu_resource WHERE moudle_id=? AND resource_code=?", moudleId, code).get("id");
    }

    private String addData(String moudleId, String type, String pid, String code, String orderBy) throws Exception {
        assertOk(call("/sys/dataResource/add", admin, "moudleId", moudleId, "type", type, "pid", pid, "resourceCode", code,
                "resourceFullName", "资源" + code, "orderBy", orderBy, "sort", "1"));
        // Code alone finds the row because data resource codes are unique among live rows.
        return (String) row("SELECT id FROM zzb_sys_data_resource WHERE resource_code=? AND del_flag='0'", code).get("id");
    }

    /** A zzb unit row, written directly: the unit endpoints are another issue's. */
    private String addUnit(String pid, String orderBy, String name) {
        // A null pid makes a root unit; orderBy should extend the parent's for the tree checks.
        String id = uid("b");
        jdbc.update("INSERT INTO zzb_data_pm_b01 (id, pid, orderBy, B0101, del_flag) VALUES (?, ?, ?, ?, '0')",
                id, pid, orderBy, name);
        return id;
    }

    private String addUser(String userName) throws Exception {
        assertOk(call("/sys/user/add", admin, "userName", userName, "showname", "用户" + userName, "isAdmin", "0",
                "superAdmin", "0", "personType", "user", "userLevel", "0"));
        // No password is sent, and loginUser logs the user in with defaultPassword.
        return (String) row("SELECT id FROM zzb_sys_user WHERE user_name=? AND del_flag='0'", userName).get("id");
    }

    private String defaultPassword() {
        // The live defaultPassword config value is the password a new user logs in with.
        return (String) row("SELECT config_value FROM zzb_sys_config WHERE config_key='defaultPassword' AND del_flag='0'")
                .get("config_value");
    }

    private String loginUser(String userName) throws Exception {
        return login(userName, defaultPassword());
    }

    private String saveGroup(String name) throws Exception {
        assertOk(call("/sys/moudlegroup/save", admin, "name", name, "sort", "9"));
        return (String) row("SELECT id FROM zzb_sys_moudle_group WHERE name=?", name).get("id");
    }

    private String saveModule(String code, String groupId, String moduleType) throws Exception {
        assertOk(call("/sys/moudle/save", admin, "code", code, "fullName", "系统" + code, "groupId", groupId,
                "moduleType", moduleType, "sort", "1"));
        return (String) row("SELECT id FROM zzb_sys_moudle WHERE code=? AND is_del='0'", code).get("id");
    }

    /**
     * Builds one element of the treeData JSON array sent to setRoleDataList.
     */
    private static String node(String id, String orderBy, String isRoot, String isAll, String type, String moduleId) {
        JSONObject n = new JSONObject();
        n.put("id", id);
        n.put("orderBy", orderBy);
        n.put("isRoot", isRoot);
        n.put("isAll", isAll);
        n.put("type", type);
        n.put("moduleId", moduleId);
        return n.toJSONString();
    }

    /**
     * Maps each menuResourceId in the role's menu list to its checked flag, for the given caller's
     * token.
     */
    private Map<String, String> menuChecks(String token, String moduleId, String roleId) throws Exception {
        JSONObject answer = call("/sys/role/getRoleMenuList", token, "moduleId", moduleId, "roleId", roleId);
        assertOk(answer);
        Map<String, String> checks = new HashMap<>();
        for (JSONObject o : answer.getJSONArray("data").toJavaList(JSONObject.class)) {
            checks.put(o.getString("menuResourceId"), o.getString("checked"));
        }
        return checks;
    }

    /**
     * Asserts success before reading data, so a failure reports the server's answer.
     */
    private static Map<String, String> dataChecks(JSONObject answer) {
        assertOk(answer);
        return dataChecks(answer.getJSONArray("data"));
    }

    /**
     * Maps each dataResourceId to its checked flag; a repeated id keeps the last row.
     */
    private static Map<String, String> dataChecks(JSONArray rows) {
        Map<String, String> checks = new HashMap<>();
        for (JSONObject o : rows.toJavaList(JSONObject.class)) {
            checks.put(o.getString("dataResourceId"), o.getString("checked"));
        }
        return checks;
    }

    /**
     * Reads id/flag pairs, e.g. checked(a, "1", b, "0") gives {a=1, b=0}; an odd trailing argument
     * is ignored.
     */
    private static Map<String, String> checked(String... idFlags) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i + 1 < idFlags.length; i += 2) {
            m.put(idFlags[i], idFlags[i + 1]);
        }
        return m;
    }

    private static JSONObject find(JSONArray rows, String key, String value) {
        for (JSONObject o : rows.toJavaList(JSONObject.class)) {
            if (value.equals(o.getString(key))) {
                return o;
            }
        }
        // Fails the test when no row has the value, naming the value and the rows.
        throw new AssertionError(value + " not in " + rows);
    }

    /**
     * Returns the modules' codes in answer order, so assertions on them also check order.
     */
    private static List<String> codes(JSONArray modules) {
        return modules.toJavaList(JSONObject.class).stream().map(o -> o.getString("code"))
                .collect(java.util.stream.Collectors.toList());
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }
}
