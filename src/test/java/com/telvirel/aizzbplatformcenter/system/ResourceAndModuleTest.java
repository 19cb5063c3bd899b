/*
 * Exercises the system-administration HTTP endpoints for menu resources, data resources, data
 * resource types, modules and module groups, with a fresh admin login before every test. Each test
 * creates rows through the add or save endpoints, then reads their ids back with direct SQL, so
 * each helper's return value depends on the table and columns it queries. Suffixes from uid keep
 * every test's module ids, codes and names apart from other rows in the same tables. Assertions
 * check both the JSON answer (status 20 as success, 40 as rejection, the msg text, the data array)
 * and the stored rows, including soft-delete flags.
 */
package com.telvirel.aizzbplatformcenter.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvirel.aizzbweb.ContextTestBase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Menu resources, data resources and their types, modules and module groups over HTTP. */
class ResourceAndModuleTest extends ContextTestBase {

    /**
     * Admin token set by logIn before each test and passed as the token argument of every call.
     */
    private String admin;

    @BeforeEach
    void logIn() throws Exception {
        admin = loginAdmin();
    }

    @Test
    void menuResourcesAreAddedListedUpdatedFetchedSwitchedAndDeleted() throws Exception {
        String m = uid("mm");
        String query = addMenu(m, "query" + m, "1");
        String edit = addMenu(m, "edit" + m, "2");
        // The expected order follows the sort values sent by addMenu: query has sort 1 and edit
        // has sort 2.
        assertEquals(Arrays.asList(query, edit), ids(call("/sys/menuResource/list", admin, "moudleId", m)));

        // No sort is sent here, and the fetch below still reads "2", so update keeps fields it is
        // not given.
        assertOk(call("/sys/menuResource/update", admin, "id", edit, "moudleId", m, "resourceCode", "edit" + m,
                "resourceFullName", "维护"));
        JSONObject got = call("/sys/menuResource/get/" + edit, admin).getJSONObject("data");
        assertEquals("维护", got.getString("resourceFullName"));
        assertEquals("2", got.getString("sort"));

        // Only query is disabled, so a list filtered on disableFlag 0 must return edit alone.
        assertOk(call("/sys/menuResource/changeStatus", admin, "ids", query, "disable", "1"));
        assertEquals(Arrays.asList(edit), ids(call("/sys/menuResource/list", admin, "moudleId", m, "disableFlag", "0")));
        // Several ids go in one comma-separated value.
        assertOk(call("/sys/menuResource/delete", admin, "ids", query + "," + edit));
        assertEquals(0, call("/sys/menuResource/list", admin, "moudleId", m).getJSONArray("data").size());
        // With no ids at all, delete answers with its parameter-error message instead of status
        // 20.
        assertEquals("提交参数错误", call("/sys/menuResource/delete", admin).getString("msg"));
    }

    @Test
    void aMenuResourceCodeIsUniqueWithinItsModule() throws Exception {
        String m = uid("mu");
        String first = addMenu(m, "code" + m, "1");
        String second = addMenu(m, "other" + m, "2");
        // A second add with a code already live in the module is rejected with status 40, and so
        // is renaming another row of that module to that code.
        assertEquals(40, call("/sys/menuResource/add", admin, "moudleId", m, "resourceCode", "code" + m).getIntValue("status"));
        assertEquals(40, call("/sys/menuResource/update", admin, "id", second, "moudleId", m, "resourceCode", "code" + m)
                .getIntValue("status"));
        assertEquals("资源编码不能为空", call("/sys/menuResource/add", admin, "moudleId", m).getString("msg"));
        // Menu resource update requires moudleId, unlike data resource update.
        assertEquals("模块id不能为空", call("/sys/menuResource/update", admin, "id", second, "resourceCode", "x" + m).getString("msg"));
        // The same code in a different module (m + "x") is accepted, so menu codes are only unique
        // per module.
        addMenu(m + "x", "code" + m, "1");
        // checkRepeat is scoped by moudleId, so the copy in m + "x" is not counted and only first
        // matches.
        assertEquals(1, call("/sys/menuResource/checkRepeat", admin, "moudleId", m, "resourceCode", "code" + m)
                .getJSONArray("data").size());
        // Passing the row's own id excludes it, which is how an edit of first would check itself.
        assertEquals(0, call("/sys/menuResource/checkRepeat", admin, "moudleId", m, "resourceCode", "code" + m,
                "id", first).getJSONArray("data").size());
        // After first is deleted its code can be added again, so deleted rows are not counted as
        // duplicates.
        assertOk(call("/sys/menuResource/delete", admin, "ids", first));
        addMenu(m, "code" + m, "3");
    }

