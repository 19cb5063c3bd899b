/*
 * Drives unit management over HTTP as the admin, whose token logIn() fetches before each test.
 * Supervision units get hyphenated codes in order_by: the parent's code, then a sibling number.
 * zzb units get dotted three-digit orderBy codes and a required, unique b0114. Business units are
 * mapped to platform units once per module. Every test builds its own tree from names suffixed by
 * uid(), because addSv() and addZzb() find each new id again by name. The assertions read codes
 * and flags straight from the tables through sv(), zzb(), code() and count(). Status 20 is success
 * (see ok()) and 40 is a refusal.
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
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Units over HTTP: supervision units (/sys/b01sv) and their codes, zzb units (/sys/pmB01), the
 * module–department mapping (/sys/moudelDept) and the buttjoint tree.
 */
class UnitTest extends ContextTestBase {

    /**
     * uid() appends this counter, so two calls within the same millisecond still give different
     * names.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    /**
     * Set by logIn() before every test, and sent by every helper that adds units.
     */
    private String admin;

    @BeforeEach
    void logIn() throws Exception {
        admin = loginAdmin();
    }

    @Test
    void supervisionUnitCodesFollowTheParentAndTheSiblings() throws Exception {
        // Top-level codes are plain numbers, and two roots added in a row take consecutive ones.
        // For example, if first gets 57, then second gets 58.
        String n = uid();
        String first = addSv("0", "甲" + n);
        String second = addSv("0", "乙" + n);
        int firstCode = Integer.parseInt(code(first));
        assertEquals(String.valueOf(firstCode + 1), code(second));

        // Child codes append the sibling number to the parent's code. Under 57 the children become
        // 57-1 and 57-2, and the child of 57-2 becomes 57-2-1.
        String child1 = addSv(first, "甲一" + n);
        String child2 = addSv(first, "甲二" + n);
        String grandChild = addSv(child2, "甲二一" + n);
        assertEquals(firstCode + "-1", code(child1));
        assertEquals(firstCode + "-2", code(child2));
        assertEquals(firstCode + "-2-1", code(grandChild));

        // A pid that names no unit is refused with status 40 and a message. Leaving out b0101 is
        // refused as well.
        JSONObject missingParent = call("/sys/b01sv/add", admin, "pid", "nosuchunit", "b0101", "孤" + n);
        assertEquals(40, missingParent.getIntValue("status"));
        assertEquals("找不到父级单位", missingParent.getString("msg"));
        assertEquals(40, call("/sys/b01sv/add", admin, "pid", "0").getIntValue("status"));
    }

    @Test
    void anUpdateGivesANewCodeOnlyWhenTheParentChanges() throws Exception {
        String n = uid();
        String a = addSv("0", "甲" + n);
        String b = addSv("0", "乙" + n);
        String unit = addSv(a, "室" + n);
        // An update that keeps the same pid only renames the unit, and its code stays a's code
        // plus -1.
        ok(call("/sys/b01sv/update", admin, "id", unit, "pid", a, "b0101", "室改" + n));
        assertEquals(code(a) + "-1", code(unit));
        assertEquals("室改" + n, sv(unit, "b0101"));

        // Changing pid renumbers the unit under the new parent. b had no children, so the unit
        // takes b's code plus -1. An update with no id is refused.
        ok(call("/sys/b01sv/update", admin, "id", unit, "pid", b, "b0101", "室改" + n));
        assertEquals(code(b) + "-1", code(unit));
        assertEquals(b, sv(unit, "pid"));
        assertEquals(40, call("/sys/b01sv/update", admin, "pid", b).getIntValue("status"));

        // a unit added without a parent is edited too
        ok(call("/sys/b01sv/add", admin, "b0101", "散" + n));
        String loose = (String) row("SELECT id FROM zzb_sys_b01_sv WHERE b0101 = ?", "散" + n).get("id");
        // The loose unit is updated with pid 0. Only the rename is checked here, not its code.
        ok(call("/sys/b01sv/update", admin, "id", loose, "pid", "0", "b0101", "散改" + n));
        assertEquals("散改" + n, sv(loose, "b0101"));
    }

