/*
 * Drives the business-code endpoints and checks their results in the shared tables, in the
 * per-module cache that PlatformCacheUtils.hget reads and in the notices a probe module receives.
 * A module first takes over code types or codes; the copies in zzb_sys_buscode_code then carry
 * their own names, map idents and sorts. Changes to platform codes through /sys/code/update and
 * /sys/code/delete pass on to those copies. Probe modules are put into the shared
 * DataMessengerHolder map and must be removed in finally, or later tests would keep receiving
 * notices.
 */
package com.telvirel.aizzbplatformcenter.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvirel.aizzbcommon.modulemanage.BusinessCodeChangeInfo;
import com.telvirel.aizzbcommon.modulemanage.DataMessengerHolder;
import com.telvirel.aizzbcommon.modulemanage.ModuleDataMessenger;
import com.telvirel.aizzbcommon.modulemanage.OperationType;
import com.telvirel.aizzbconfig.cache.PlatformCacheUtils;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;
import com.telvirel.aizzbweb.ContextTestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;

/**
 * Business-code mapping (/sys/buscode): the code types and codes a business module takes over,
 * its code-&lt;moudleId&gt; cache and the change notices sent to modules outside the platform
 * database; and how /sys/code/update and /delete carry over to the business copies.
 */
class BusCodeTest extends ContextTestBase {

    private static final int OK = 20;
    private static final int FAIL = 40;

    private String addType(String token, String typeFlag) throws Exception {
        call("/sys/codetype/add", token, "typeFlag", typeFlag, "typeName", typeFlag + "名称");
        // The type is read back by its flag among live rows, and CAST turns the numeric id into
        // the text that typeIds expects.
        return jdbc.queryForObject("SELECT CAST(id AS CHAR) FROM zzb_sys_code_type WHERE type_flag=? AND del_flag='0'", String.class, typeFlag);
    }

    /** Adds the codes (ident, parent ident, ident, parent ident …) and answers their ids, comma-joined. */
    private String addCodes(String token, String typeFlag, String... identParents) throws Exception {
        List<String> ids = new ArrayList<>();
        // The loop stops when i + 1 reaches the length, so an unpaired last element is skipped;
        // codeSort is i, so the pairs get sorts 0, 2, 4 and so on.
        for (int i = 0; i + 1 < identParents.length; i += 2) {
            JSONObject answer = call("/sys/code/add", token, "typeFlag", typeFlag, "codeIdent", identParents[i],
                    "codeName", "名" + identParents[i], "parentIdent", identParents[i + 1], "codeSort", String.valueOf(i));
            assertEquals(OK, answer.getIntValue("status"), answer.toJSONString());
            ids.add(codeId(typeFlag, identParents[i]));
        }
        return String.join(",", ids);
    }

    private String codeId(String typeFlag, String ident) {
        return jdbc.queryForObject("SELECT CAST(id AS CHAR) FROM zzb_sys_code WHERE type_flag=? AND code_ident=? AND del_flag='0'",
                String.class, typeFlag, ident);
    }