    @Test
    void dataResourcesAreAddedListedUpdatedFetchedSwitchedAndDeleted() throws Exception {
        String m = uid("dm");
        String a = addData(m, "0", "A" + m, "001", "1");
        String b = addData(m, "0", "B" + m, "002", "2");
        assertEquals(Arrays.asList(a, b), ids(call("/sys/dataResource/list", admin, "moudleId", m, "type", "data")));

        // No moudleId is sent, yet the update succeeds.
        assertOk(call("/sys/dataResource/update", admin, "id", b, "resourceCode", "B" + m, "resourceFullName", "乙单位"));
        JSONObject got = call("/sys/dataResource/get/" + b, admin).getJSONObject("data");
        assertEquals("乙单位", got.getString("resourceFullName"));
        // orderBy was not sent with the update and keeps the value given at add time.
        assertEquals("002", got.getString("orderBy"));
        // The name filter matches a fragment: "乙" alone finds b, whose full name was just set to
        // "乙单位".
        assertEquals(Arrays.asList(b), ids(call("/sys/dataResource/list", admin, "moudleId", m, "resourceFullName", "乙")));

        assertOk(call("/sys/dataResource/changeStatus", admin, "ids", a, "disable", "1"));
        // Checked in the table because the list call here does not filter on the flag.
        assertEquals("1", row("SELECT disable_flag FROM zzb_sys_data_resource WHERE id=?", a).get("disable_flag"));
        assertOk(call("/sys/dataResource/delete", admin, "ids", a + "," + b));
        assertEquals(0, call("/sys/dataResource/list", admin, "moudleId", m).getJSONArray("data").size());
    }

    @Test
    void aDataResourceCodeIsUniqueAmongLiveDataResources() throws Exception {
        String m = uid("du");
        String a = addData(m, "0", "A" + m, "001", "1");
        String b = addData(m, "0", "B" + m, "002", "2");
        // The clash is found even in another module, so data resource codes are unique across
        // modules.
        assertEquals(40, call("/sys/dataResource/add", admin, "moudleId", m + "x", "type", "data", "resourceCode", "A" + m)
                .getIntValue("status"));
        assertEquals(40, call("/sys/dataResource/update", admin, "id", b, "resourceCode", "A" + m).getIntValue("status"));
        assertEquals("资源编码不能为空", call("/sys/dataResource/add", admin, "moudleId", m, "type", "data").getString("msg"));
        // checkRepeat needs no module here and finds a by code alone.
        assertEquals(Arrays.asList(a), ids(call("/sys/dataResource/checkRepeat", admin, "resourceCode", "A" + m)));
        assertEquals(0, call("/sys/dataResource/checkRepeat", admin, "resourceCode", "A" + m, "id", a)
                .getJSONArray("data").size());
        assertOk(call("/sys/dataResource/delete", admin, "ids", a));
        // Deleting a frees its code for reuse.
        addData(m, "0", "A" + m, "003", "3");
    }