    @Test
    void unitsAreListedFetchedTranslatedAndPaged() throws Exception {
        String n = uid();
        String root = addSv("0", "根" + n);
        // The extra pairs set the category b0194, which getById translates below, and the code
        // b0114, which the list filter below looks up.
        String c1 = addSv(root, "一室" + n, "b0194", "B0194-1", "b0114", "C1" + n);
        addSv(root, "二室" + n);

        // With pid, list returns the two direct children only, not the root itself.
        JSONArray list = call("/sys/b01sv/list", admin, "pid", root).getJSONArray("data");
        assertEquals(2, list.size());
        // A b0114 filter finds c1 alone, even with delFlag 1 sent in the request.
        assertEquals(1, call("/sys/b01sv/list", admin, "b0114", "C1" + n, "delFlag", "1").getJSONArray("data").size());

        // getById adds text fields: b0194TextName is translated from the code B0194-1, and
        // createByTextName names the admin who created the unit. A request with no id is answered
        // with a message.
        JSONObject one = call("/sys/b01sv/getById", admin, "id", c1).getJSONObject("data");
        assertEquals("一室" + n, one.getString("b0101"));
        assertEquals("党政机关", one.getString("b0194TextName"));
        assertEquals("系统管理员", one.getString("createByTextName"));
        assertEquals("主键不能为空", call("/sys/b01sv/getById", admin).getString("msg"));

        // pagelist under a pid counts the root as well, so the total is 3. The root comes first,
        // and rows=2 cuts off the last child. A request without pid is refused.
        JSONObject page = call("/sys/b01sv/pagelist", admin, "pid", root, "page", "1", "rows", "2");
        assertEquals(3, page.getIntValue("total"));
        assertEquals(root, page.getJSONArray("data").getJSONObject(0).getString("id"));
        assertEquals(2, page.getJSONArray("data").size());
        JSONObject searched = call("/sys/b01sv/pagelist", admin, "pid", root, "keyword", "二室" + n, "page", "1", "rows", "10");
        assertEquals(1, searched.getIntValue("total"));
        assertEquals(40, call("/sys/b01sv/pagelist", admin, "page", "1", "rows", "10").getIntValue("status"));
    }

    @Test
    void treesStartAtTheTopLevelOrAtTheParentAndSearchByName() throws Exception {
        String n = uid();
        String root = addSv("0", "根" + n);
        String c1 = addSv(root, "一室" + n);
        String c2 = addSv(root, "二室" + n);
        String g = addSv(c2, "二室" + n + "一组");

        // treeSelect without pid lists the top-level units. root shows childrenCount 2, counting
        // c1 and c2 but not the grandchild g.
        JSONObject top = byId(call("/sys/b01sv/treeSelect", admin).getJSONArray("data"), root);
        assertEquals(2, top.getIntValue("childrenCount"));
        assertTrue(top.getBoolean("childFlag"));
        assertEquals(ids(c1, c2), idsOf(call("/sys/b01sv/treeSelect", admin, "pid", root).getJSONArray("data")));
        // A keyword search returns matches at any depth: here c2 and its child g, whose names both
        // contain the keyword.
        assertEquals(ids(c2, g), idsOf(call("/sys/b01sv/treeSelect", admin, "keyword", "二室" + n).getJSONArray("data")));
        assertEquals(ids(c1, c2), idsOf(call("/sys/b01sv/treeSelectNoAuth", admin, "pid", root).getJSONArray("data")));
        // the name search walks level by level: parent level first
        assertEquals(ids(c2, g), idsOf(call("/sys/b01sv/listSelect", admin, "keyword", "二室" + n).getJSONArray("data")));
        // Without a keyword, listSelect returns every visible unit, including other tests' units,
        // so only containment is checked.
        List<String> all = idsOf(call("/sys/b01sv/listSelect", admin).getJSONArray("data"));
        assertTrue(all.containsAll(ids(root, c1, c2, g)), all.toString());
    }