    private String busId(String moudleId, String code) {
        // There is no del_flag filter, so soft-deleted copies are found as well; queryForObject
        // throws when no copy exists.
        return jdbc.queryForObject("SELECT id FROM zzb_sys_buscode_code WHERE moudle_id=? AND code=?", String.class, moudleId, code);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, SysCode> busCache(String moudleId, String typeFlag) {
        // The cache is a hash per module, "code-" plus the module id, with one map per type flag
        // keyed by code; the value is null once no live copy of the type is left.
        return (Map<String, SysCode>) PlatformCacheUtils.hget("code-" + moudleId, typeFlag);
    }

    private static List<String> strings(JSONArray array, String field) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            values.add(array.getJSONObject(i).getString(field));
        }
        return values;
    }

    /** A module outside the platform database, registered while the body runs; collects the notices it gets. */
    private BlockingQueue<BusinessCodeChangeInfo> registerProbe(String moduleId) {
        // A blocking queue lets a test wait up to a timeout for a notice that may arrive on
        // another thread.
        BlockingQueue<BusinessCodeChangeInfo> notices = new LinkedBlockingQueue<>();
        context.getBean(DataMessengerHolder.class).getModuleDataMessengers().put(moduleId, new ModuleDataMessenger() {
            @Override
            public void onBusinessCodeChange(BusinessCodeChangeInfo msg) {
                notices.add(msg);
            }

            @Override
            public DataSource getDataSource() {
                return null;
            }

            @Override
            public DataSourceProperties getDataSourceProperties() {
                return null;
            }

            @Override
            public String getModuleId() {
                return moduleId;
            }

            @Override
            public String getModuleName() {
                return moduleId;
            }
        });
        return notices;
    }

    private void unregister(String moduleId) {
        context.getBean(DataMessengerHolder.class).getModuleDataMessengers().remove(moduleId);
    }

    @Test
    void typesAreMappedToAModuleListedAndUnmapped() throws Exception {
        String token = loginAdmin();
        String t1 = addType(token, "BCTYP1");
        String t2 = addType(token, "BCTYP2");
        assertEquals(OK, call("/sys/buscode/addtype", token, "moudleId", "bcTypMod", "typeIds", t1 + "," + t2).getIntValue("status"));
        // Without typeIds the mapping is refused with a message instead of a status.
        assertEquals("选取字典类别节点不能为空", call("/sys/buscode/addtype", token, "moudleId", "bcTypMod").getString("msg"));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_buscode_moudle_type WHERE moudle_id='bcTypMod'", Integer.class));

        // checkStat 1 lists only the types mapped to this module; busid is the id of the mapping
        // row, which deltype takes.
        JSONArray mapped = call("/sys/buscode/typelist", token, "moudleId", "bcTypMod", "checkStat", "1").getJSONArray("data");
        assertEquals("[BCTYP1, BCTYP2]", strings(mapped, "typeFlag").toString());
        String busid = mapped.getJSONObject(0).getString("busid");
        assertNotNull(busid);
        JSONArray other = call("/sys/buscode/typelist", token, "moudleId", "bcTypOther", "typeFlag", "BCTYP1").getJSONArray("data");
        // The mapping belongs to one module only, so another module sees BCTYP1 with checkStat
        // "0".
        assertEquals("0", other.getJSONObject(0).getString("checkStat"));
        assertEquals("模块id不能为空", call("/sys/buscode/typelist", token).getString("msg"));

        // deltype takes mapping-row ids, not type ids, and leaves BCTYP2 mapped.
        assertEquals(OK, call("/sys/buscode/deltype", token, "moudleId", "bcTypMod", "busTypeIds", busid).getIntValue("status"));
        assertEquals("选取字典类别不能为空", call("/sys/buscode/deltype", token, "moudleId", "bcTypMod").getString("msg"));
        assertEquals("[BCTYP2]", strings(call("/sys/buscode/typelist", token, "moudleId", "bcTypMod", "checkStat", "1")
                .getJSONArray("data"), "typeFlag").toString());
    }

    @Test
    void typeChangesAreAnnouncedWithTheIdsTheyHandle() throws Exception {
        String token = loginAdmin();
        String t1 = addType(token, "BCNOT1");
        BlockingQueue<BusinessCodeChangeInfo> notices = registerProbe("bcProbe");
        try {
            call("/sys/buscode/addtype", token, "moudleId", "bcNotMod", "typeIds", t1);
            // poll answers null after 10 seconds, so a missing notice fails on the next line.
            BusinessCodeChangeInfo insert = notices.poll(10, TimeUnit.SECONDS);
            assertEquals(OperationType.INSERT, insert.getOpType());
            // The insert notice carries the type id, while the delete notice below carries the
            // mapping-row id together with the module.
            assertEquals(t1, insert.getCodeId());
            assertEquals("zzb_sys_buscode_moudle_type", insert.getTableName());

            String busid = jdbc.queryForObject("SELECT id FROM zzb_sys_buscode_moudle_type WHERE moudle_id='bcNotMod'", String.class);
            call("/sys/buscode/deltype", token, "moudleId", "bcNotMod", "busTypeIds", busid);
            BusinessCodeChangeInfo delete = notices.poll(10, TimeUnit.SECONDS);
            assertEquals(OperationType.DELETE, delete.getOpType());
            assertEquals(busid, delete.getCodeId());
            assertEquals("bcNotMod", delete.getModuleId());
        } finally {
            unregister("bcProbe");
        }
    }

    @Test
    void aChangeAnnouncedBeforeTheHolderHasRunReachesTheModules() throws Exception {
        BlockingQueue<BusinessCodeChangeInfo> notices = registerProbe("bcEarly");
        // This holder is built outside Spring and has not run; after the probe is moved into it
        // and removed from the context's holder, the notice can reach the probe only through this
        // new holder.
        DataMessengerHolder notRunYet = new DataMessengerHolder();
        notRunYet.getModuleDataMessengers().put("bcEarly", context.getBean(DataMessengerHolder.class).getModuleDataMessenger("bcEarly"));
        unregister("bcEarly");
        BusinessCodeChangeInfo change = BusinessCodeChangeInfo.createNew("bcEarly", SysCode.class, OperationType.INSERT, "1");
        notRunYet.onBusinessCodeChange(change);
        // The same object is delivered, not a copy.
        assertEquals(change, notices.poll(10, TimeUnit.SECONDS));
    }

    @Test
    void codeListShowsWhichCodesTheModuleUsesForTheTypeOrOneLevel() throws Exception {
        String token = loginAdmin();
        // Codes 1 and 2 are roots and 11 hangs under 1; only the id of 11 is mapped to the module.
        String ids = addCodes(token, "BCLST", "1", "", "11", "1", "2", "");
        call("/sys/buscode/addcode", token, "moudleId", "bcLstMod", "typeFlag", "BCLST", "codeIds", ids.split(",")[1]);

        JSONArray all = call("/sys/buscode/codelist", token, "moudleId", "bcLstMod", "typeFlag", "BCLST").getJSONArray("data");
        // The code is the type flag followed by the idents from root to node, so 11 under 1
        // becomes BCLST-1-1.
        assertEquals("[BCLST-1, BCLST-1-1, BCLST-2]", strings(all, "code").toString());
        assertEquals("[0, 1, 0]", strings(all, "checkStat").toString());
        // checkStat marks codes the module uses and childFlag marks codes that have children, so
        // only BCLST-1 has 1.
        assertEquals("[1, 0, 0]", strings(all, "childFlag").toString());
        assertEquals(busId("bcLstMod", "BCLST-1-1"), all.getJSONObject(1).getString("busid"));

        // parentIdent limits the list to the children of one code.
        JSONArray level = call("/sys/buscode/codelist", token, "moudleId", "bcLstMod", "typeFlag", "BCLST", "parentIdent", "1")
                .getJSONArray("data");
        assertEquals("[BCLST-1-1]", strings(level, "code").toString());
        assertEquals("字典类别不能为空", call("/sys/buscode/codelist", token, "moudleId", "bcLstMod").getString("msg"));

        // /buscodelist ignores parentIdent; checkStat filters
        JSONArray used = call("/sys/buscode/buscodelist", token, "moudleId", "bcLstMod", "typeFlag", "BCLST",
                "parentIdent", "2", "checkStat", "1").getJSONArray("data");
        assertEquals("[BCLST-1-1]", strings(used, "code").toString());
    }

    @Test
    void addCodeCopiesTheCodesRefreshesTheCacheAndRestoresDeletedCopies() throws Exception {
        String token = loginAdmin();
        // Roots 1 and 2, and 21 under 2; by the loop in addCodes their sorts are 0, 2 and 4.
        String ids = addCodes(token, "BCADD", "1", "", "2", "", "21", "2");
        BlockingQueue<BusinessCodeChangeInfo> notices = registerProbe("bcProbeAdd");
        try {
            JSONObject added = call("/sys/buscode/addcode", token, "moudleId", "bcAddMod", "typeFlag", "BCADD", "codeIds", ids);
            // data counts the copies made, and one notice lists all three ids, comma-joined.
            assertEquals(3, added.getIntValue("data"));
            BusinessCodeChangeInfo notice = notices.poll(10, TimeUnit.SECONDS);
            assertEquals(OperationType.INSERT, notice.getOpType());
            assertEquals(3, notice.getCodeId().split(",").length);
            assertEquals("zzb_sys_buscode_code", notice.getTableName());
        } finally {
            unregister("bcProbeAdd");
        }
        Map<String, Object> copy = row("SELECT * FROM zzb_sys_buscode_code WHERE moudle_id='bcAddMod' AND code='BCADD-2-1'");
        assertEquals("名21", copy.get("buscode_name"));
        assertEquals("21", copy.get("code_ident"));
        // The map ident of a new copy starts equal to the code's ident.
        assertEquals("21", copy.get("code_map_ident"));
        assertEquals("2", copy.get("parent_ident"));
        assertEquals("BCADD", copy.get("type_flag"));
        // The sort is copied from the platform code: 4 for the third pair.
        assertEquals(4, ((Number) copy.get("sort")).intValue());
        // The cache is refreshed right away and keeps the codes in sort order.
        assertEquals("[BCADD-1, BCADD-2, BCADD-2-1]", new ArrayList<>(busCache("bcAddMod", "BCADD").keySet()).toString());
        assertEquals("选取码值节点不能为空",
                call("/sys/buscode/addcode", token, "moudleId", "bcAddMod", "typeFlag", "BCADD").getString("msg"));

        // a deleted copy comes back with its own row and name
        String busId = busId("bcAddMod", "BCADD-1");
        // The copy is renamed before it is deleted, so the restore below can be seen keeping these
        // values.
        call("/sys/buscode/updatecode", token, "busCodeId", busId, "codeName", "业务一", "busCodeMapIdent", "M1");
        call("/sys/buscode/delbuscode", token, "busCodeIds", busId);
        // No new copy is made (data 0); the soft-deleted row is revived with its own id and name,
        // and the module still has three rows.
        assertEquals(0, call("/sys/buscode/addcode", token, "moudleId", "bcAddMod", "typeFlag", "BCADD",
                "codeIds", ids.split(",")[0]).getIntValue("data"));
        Map<String, Object> restored = row("SELECT * FROM zzb_sys_buscode_code WHERE id=?", busId);
        assertEquals("0", restored.get("del_flag"));
        assertEquals("业务一", restored.get("buscode_name"));
        assertEquals(3, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_buscode_code WHERE moudle_id='bcAddMod'", Integer.class));
    }

    @Test
    void updateCodeChangesTheCopyAndItsCacheEntry() throws Exception {
        String token = loginAdmin();
        String ids = addCodes(token, "BCUPD", "1", "", "2", "");
        call("/sys/buscode/addcode", token, "moudleId", "bcUpdMod", "typeFlag", "BCUPD", "codeIds", ids);
        String busId = busId("bcUpdMod", "BCUPD-1");

        // The new sort of 9 moves BCUPD-1 behind BCUPD-2, whose sort is 2, in the cache order
        // checked below.
        JSONObject answer = call("/sys/buscode/updatecode", token, "busCodeId", busId, "codeName", "业务名",
                "busCodeMapIdent", "X1", "sort", "9");
        assertEquals(1, answer.getIntValue("data"));
        Map<String, Object> copy = row("SELECT * FROM zzb_sys_buscode_code WHERE id=?", busId);
        assertEquals("业务名", copy.get("buscode_name"));
        assertEquals("X1", copy.get("code_map_ident"));
        assertEquals(9, ((Number) copy.get("sort")).intValue());
        Map<String, SysCode> cache = busCache("bcUpdMod", "BCUPD");
        assertEquals("[BCUPD-2, BCUPD-1]", new ArrayList<>(cache.keySet()).toString());
        assertEquals("业务名", cache.get("BCUPD-1").getCodeName());
        assertEquals("X1", cache.get("BCUPD-1").getCodeMapIdent());

        // A missing busCodeMapIdent is refused.
        assertEquals("业务码值映射不能为空",
                call("/sys/buscode/updatecode", token, "busCodeId", busId, "codeName", "x").getString("msg"));
    }

    @Test
    void delBusCodeSoftDeletesTheCopiesAndDropsThemFromTheCache() throws Exception {
        String token = loginAdmin();
        String ids = addCodes(token, "BCDEL", "1", "", "2", "", "3", "");
        call("/sys/buscode/addcode", token, "moudleId", "bcDelMod", "typeFlag", "BCDEL", "codeIds", ids);
        String busIds = busId("bcDelMod", "BCDEL-1") + "," + busId("bcDelMod", "BCDEL-2");

        // The copies are soft-deleted (del_flag '1') and drop out of the cache.
        assertEquals(OK, call("/sys/buscode/delbuscode", token, "busCodeIds", busIds).getIntValue("status"));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_buscode_code WHERE moudle_id='bcDelMod' AND del_flag='1'", Integer.class));
        assertEquals("[BCDEL-3]", new ArrayList<>(busCache("bcDelMod", "BCDEL").keySet()).toString());
        call("/sys/buscode/delbuscode", token, "busCodeIds", busId("bcDelMod", "BCDEL-3"));
        // When the last copy goes, the type's whole cache entry goes too.
        assertNull(busCache("bcDelMod", "BCDEL"));
        assertEquals("选取字典不能为空", call("/sys/buscode/delbuscode", token).getString("msg"));
    }

    @Test
    void renamingAPlatformCodeRenamesItsCopiesAndAnIdentInBusinessUseStays() throws Exception {
        String token = loginAdmin();
        // Root P and C under P, both copied to the module.
        String ids = addCodes(token, "BCREN", "P", "", "C", "P");
        call("/sys/buscode/addcode", token, "moudleId", "bcRenMod", "typeFlag", "BCREN", "codeIds", ids);
        String parentId = ids.split(",")[0];

        // Same ident with a new name: the copy and its cache entry take the new name.
        JSONObject renamed = call("/sys/code/update", token, "id", parentId, "codeIdent", "P", "codeName", "新父");
        assertEquals(OK, renamed.getIntValue("status"), renamed.toJSONString());
        assertEquals("新父", row("SELECT buscode_name FROM zzb_sys_buscode_code WHERE id=?", busId("bcRenMod", "BCREN-1")).get("buscode_name"));
        assertEquals("新父", busCache("bcRenMod", "BCREN").get("BCREN-1").getCodeName());

        // the module's copy of C hangs under P, so P's ident may not change
        JSONObject refused = call("/sys/code/update", token, "id", parentId, "codeIdent", "P2", "codeName", "新父");
        assertEquals(FAIL, refused.getIntValue("status"));
        assertEquals("当前码值已经被业务系统应用，不允许修改保存值", refused.getString("msg"));
        // After the refusal the platform code still has ident P; the id is an integer column, so
        // it is passed as an Integer.
        assertEquals("P", row("SELECT code_ident FROM zzb_sys_code WHERE id=?", Integer.valueOf(parentId)).get("code_ident"));
    }

    @Test
    void deletingAPlatformCodeDeletesItsCopies() throws Exception {
        String token = loginAdmin();
        String ids = addCodes(token, "BCCDL", "1", "", "2", "");
        call("/sys/buscode/addcode", token, "moudleId", "bcCdlMod", "typeFlag", "BCCDL", "codeIds", ids);

        // Deleting platform code 2 soft-deletes its copy, and the cache and codelist keep only
        // BCCDL-1.
        assertEquals(OK, call("/sys/code/delete", token, "id", ids.split(",")[1]).getIntValue("status"));
        assertEquals("1", row("SELECT del_flag FROM zzb_sys_buscode_code WHERE id=?", busId("bcCdlMod", "BCCDL-2")).get("del_flag"));
        Map<String, SysCode> cache = busCache("bcCdlMod", "BCCDL");
        assertEquals("[BCCDL-1]", new ArrayList<>(cache.keySet()).toString());
        assertTrue(strings(call("/sys/buscode/codelist", token, "moudleId", "bcCdlMod", "typeFlag", "BCCDL")
                .getJSONArray("data"), "code").equals(java.util.Collections.singletonList("BCCDL-1")));
    }

    @Test
    void theSeededUnitTypesAndLevelsStayApartInOneModule() throws Exception {
        String token = loginAdmin();
        // Both seeded types have codes with idents 1 and 3, so the module holds two copies with
        // the same idents in different types.
        for (String type : new String[] {"B0194", "JGCJ"}) {
            call("/sys/buscode/addcode", token, "moudleId", "bcSeedMod", "typeFlag", type, "codeIds", codeId(type, "1") + "," + codeId(type, "3"));
        }
        assertEquals(4, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_buscode_code WHERE moudle_id='bcSeedMod' AND del_flag='0'", Integer.class));

        // Deleting JGCJ code 3 must delete only the JGCJ copy and keep B0194-3, which has the same
        // ident.
        assertEquals(OK, call("/sys/code/delete", token, "id", codeId("JGCJ", "3")).getIntValue("status"));
        assertEquals("1", row("SELECT del_flag FROM zzb_sys_buscode_code WHERE id=?", busId("bcSeedMod", "JGCJ-3")).get("del_flag"));
        assertEquals("0", row("SELECT del_flag FROM zzb_sys_buscode_code WHERE id=?", busId("bcSeedMod", "B0194-3")).get("del_flag"));
    }
}