    @Test
    void theDataResourceTreeLoadsOneLevelWithItsChildFlagAndDeptReadsTheUnits() throws Exception {
        String m = uid("dt");
        String a = addData(m, "0", "A" + m, "001", "1");
        String a1 = addData(m, a, "A1" + m, "001.001", "1");
        String b = addData(m, "0", "B" + m, "002", "2");
        // Without pid only roots come back; a has the child a1 and gets childFlag "1", b has none
        // and gets "0".
        JSONArray roots = call("/sys/dataResource/asynSelectDataResource", admin, "moudleId", m, "type", "data")
                .getJSONArray("data");
        assertEquals(Arrays.asList(a, b), ids(roots));
        assertEquals(Arrays.asList("1", "0"), field(roots, "childFlag"));
        // Passing a as pid loads just the next level below it.
        assertEquals(Arrays.asList(a1), ids(call("/sys/dataResource/asynSelectDataResource", admin, "moudleId", m,
                "type", "data", "pid", a).getJSONArray("data")));
        assertEquals("模块id不能为空", call("/sys/dataResource/asynSelectDataResource", admin, "type", "data").getString("msg"));

        String unit = uid("b");
        String child = uid("b");
        // Type dept reads zzb_data_pm_b01 rather than zzb_sys_data_resource; the unit row has pid
        // NULL and the child row points to it.
        jdbc.update("INSERT INTO zzb_data_pm_b01 (id, pid, orderBy, B0101, del_flag) VALUES (?, NULL, ?, ?, '0'), (?, ?, ?, ?, '0')",
                unit, "X" + m, "单位" + m, child, unit, "X" + m + ".001", "处室" + m);
        JSONArray units = call("/sys/dataResource/asynSelectDataResource", admin, "moudleId", m, "type", "dept")
                .getJSONArray("data");
        // The table may hold other units, so this test's unit is picked out by id.
        JSONObject mine = units.toJavaList(JSONObject.class).stream().filter(o -> unit.equals(o.getString("id")))
                .findFirst().orElseThrow(AssertionError::new);
        assertEquals("1", mine.getString("childFlag"));
        assertEquals("单位" + m, mine.getString("resourceFullName"));
        assertEquals(Arrays.asList(child), ids(call("/sys/dataResource/asynSelectDataResource", admin, "moudleId", m,
                "type", "dept", "pid", unit).getJSONArray("data")));
        // The name filter with m matches both inserted names, since each contains m.
        assertEquals(Arrays.asList(unit, child), ids(call("/sys/dataResource/list", admin, "type", "dept",
                "resourceFullName", m)));
    }

    @Test
    void dataResourceTypesAreListedPerModule() throws Exception {
        JSONArray types = call("/sys/dataResourceType/list", admin, "moudleId", "sys").getJSONArray("data");
        // Module "sys" must offer exactly the two types data and dept, compared as sets because
        // order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("data", "dept")), new HashSet<>(field(types, "type")));
        // moudleId is required; without it the answer has status 40.
        assertEquals(40, call("/sys/dataResourceType/list", admin).getIntValue("status"));
    }

    @Test
    void reloadGbsDataSourceRebuildsTheCadreSystemUnits() throws Exception {
        // A stray data row for module 500073 is written first; the row count checked below proves
        // reload drops it.
        jdbc.update("INSERT INTO zzb_sys_data_resource (id, moudle_id, type, resource_code) VALUES (?, '500073', 'data', ?)",
                uid("stale"), uid("stale"));
        int units = jdbc.queryForObject("SELECT COUNT(*) FROM gbs_b01", Integer.class);
        // The check is only meaningful when gbs_b01 has rows.
        assertTrue(units > 0);

        // The answer's data is the number of rebuilt rows, which must equal the gbs_b01 count.
        assertEquals(units, call("/sys/dataResource/reloadGbsDataSource", admin).getIntValue("data"));
        // The join on id works because rebuilt rows take the gbs_b01 ids, and each name must equal
        // b0101.
        List<Map<String, Object>> rows = jdbc.queryForList("SELECT d.id, d.pid, d.order_by, d.resource_full_name, g.b0101"
                + " FROM zzb_sys_data_resource d LEFT JOIN gbs_b01 g ON g.id = d.id"
                + " WHERE d.moudle_id='500073' AND d.type='data'");
        assertEquals(units, rows.size());
        Map<String, String> orderBy = new HashMap<>();
        for (Map<String, Object> r : rows) {
            assertEquals(r.get("b0101"), r.get("resource_full_name"));
            orderBy.put((String) r.get("id"), (String) r.get("order_by"));
        }
        // Every order_by value must be distinct.
        assertEquals(units, new HashSet<>(orderBy.values()).size());
        // A child's order_by extends its parent's with a dot, e.g. parent "001" and child
        // "001.003"; rows whose pid is not a rebuilt row are skipped.
        for (Map<String, Object> r : rows) {
            String parent = orderBy.get(r.get("pid"));
            if (parent != null) {
                assertTrue(((String) r.get("order_by")).startsWith(parent + "."), r.toString());
            }
        }
    }