    @Test
    void aNonAdminTreeStartsAtTheUsersOwnSupervisionUnit() throws Exception {
        String n = uid();
        // The user row's b000 JSON names NO plus n under spv, the same deptNo given to own, which
        // ties this login to own.
        String own = addSv("0", "本单位" + n, "deptNo", "NO" + n);
        String child = addSv(own, "本单位一室" + n);
        String other = addSv("0", "他单位" + n);
        String user = "u" + n;
        jdbc.update("INSERT INTO zzb_sys_user (id, user_name, password, showname, is_admin, super_admin, person_type,"
                + " frist_flag, disable_flag, del_flag, login_count, user_level, b000) VALUES (?, ?,"
                + " 'ad89b64d66caa8e30e5d5ce4a9763f4ecc205814c412175f3e2c50027471426d', ?, '0', '0', 'user', '0', '0', '0', 0, 0, ?)",
                "id" + n, user, "监督员" + n, "{\"spv\":\"NO" + n + "\"}");
        // The login uses ADMIN_PASSWORD against the password column inserted above.
        String token = login(user, ADMIN_PASSWORD);

        // For this user, treeSelect starts at own and shows no other top-level unit, and
        // listSelect adds own's child. treeSelectNoAuth is not limited this way, so other appears
        // too.
        assertEquals(ids(own), idsOf(call("/sys/b01sv/treeSelect", token).getJSONArray("data")));
        assertEquals(ids(own, child), idsOf(call("/sys/b01sv/listSelect", token).getJSONArray("data")));
        List<String> noAuth = idsOf(call("/sys/b01sv/treeSelectNoAuth", token).getJSONArray("data"));
        assertTrue(noAuth.containsAll(ids(own, other)), noAuth.toString());
    }

    @Test
    void aMovedUnitAndItsChildrenTakeTheCodeOfTheNewParent() throws Exception {
        String n = uid();
        String from = addSv("0", "原" + n);
        String to = addSv("0", "新" + n);
        addSv(to, "新一室" + n);
        String moved = addSv(from, "迁移室" + n);
        String movedChild = addSv(moved, "迁移室一组" + n);

        // to already has one child, so moved takes the next sibling number, to's code plus -2. Its
        // child follows as -2-1.
        ok(call("/sys/b01sv/deptmove", admin, "sourceId", moved, "targetId", to));
        assertEquals(to, sv(moved, "pid"));
        assertEquals(code(to) + "-2", code(moved));
        assertEquals(code(to) + "-2-1", code(movedChild));
        // An unknown sourceId and a missing targetId are each refused with their own message.
        assertEquals("无原单位", call("/sys/b01sv/deptmove", admin, "sourceId", "nosuch", "targetId", to).getString("msg"));
        assertEquals("参数异常", call("/sys/b01sv/deptmove", admin, "sourceId", moved).getString("msg"));
    }

    @Test
    void aMovedUnitTakesItsWholeSubtreeAndOnlyTheCodesPrefixChanges() throws Exception {
        String n = uid();
        String to = addSv("0", "新" + n);
        String moved = addSv("0", "迁" + n);
        String child = addSv(moved, "迁一室" + n);
        String m = code(moved);
        // the m-th child of unit m: its code holds m twice
        jdbc.update("UPDATE zzb_sys_b01_sv SET order_by = ? WHERE id = ?", m + "-" + m, child);
        String grandChild = addSv(child, "迁一室一组" + n);

        // Only the leading prefix is swapped. If m is 57 and to is 58, moved becomes 58-1, child
        // goes from 57-57 to 58-1-57, and grandChild goes from 57-57-1 to 58-1-57-1. The second 57
        // must survive the move.
        ok(call("/sys/b01sv/deptmove", admin, "sourceId", moved, "targetId", to));
        assertEquals(code(to) + "-1", code(moved));
        assertEquals(code(to) + "-1-" + m, code(child));
        assertEquals(code(to) + "-1-" + m + "-1", code(grandChild));
    }

    @Test
    void verifyingASubtreeRepairsBrokenCodesOrRenumbersIt() throws Exception {
        String n = uid();
        String root = addSv("0", "根" + n);
        String c1 = addSv(root, "一室" + n);
        String c2 = addSv(root, "二室" + n);
        String g = addSv(c2, "二室一组" + n);
        String r = code(root);
        // x-9 does not start with root's code, which makes c2's code broken.
        jdbc.update("UPDATE zzb_sys_b01_sv SET order_by = 'x-9' WHERE id = ?", c2);

        // a broken code gets the next free number, and the children follow their parent's code
        ok(call("/sys/b01sv/verifydeptindex", admin, "id", root));
        // Without resort, c1 keeps r-1, c2 is given r-10, and g becomes r-10-2.
        assertEquals(r + "-1", code(c1));
        assertEquals(r + "-10", code(c2));
        assertEquals(r + "-10-2", code(g));

        // With resort=1 every level is numbered from 1 in order, so c2 becomes r-2 again and g
        // becomes r-2-1.
        ok(call("/sys/b01sv/verifydeptindex", admin, "id", root, "resort", "1"));
        assertEquals(r + "-1", code(c1));
        assertEquals(r + "-2", code(c2));
        assertEquals(r + "-2-1", code(g));
    }

