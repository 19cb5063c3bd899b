/*
 * Exercises the cadre transfer endpoints and the NX permission receiver over HTTP. The cadre tests
 * read fixed seeded rows, such as twelve cadres and units like gbs0002 and gbs0005, whose counts
 * and orders the assertions pin exactly. The NX tests post add, update and delete pushes through
 * push() and read the effect back through the /nx/xrDept queries or straight from the tables. The
 * first test maps gbs0005 to a new platform unit before it searches, because a cadre's
 * mappingDeptId and mappingDeptName come from that mapping. values() and byId() pull one field, or
 * one row, out of a returned JSON array.
 */
package com.telvirel.aizzbplatformcenter.maindata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvirel.aizzbweb.ContextTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The cadre system seen through /transfer/cadre (its stand-in's units and cadres), and NX
 * permission pushes posted to the framework's receiver, read back through /nx/xrDept.
 */
class CadreAndNxTest extends ContextTestBase {

    @Test
    void aCadreSearchPagesTheMatchesAndNamesTheirMappedPlatformUnits() throws Exception {
        String admin = loginAdmin();
        // The platform unit is added at the top level (pid 0) and then found again by its name, so
        // this test needs no other row in zzb_sys_b01_sv to carry that name.
        assertEquals(20, call("/sys/b01sv/add", admin, "pid", "0", "b0101", "干部二处对口室").getIntValue("status"));
        String plat = (String) row("SELECT id FROM zzb_sys_b01_sv WHERE b0101 = '干部二处对口室'").get("id");
        // the module 500073 mapping offers the cadre system's units (here: gbs0005, a unit of gbs0002)
        JSONArray offered = call("/sys/moudelDept/selectMoudleDeptList", admin, "moudleId", "500073", "pid", "gbs0002").getJSONArray("data");
        // Under gbs0002 the module 500073 listing returns exactly these two children, in this
        // order.
        assertEquals(names("gbs0004", "gbs0005"), values(offered, "id"));
        assertEquals(20, call("/sys/moudelDept/addDeptMappingRelation", admin, "moudleId", "500073",
                "deptIds", "gbs0005", "platDeptId", plat).getIntValue("status"));

        // The search runs with a null token. The keyword 刘 matches one cadre, whose a0195 unit
        // gbs0005 now carries the mapping just made, so both mapping fields name the platform
        // unit.
        JSONObject found = call("/transfer/cadre/getList", null, "keyword", "刘", "page", "1", "rows", "10");
        assertEquals(1, found.getIntValue("total"));
        JSONObject cadre = found.getJSONArray("data").getJSONObject(0);
        assertEquals("刘志强", cadre.getString("a0101"));
        assertEquals("gbs0005", cadre.getString("a0195"));
        assertEquals(plat, cadre.getString("mappingDeptId"));
        assertEquals("干部二处对口室", cadre.getString("mappingDeptName"));

        // The keyword 张 matches three cadres. With rows=2, page 1 holds the first two and page 2
        // the third alone, so the server's sort order is pinned. The first match has no mapped
        // unit, so its mappingDeptId comes back null.
        JSONObject first = call("/transfer/cadre/getList", null, "keyword", "张", "page", "1", "rows", "2");
        assertEquals(3, first.getIntValue("total"));
        assertEquals(names("张明远", "张丽华"), values(first.getJSONArray("data"), "a0101"));
        assertNull(first.getJSONArray("data").getJSONObject(0).getString("mappingDeptId"));
        JSONObject second = call("/transfer/cadre/getList", null, "keyword", "张", "page", "2", "rows", "2");
        assertEquals(names("张伟"), values(second.getJSONArray("data"), "a0101"));
        // The keyword also matches an ID card number. With no keyword at all, every one of the
        // twelve seeded cadres is counted.
        assertEquals(1, call("/transfer/cadre/getList", null, "keyword", "110101197501010033").getIntValue("total"));
        assertEquals(12, call("/transfer/cadre/getList", null).getIntValue("total"));
    }

    @Test
    void aCadreIsFoundByIdCardNumber() throws Exception {
        // selectOneByA0184 looks a cadre up by a0184. An unknown number still answers status 20
        // but with null data, so a caller must test data rather than status.
        JSONObject one = call("/transfer/cadre/selectOneByA0184", null, "a0184", "110101197501010033").getJSONObject("data");
        assertEquals("王建国", one.getString("a0101"));
        assertEquals("gbs0004", one.getString("a0195"));
        JSONObject none = call("/transfer/cadre/selectOneByA0184", null, "a0184", "000");
        assertEquals(20, none.getIntValue("status"));
        assertNull(none.get("data"));
    }

    @Test
    void theCadreSystemsUnitsAreSearchedAndPaged() throws Exception {
        // The unit search 组织部 matches three units, and rows=2 keeps the first two. The keyword
        // G005 finds gbs0005 alone.
        JSONObject depts = call("/transfer/cadre/getDeptPage", null, "keyword", "组织部", "page", "1", "rows", "2");
        assertEquals(3, depts.getIntValue("total"));
        assertEquals(names("gbs0002", "gbs0004"), values(depts.getJSONArray("data"), "id"));
        assertEquals(names("gbs0005"), values(call("/transfer/cadre/getDeptPage", null, "keyword", "G005")
                .getJSONArray("data"), "id"));

        // getGKDeptPage answers in another shape, with data holding list, total, pageNum and
        // pages. With no paging arguments, page 1 holds both units; with rows=1, page 2 holds the
        // second unit and pages is 2.
        JSONObject gk = call("/transfer/cadre/getGKDeptPage", null).getJSONObject("data");
        assertEquals(2, gk.getIntValue("total"));
        assertEquals(names("gbs0001", "gbs0002"), values(gk.getJSONArray("list"), "id"));
        assertEquals(1, gk.getIntValue("pageNum"));
        JSONObject gkPage2 = call("/transfer/cadre/getGKDeptPage", null, "page", "2", "rows", "1").getJSONObject("data");
        assertEquals(names("gbs0002"), values(gkPage2.getJSONArray("list"), "id"));
        assertEquals(2, gkPage2.getIntValue("pages"));
    }

    @Test
    void pushedNxDepartmentsAreAddedUpdatedAndDeleted() throws Exception {
        // requestType 1 adds departments. nxT1's parent nxTop is never pushed. The children's
        // showOrder values "10" and "9" are text, and they are pushed in the reverse of their
        // expected order. The listing below expects nxT3 (9) before nxT2 (10), a numeric order,
        // since a text sort would put "10" first.
        push("dept", "1", "[{\"no\":\"nxT1\",\"name\":\"NX测试总部\",\"parentNo\":\"nxTop\",\"showOrder\":\"1\",\"status\":1},"
                + "{\"no\":\"nxT2\",\"name\":\"NX测试分部乙\",\"parentNo\":\"nxT1\",\"showOrder\":\"10\"},"
                + "{\"no\":\"nxT3\",\"name\":\"NX测试分部甲\",\"parentNo\":\"nxT1\",\"showOrder\":\"9\"}]");
        // nxT1 appears in the listing taken without pid, and its childFlag is true because nxT2
        // and nxT3 name it as parent.
        JSONObject root = byId(call("/nx/xrDept/getNxDeptTree", null).getJSONArray("data"), "nxT1");
        assertEquals("NX测试总部", root.getString("b0101"));
        assertTrue(root.getBoolean("childFlag"));
        assertEquals(names("nxT3", "nxT2"), values(call("/nx/xrDept/getNxDeptTree", null, "pid", "nxT1").getJSONArray("data"), "id"));
        // The b0101 argument filters by a name fragment, and 测试分部甲 matches nxT3 only.
        assertEquals(names("nxT3"), values(call("/nx/xrDept/getNxDeptTree", null, "b0101", "测试分部甲").getJSONArray("data"), "id"));
        JSONObject one = call("/nx/xrDept/getXRDeptById", null, "id", "nxT2").getJSONObject("data");
        assertEquals("nxT1", one.getString("pid"));
        assertEquals("NX测试分部乙", one.getString("b0101"));

        // requestType 0 updates. The push carries only no and name, yet parent_no stays nxT1, so
        // fields left out of the push leave their columns as they were.
        push("dept", "0", "[{\"no\":\"nxT2\",\"name\":\"NX测试分部丙\"}]");
        assertEquals("NX测试分部丙", call("/nx/xrDept/getXRDeptById", null, "id", "nxT2").getJSONObject("data").getString("b0101"));
        assertEquals("nxT1", row("SELECT parent_no FROM zzb_sys_nx_dept WHERE no = 'nxT2'").get("parent_no"));

        // requestType 2 deletes by no. Once both children are gone, nxT1's childFlag turns false
        // and getXRDeptById returns no data for the deleted nxT3.
        push("dept", "2", "[{\"no\":\"nxT3\"},{\"no\":\"nxT2\"}]");
        assertTrue(call("/nx/xrDept/getNxDeptTree", null, "pid", "nxT1").getJSONArray("data").isEmpty());
        assertNull(call("/nx/xrDept/getXRDeptById", null, "id", "nxT3").get("data"));
        assertFalse(byId(call("/nx/xrDept/getNxDeptTree", null).getJSONArray("data"), "nxT1").getBoolean("childFlag"));
    }

    @Test
    void pushedNxUsersAreInsertedThenUpdatedAndOtherTypesAreIgnored() throws Exception {
        // User pushes key on id. The first push inserts the row with del_flag 0.
        push("user", "1", "[{\"id\":\"nxUser1\",\"userName\":\"nxuser1\",\"showname\":\"NX用户\"}]");
        assertEquals("NX用户", row("SELECT showname FROM zzb_sys_user WHERE id = 'nxUser1'").get("showname"));
        assertEquals("0", row("SELECT del_flag FROM zzb_sys_user WHERE id = 'nxUser1'").get("del_flag"));

        // The update push leaves out userName, so user_name keeps nxuser1 while showname changes
        // and update_time is set.
        push("user", "0", "[{\"id\":\"nxUser1\",\"showname\":\"NX用户改\"}]");
        assertEquals("NX用户改", row("SELECT showname FROM zzb_sys_user WHERE id = 'nxUser1'").get("showname"));
        assertEquals("nxuser1", row("SELECT user_name FROM zzb_sys_user WHERE id = 'nxUser1'").get("user_name"));
        assertTrue(row("SELECT update_time FROM zzb_sys_user WHERE id = 'nxUser1'").get("update_time") != null);

        // The type "other" still answers status 20, since push() asserts it, but no department
        // named nxIgnored can be fetched afterwards.
        push("other", "1", "[{\"no\":\"nxIgnored\",\"name\":\"x\"}]");
        assertNull(call("/nx/xrDept/getXRDeptById", null, "id", "nxIgnored").get("data"));
    }

    /** Posts one push as the NX platform does: to the framework's receiver, without a token. */
    private void push(String type, String requestType, String json) throws Exception {
        // A status other than 20 fails the calling test at the push itself, before any read-back
        // runs.
        assertEquals(20, call("/permission/receive", null, "type", type, "requestType", requestType, "receiveObjJson", json)
                .getIntValue("status"));
    }

    private static List<String> names(String... names) {
        return Arrays.asList(names);
    }

    /**
     * Rows are read in the order the endpoint returned them, so comparing against names() also
     * checks that order.
     */
    private static List<String> values(JSONArray rows, String key) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            values.add(rows.getJSONObject(i).getString(key));
        }
        return values;
    }

    /**
     * Returns the first row with a matching id. When none matches it fails with the whole array in
     * the message, which lets a test pick one node out of a listing that other rows also fill.
     */
    private static JSONObject byId(JSONArray rows, String id) {
        for (int i = 0; i < rows.size(); i++) {
            if (id.equals(rows.getJSONObject(i).getString("id"))) {
                return rows.getJSONObject(i);
            }
        }
        throw new AssertionError(id + " not in " + rows);
    }
}