    @Test
    void modulesAreSavedListedFetchedSwitchedAndDeleted() throws Exception {
        // An empty prefix gives a bare suffix, later joined to codes and names.
        String s = uid("");
        String group = saveGroup("分组" + s, "1");
        String one = saveModule("m1" + s, group, "0", "2");
        String two = saveModule("m2" + s, group, "0", "1");
        String push = saveModule("m3" + s, group, "1", "3");
        // The group list orders by sort: two (1), one (2), push (3).
        assertEquals(Arrays.asList(two, one, push), ids(call("/sys/moudle/list", admin, "groupId", group)));
        // moduleType 0 leaves out push, which was saved with moduleType 1.
        assertEquals(Arrays.asList(two, one), ids(call("/sys/moudle/listWithAuth", admin, "groupId", group,
                "moduleType", "0")));
        assertEquals("m1" + s, call("/sys/moudle/get/" + one, admin).getJSONObject("data").getString("code"));
        // A module with id "sys" and code "sys" must already exist.
        assertEquals("sys", call("/sys/moudle/get/sys", admin).getJSONObject("data").getString("code"));

        // save with an id updates that row instead of adding one.
        assertOk(call("/sys/moudle/save", admin, "id", one, "code", "m1" + s, "fullName", "改名" + s));
        assertEquals("改名" + s, row("SELECT full_name FROM zzb_sys_moudle WHERE id=?", one).get("full_name"));
        assertOk(call("/sys/moudle/update", admin, "ids", one + "," + two, "disable", "1"));
        assertEquals(Arrays.asList(push), ids(call("/sys/moudle/list", admin, "groupId", group, "isDisable", "0")));
        // Module delete is soft: the row stays with is_del "1".
        assertOk(call("/sys/moudle/delete", admin, "ids", push));
        assertEquals("1", row("SELECT is_del FROM zzb_sys_moudle WHERE id=?", push).get("is_del"));
    }

    @Test
    void aModuleCodeIsUniqueAmongLiveModulesAndAModuleHeldByUsersIsKept() throws Exception {
        String s = uid("");
        String one = saveModule("mc" + s, "sys", "0", "1");
        // Saving without an id under a code that is already live is refused with this message.
        JSONObject again = call("/sys/moudle/save", admin, "code", "mc" + s, "fullName", "重复");
        assertEquals("该模块编码已被占用，请尝试新的模块编码", again.getString("msg"));
        assertEquals("模块编码不能为空", call("/sys/moudle/save", admin, "fullName", "无编码").getString("msg"));
        String two = saveModule("md" + s, "sys", "0", "2");
        // An edit (id two) that takes another live module's code gets the same refusal.
        assertEquals("该模块编码已被占用，请尝试新的模块编码",
                call("/sys/moudle/save", admin, "id", two, "code", "mc" + s, "fullName", "重复").getString("msg"));

        // A user-module link row blocks deletion; the message embeds the full name "系统" + code
        // built by saveModule.
        jdbc.update("INSERT INTO zzb_sys_user_moudle (id, user_id, moudle_id) VALUES (?, ?, ?)", uid("um"), uid("u"), one);
        JSONObject refused = call("/sys/moudle/delete", admin, "ids", one);
        assertEquals("模块[系统mc" + s + "]下有用户关联，不允许删除", refused.getString("msg"));
        assertEquals("0", row("SELECT is_del FROM zzb_sys_moudle WHERE id=?", one).get("is_del"));

        jdbc.update("DELETE FROM zzb_sys_user_moudle WHERE moudle_id=?", one);
        assertOk(call("/sys/moudle/delete", admin, "ids", one));
        // Once one is soft-deleted its code is free, so the check counts live modules only.
        saveModule("mc" + s, "sys", "0", "1");
    }