    @Test
    void aUnitWithLiveChildrenIsNotDeletedAndADeleteDropsTheUnitsMappings() throws Exception {
        String n = uid();
        String root = addSv("0", "根" + n);
        String child = addSv(root, "一室" + n);
        String zzb = addZzb(null, "业务" + n, "Z" + n);
        // child carries a mapping, so the delete below can show that the unit's rows in
        // zzb_sys_moudle_dept are removed.
        ok(call("/sys/moudelDept/addDeptMappingRelation", admin, "moudleId", "rim", "deptIds", zzb, "platDeptId", child));

        // root has a live child, so deleting it is refused and root keeps del_flag 0.
        JSONObject refused = call("/sys/b01sv/delete", admin, "ids", root);
        assertEquals(40, refused.getIntValue("status"));
        assertEquals("删除节点包含有效子机构，请先删除子机构", refused.getString("msg"));
        assertEquals("0", sv(root, "del_flag"));

        // delete is soft. data is the number of units marked, del_flag becomes 1, and the unit's
        // mapping rows are removed.
        assertEquals(1, call("/sys/b01sv/delete", admin, "ids", child).getIntValue("data"));
        assertEquals("1", sv(child, "del_flag"));
        assertEquals(0, count("SELECT COUNT(*) FROM zzb_sys_moudle_dept WHERE platform_dept_id = ?", child));

        String other = addSv("0", "另" + n);
        String otherChild = addSv(other, "另一室" + n);
        // A parent and its child named together in one comma-separated ids value are both deleted,
        // so data is 2.
        assertEquals(2, call("/sys/b01sv/delete", admin, "ids", other + "," + otherChild).getIntValue("data"));
        // deleteReal removes root's row itself. Its only child is already marked deleted.
        assertEquals(1, call("/sys/b01sv/deleteReal", admin, "ids", root).getIntValue("data"));
        assertEquals(0, count("SELECT COUNT(*) FROM zzb_sys_b01_sv WHERE id = ?", root));
        assertEquals(40, call("/sys/b01sv/delete", admin).getIntValue("status"));
    }

    @Test
    void zzbUnitsGetOrderCodesAndUniqueUnitCodes() throws Exception {
        String n = uid();
        String root = addZzb(null, "根" + n, "R" + n);
        String c1 = addZzb(root, "一处" + n, "A" + n);
        String c2 = addZzb(root, "二处" + n, "B" + n);
        // The root's code is 001, and its children append .001 and .002 in the order they were
        // added.
        assertEquals("001", zzb(root, "orderBy"));
        assertEquals("001.001", zzb(c1, "orderBy"));
        assertEquals("001.002", zzb(c2, "orderBy"));
        // Adding a zzb unit also writes a data resource row under this fixed moudle_id, with the
        // unit name as resource_full_name.
        assertEquals("二处" + n, row("SELECT resource_full_name FROM zzb_sys_data_resource WHERE id = ? AND moudle_id = "
                + "'5d673910e4b07de23f3d1be3'", c2).get("resource_full_name"));

        // b0114 is required and unique. An add with a duplicate code, or with no code, is refused,
        // and an update may not take another unit's code.
        assertEquals(40, call("/sys/pmB01/add", admin, "pid", root, "b0101", "重复" + n, "b0114", "A" + n).getIntValue("status"));
        assertEquals(40, call("/sys/pmB01/add", admin, "pid", root, "b0101", "无代码" + n).getIntValue("status"));
        assertEquals(40, call("/sys/pmB01/update", admin, "id", c2, "pid", root, "b0101", "二处" + n, "b0114", "A" + n)
                .getIntValue("status"));
        // b0107 is stored as resource_short_name in the unit's data resource row.
        ok(call("/sys/pmB01/update", admin, "id", c2, "pid", root, "b0101", "二处改" + n, "b0114", "B" + n, "b0107", "二处"));
        assertEquals("二处改" + n, zzb(c2, "B0101"));
        assertEquals("二处", row("SELECT resource_short_name FROM zzb_sys_data_resource WHERE id = ?", c2).get("resource_short_name"));
        assertEquals("二处改" + n, call("/sys/pmB01/get/" + c2, admin).getJSONObject("data").getString("b0101"));
    }

    @Test
    void zzbUnitsAreListedParentFirstAndShownAsATree() throws Exception {
        String n = uid();
        String root = addZzb(null, "根" + n, "R" + n);
        String c1 = addZzb(root, "一处" + n, "A" + n);
        String c2 = addZzb(root, "二处" + n, "B" + n);
        String c3 = addZzb(root, "三处" + n, "C" + n);

        // list under a pid counts the root plus its three children, for a total of 4. The parent
        // comes first, then the children in the order they were added. A keyword keeps the parent
        // alongside the match, and a request without pid is refused with a message.
        JSONObject first = call("/sys/pmB01/list", admin, "pid", root, "page", "1", "rows", "2");
        assertEquals(4, first.getIntValue("total"));
        assertEquals(ids(root, c1), idsOf(first.getJSONArray("data")));
        assertEquals(ids(c2, c3), idsOf(call("/sys/pmB01/list", admin, "pid", root, "page", "2", "rows", "2").getJSONArray("data")));
        assertEquals(ids(root, c2), idsOf(call("/sys/pmB01/list", admin, "pid", root, "keyword", "二处" + n, "page", "1", "rows", "10")
                .getJSONArray("data")));
        assertEquals("pid参数为空！", call("/sys/pmB01/list", admin, "page", "1", "rows", "10").getString("msg"));

        // treeSelect's childrenCount counts the three direct children, and deptName narrows the
        // listing to a matching name.
        JSONObject top = byId(call("/sys/pmB01/treeSelect", admin).getJSONArray("data"), root);
        assertEquals(3, top.getIntValue("childrenCount"));
        assertEquals(ids(c1, c2, c3), idsOf(call("/sys/pmB01/treeSelect", admin, "pid", root).getJSONArray("data")));
        assertEquals(ids(c3), idsOf(call("/sys/pmB01/treeSelect", admin, "deptName", "三处" + n).getJSONArray("data")));
    }

    @Test
    void aZzbUnitWithChildrenIsNotDeletedAndCorrectRenumbersTheSubtree() throws Exception {
        String n = uid();
        String root = addZzb(null, "根" + n, "R" + n);
        String c1 = addZzb(root, "一处" + n, "A" + n);
        String c2 = addZzb(root, "二处" + n, "B" + n);
        String g = addZzb(c2, "二处一科" + n, "G" + n);

        // A batch delete is refused as a whole, with a message naming the blocking unit root. c1
        // has no children, yet it keeps del_flag 0 because root blocks the request.
        JSONObject refused = call("/sys/pmB01/delete", admin, "ids", root + "," + c1);
        assertEquals(40, refused.getIntValue("status"));
        assertEquals("根" + n + "包含下级单位或任职人员，不能删除！", refused.getString("msg"));
        assertEquals("0", zzb(c1, "del_flag"));

        // Deleting c1 alone marks both the unit and its data resource row as deleted.
        ok(call("/sys/pmB01/delete", admin, "ids", c1));
        assertEquals("1", zzb(c1, "del_flag"));
        assertEquals("1", row("SELECT del_flag FROM zzb_sys_data_resource WHERE id = ?", c1).get("del_flag"));

        // correct renumbers from pid downwards. root's broken 009 becomes 001. With c1 deleted, c2
        // moves up to 001.001, and its child g follows as 001.001.001.
        jdbc.update("UPDATE zzb_data_pm_b01 SET orderBy = '009' WHERE id = ?", root);
        ok(call("/sys/pmB01/correct", admin, "pid", root));
        assertEquals("001", zzb(root, "orderBy"));
        assertEquals("001.001", zzb(c2, "orderBy"));
        assertEquals("001.001.001", zzb(g, "orderBy"));
    }