    @Test
    void moduleGroupsAreSavedListedFetchedAndDeletedOnlyWhenEmpty() throws Exception {
        String s = uid("");
        String first = saveGroup("甲" + s, "2");
        String second = saveGroup("乙" + s, "1");
        List<String> listed = ids(call("/sys/moudlegroup/list", admin));
        // Group order follows sort: second (1) before first (2).
        assertTrue(listed.indexOf(second) < listed.indexOf(first), listed.toString());
        assertOk(call("/sys/moudlegroup/save", admin, "id", first, "name", "甲改" + s));
        JSONObject got = call("/sys/moudlegroup/get/" + first, admin).getJSONObject("data");
        assertEquals("甲改" + s, got.getString("name"));
        // Renaming through save with an id keeps the sort of "2".
        assertEquals("2", got.getString("sort"));
        assertEquals("sys", call("/sys/moudlegroup/get/sys", admin).getJSONObject("data").getString("id"));
        assertEquals("分组名称不能为空", call("/sys/moudlegroup/save", admin, "sort", "3").getString("msg"));

        String module = saveModule("g" + s, second, "0", "1");
        // Each group carries its modules as moudleList, and second must list only module.
        JSONArray withAuth = call("/sys/moudlegroup/listmoudleandgroupwithauth", admin).getJSONArray("data");
        JSONObject mine = withAuth.toJavaList(JSONObject.class).stream().filter(g -> second.equals(g.getString("id")))
                .findFirst().orElseThrow(AssertionError::new);
        assertEquals(Arrays.asList(module), ids(mine.getJSONArray("moudleList")));

        // One non-empty group in the ids makes the whole call fail, and the count below proves
        // neither group was deleted.
        assertEquals("该分组下存在系统（模块），如需删除，请先从该分组下移除",
                call("/sys/moudlegroup/delete", admin, "ids", first + "," + second).getString("msg"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_moudle_group WHERE id IN (?, ?) AND is_del='1'",
                Integer.class, first, second));
        // A soft-deleted module no longer holds the group, so both groups then delete.
        assertOk(call("/sys/moudle/delete", admin, "ids", module));
        assertOk(call("/sys/moudlegroup/delete", admin, "ids", first + "," + second));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_moudle_group WHERE id IN (?, ?) AND is_del='1'",
                Integer.class, first, second));
    }

    // ---- helpers ----

    private static String uid(String prefix) {
        // Appends System.nanoTime in base 36, e.g. prefix "mm" and 46655 give "mmzzz", so repeated
        // calls give differing values.
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    private static void assertOk(JSONObject answer) {
        // The whole answer is the failure message, so a failing status shows the server's msg.
        assertEquals(20, answer.getIntValue("status"), answer.toJSONString());
    }

    private static List<String> ids(JSONObject answer) {
        // Asserts success before reading data, so a failed list shows its answer rather than a
        // null array.
        assertOk(answer);
        return ids(answer.getJSONArray("data"));
    }

    private static List<String> ids(JSONArray rows) {
        return field(rows, "id");
    }

    private static List<String> field(JSONArray rows, String name) {
        // Collects one field per row in the answer's order; a missing field yields null.
        return rows.toJavaList(JSONObject.class).stream().map(o -> o.getString(name)).collect(Collectors.toList());
    }

    private String addMenu(String moudleId, String code, String sort) throws Exception {
        assertOk(call("/sys/menuResource/add", admin, "moudleId", moudleId, "resourceCode", code,
                "resourceFullName", "菜单" + code, "resourceType", "menu", "sort", sort));
        // Looks up by module, code and del_flag '0', since a deleted row with the same code may
        // remain.
        return (String) row("SELECT id FROM zzb_sys_menu_resource WHERE moudle_id=? AND resource_code=? AND del_flag='0'",
                moudleId, code).get("id");
    }

    private String addData(String moudleId, String pid, String code, String orderBy, String sort) throws Exception {
        assertOk(call("/sys/dataResource/add", admin, "moudleId", moudleId, "type", "data", "pid", pid, "resourceCode", code,
                "resourceFullName", "资源" + code, "orderBy", orderBy, "sort", sort));
        // Looks up by code alone, relying on codes being unique among live data resources as
        // tested above.
        return (String) row("SELECT id FROM zzb_sys_data_resource WHERE resource_code=? AND del_flag='0'", code).get("id");
    }

    private String saveGroup(String name, String sort) throws Exception {
        assertOk(call("/sys/moudlegroup/save", admin, "name", name, "sort", sort));
        // Name alone identifies the group because every test puts a uid suffix in the name.
        return (String) row("SELECT id FROM zzb_sys_moudle_group WHERE name=?", name).get("id");
    }

    private String saveModule(String code, String groupId, String moduleType, String sort) throws Exception {
        assertOk(call("/sys/moudle/save", admin, "code", code, "fullName", "系统" + code, "groupId", groupId,
                "moduleType", moduleType, "sort", sort));
        // Filters on is_del '0' because a soft-deleted module with the same code can remain.
        return (String) row("SELECT id FROM zzb_sys_moudle WHERE code=? AND is_del='0'", code).get("id");
    }
}