    @Test
    void businessUnitsAreMappedToPlatformUnitsOnceAndUnmapped() throws Exception {
        String n = uid();
        JSONArray modules = call("/sys/moudelDept/selectMoudleList", admin).getJSONArray("data");
        // The module list puts 500073 first and rim second. Mapped rows then carry the module's
        // display name.
        assertEquals("500073", modules.getJSONObject(0).getString("key"));
        assertEquals("rim", modules.getJSONObject(1).getString("key"));

        String plat = addSv("0", "平台" + n);
        String plat2 = addSv("0", "平台二" + n);
        String root = addZzb(null, "业务根" + n, "R" + n);
        String b1 = addZzb(root, "业务一" + n, "A" + n);
        String b2 = addZzb(root, "业务二" + n, "B" + n);

        // One call maps several comma-separated business units to one platform unit and returns
        // one row per unit. Each stored row keeps the business unit's name.
        JSONArray mapped = call("/sys/moudelDept/addDeptMappingRelation", admin, "moudleId", "500073",
                "deptIds", b1 + "," + b2, "platDeptId", plat).getJSONArray("data");
        assertEquals(2, mapped.size());
        assertEquals("干部管理系统", mapped.getJSONObject(0).getString("moudleName"));
        assertEquals("业务一" + n, row("SELECT bus_moudle_dept_name FROM zzb_sys_moudle_dept WHERE bus_moudle_dept_id = ?"
                + " AND moudle_id = '500073'", b1).get("bus_moudle_dept_name"));
        // A business unit may be mapped only once per module. Mapping b2 again under 500073 is
        // refused with a message naming it, yet the same unit can still be mapped under rim.
        JSONObject again = call("/sys/moudelDept/addDeptMappingRelation", admin, "moudleId", "500073", "deptIds", b2,
                "platDeptId", plat2);
        assertEquals(40, again.getIntValue("status"));
        assertEquals("业务二" + n + "已存在映射关系，请删除原有映射关系之后再进行操作。", again.getString("msg"));
        ok(call("/sys/moudelDept/addDeptMappingRelation", admin, "moudleId", "rim", "deptIds", b2, "platDeptId", plat2));

        // Listing a module's business units marks each one with mappingFlag and the mapped
        // platform unit's id and name. Under another module id, the same unit shows as unmapped,
        // and a top-level unit with children has childFlag true.
        JSONArray level = call("/sys/moudelDept/selectMoudleDeptList", admin, "moudleId", "500073", "pid", root)
                .getJSONArray("data");
        JSONObject first = byId(level, b1);
        assertTrue(first.getBoolean("mappingFlag"));
        assertEquals(plat, first.getString("deptId"));
        assertEquals("平台" + n, first.getString("deptName"));
        assertTrue(byId(call("/sys/moudelDept/selectMoudleDeptList", admin, "moudleId", "500073").getJSONArray("data"), root)
                .getBoolean("childFlag"));
        assertFalse(byId(call("/sys/moudelDept/selectMoudleDeptList", admin, "moudleId", "other", "pid", root)
                .getJSONArray("data"), b1).getBoolean("mappingFlag"));

        // type 0 describes one platform unit's mappings as the module name, a dash, then its
        // business unit names joined by commas. type 1 builds the confirmation text for undoing
        // several comma-separated platform units.
        assertEquals("干部管理系统-业务一" + n + ",业务二" + n,
                call("/sys/moudelDept/selectDeptMappingRelation", admin, "deptId", plat, "type", "0").getString("data"));
        String revert = call("/sys/moudelDept/selectDeptMappingRelation", admin, "deptId", plat + "," + plat2, "type", "1")
                .getString("data");
        assertTrue(revert.startsWith("撤销") && revert.endsWith("会影响映射关系，是否继续撤销 ? "), revert);
        assertTrue(revert.contains("平台" + n) && revert.contains("平台二" + n), revert);

        // Unmapping removes that module's row for the business unit and writes one log line naming
        // both sides. It refuses a request that lacks moudleId.
        ok(call("/sys/moudelDept/delDeptMappingRelation", admin, "deptId", b1, "moudleId", "500073"));
        assertEquals(0, count("SELECT COUNT(*) FROM zzb_sys_moudle_dept WHERE bus_moudle_dept_id = ? AND moudle_id = '500073'", b1));
        assertEquals(1, count("SELECT COUNT(*) FROM zzb_sys_loginfo WHERE log_content = ?",
                "删除干部管理系统-业务一" + n + "和平台单位-平台" + n + "的映射关系"));
        assertEquals("单位ID或者业务ID不能为空", call("/sys/moudelDept/delDeptMappingRelation", admin, "deptId", b1).getString("msg"));
        // selectMoudleDeptList is refused without moudleId.
        assertEquals("映射单位来源不能为空", call("/sys/moudelDept/selectMoudleDeptList", admin).getString("msg"));
    }

    @Test
    void platformUnitsAreListedInCodeOrderAndTheButtjointTreeNamesTheirCodes() throws Exception {
        String n = uid();
        // b0194 and deptLevelType are given here so that the buttjoint tree can translate them.
        // The child's b0194 of 9 gets no text name.
        String root = addSv("0", "对接根" + n, "b0194", "B0194-2", "deptLevelType", "1");
        String child = addSv(root, "对接一室" + n, "b0194", "9", "b0104", "一室");

        // selectPlatformDeptList lists units in code order, so the root comes before its child.
        JSONArray platform = call("/sys/moudelDept/selectPlatformDeptList", admin, "keyword", "对接").getJSONArray("data");
        assertEquals(ids(root, child), idsOf(platform));

        // The keyword is the uid, so only this test's two units match. childFlag comes back as the
        // text "true" or "false".
        JSONArray tree = call("/buttjoint/treeSelect", admin, "keyword", n).getJSONArray("data");
        assertEquals(ids(root, child), idsOf(tree));
        JSONObject top = tree.getJSONObject(0);
        assertEquals("true", top.getString("childFlag"));
        assertEquals("事业单位", top.getString("b0194TextName"));
        assertEquals("省级", top.getString("deptLevelTypeName"));
        JSONObject leaf = tree.getJSONObject(1);
        assertEquals("false", leaf.getString("childFlag"));
        assertEquals("9", leaf.getString("b0194"));
        assertNull(leaf.getString("b0194TextName"));
        assertEquals(root, leaf.getString("pid"));
    }

    // ---- helpers

    private static String uid() {
        // The time in milliseconds modulo 100000000, in base 36, then the counter, then 号. For
        // example, 12345678 ms with counter 1 gives 7clzi1号, so names differ across runs until the
        // time wraps.
        return Long.toString(System.currentTimeMillis() % 100000000L, 36) + SEQ.incrementAndGet() + "号";
    }

    /**
     * Extra arguments are appended as name/value pairs. The new id is found again by name, so the
     * name must be unique, which uid() provides.
     */
    private String addSv(String pid, String name, String... more) throws Exception {
        List<String> form = new ArrayList<>(Arrays.asList("pid", pid, "b0101", name));
        form.addAll(Arrays.asList(more));
        ok(call("/sys/b01sv/add", admin, form.toArray(new String[0])));
        return (String) row("SELECT id FROM zzb_sys_b01_sv WHERE b0101 = ?", name).get("id");
    }

    private String addZzb(String pid, String name, String unitCode) throws Exception {
        // A null pid is sent as an empty string, and the tests use this to add a top-level zzb
        // unit.
        ok(call("/sys/pmB01/add", admin, "pid", pid == null ? "" : pid, "b0101", name, "b0114", unitCode));
        return (String) row("SELECT id FROM zzb_data_pm_b01 WHERE B0101 = ?", name).get("id");
    }

    private String code(String svId) {
        return sv(svId, "order_by");
    }

    private String sv(String id, String column) {
        // The column text is both part of the SQL and the key read back, so it must match the name
        // in the result map, as "orderBy" and "B0101" do for zzb.
        return (String) row("SELECT " + column + " FROM zzb_sys_b01_sv WHERE id = ?", id).get(column);
    }

    private String zzb(String id, String column) {
        return (String) row("SELECT " + column + " FROM zzb_data_pm_b01 WHERE id = ?", id).get(column);
    }

    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    private static void ok(JSONObject answer) {
        // The whole answer goes into the failure message.
        assertEquals(20, answer.getIntValue("status"), answer.toJSONString());
    }

    private static List<String> ids(String... ids) {
        return Arrays.asList(ids);
    }

    private static List<String> idsOf(JSONArray rows) {
        List<String> ids = new ArrayList<>();
        // Keeps the row order, so comparing against ids() also checks the order the endpoint
        // returned.
        for (int i = 0; i < rows.size(); i++) {
            ids.add(rows.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    /**
     * Returns the first row with a matching id. When none matches it fails with the whole array in
     * the message.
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
