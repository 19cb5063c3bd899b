/*
 * Drives the dictionary, code-type, configuration and config-type endpoints over HTTP as the
 * administrator, then checks the database rows and the platform cache they leave behind. Each test
 * logs in with loginAdmin, posts name/value pairs through call, and reads rows back with row or
 * jdbc so that a response and the stored state are checked together. Every test works on its own
 * type flags and config keys, so tests do not see each other's data. Tests that change shared rows
 * or caches undo the change in a finally block so later tests see the starting state.
 */
package com.telvirel.aizzbplatformcenter.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvirel.aizzbconfig.cache.PlatformCacheUtils;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;
import com.telvirel.aizzbweb.ContextTestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Code dictionary (/sys/code), code types (/sys/codetype), configuration (/sys/config), config
 * types (/sys/configtype), native places and the auto-deploy URL, driven over HTTP as the
 * administrator.
 */
class CodeAndConfigTest extends ContextTestBase {

    /**
     * The API answers with these status values. Every test compares the response's "status" field
     * against them instead of against a boolean.
     */
    private static final int OK = 20;
    private static final int FAIL = 40;

    /**
     * Builds the name/value pairs for a code-type add, with typeName always derived from the flag.
     * Extra pairs are appended in order. For example, addType(t, "CTADD1", "codeSort", "901")
     * sends six values: typeFlag, CTADD1, typeName, CTADD1名称, codeSort, 901. The derived name is
     * what the refusal messages quote in brackets later.
     */
    private JSONObject addType(String token, String typeFlag, String... more) throws Exception {
        // The array length is the four fixed slots plus the extra pairs, so arraycopy starts at
        // index 4 and never overlaps the fixed entries.
        String[] args = new String[4 + more.length];
        args[0] = "typeFlag";
        args[1] = typeFlag;
        args[2] = "typeName";
        args[3] = typeFlag + "名称";
        System.arraycopy(more, 0, args, 4, more.length);
        return call("/sys/codetype/add", token, args);
    }

    /**
     * Posts one code with a name derived from the ident, so "21" is stored as 名21. A null parent
     * is sent as an empty string, which the server stores as a root with parent_ident "0".
     */
    private JSONObject addCode(String token, String typeFlag, String ident, String parentIdent) throws Exception {
        return call("/sys/code/add", token, "typeFlag", typeFlag, "codeIdent", ident, "codeName", "名" + ident,
                "parentIdent", parentIdent == null ? "" : parentIdent);
    }

    /**
     * Reads the live row for a type and ident. Soft-deleted rows are excluded, so after a rename
     * the old ident no longer matches.
     */
    private Map<String, Object> code(String typeFlag, String ident) {
        return row("SELECT * FROM zzb_sys_code WHERE type_flag=? AND code_ident=? AND del_flag='0'", typeFlag, ident);
    }

    /**
     * JdbcTemplate.queryForObject throws if no live type has this flag and fails if there is more
     * than one, so callers need exactly one live type per flag. The Integer is unboxed to int.
     */
    private int typeId(String typeFlag) {
        return jdbc.queryForObject("SELECT id FROM zzb_sys_code_type WHERE type_flag=? AND del_flag='0'", Integer.class, typeFlag);
    }

    /**
     * Collects one field from each object in a JSON array, in array order. An empty array gives an
     * empty list, and a missing field gives null. Tests compare the list's toString to check order
     * and content in one assertion.
     */
    private static List<String> strings(JSONArray array, String field) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            values.add(array.getJSONObject(i).getString(field));
        }
        return values;
    }

    // ---- code dictionary -------------------------------------------------------------------

    @Test
    void addNumbersCodesByParentAndRefreshesTheCodeCache() throws Exception {
        // Roots and children are numbered by insertion order within their parent. Ident 10 becomes
        // CCADD-1 and 20 becomes CCADD-2, while 11 and 12 under 10 become CCADD-1-1 and CCADD-1-2.
        // This numbering is independent of the idents' own values.
        String token = loginAdmin();
        assertEquals(OK, addCode(token, "CCADD", "10", null).getIntValue("status"));
        assertEquals(OK, addCode(token, "CCADD", "20", "").getIntValue("status"));
        assertEquals(OK, addCode(token, "CCADD", "11", "10").getIntValue("status"));
        assertEquals(OK, addCode(token, "CCADD", "12", "10").getIntValue("status"));
        assertEquals(OK, addCode(token, "CCADD", "21", "20").getIntValue("status"));

        assertEquals("CCADD-1", code("CCADD", "10").get("code"));
        assertEquals("CCADD-2", code("CCADD", "20").get("code"));
        assertEquals("CCADD-1-1", code("CCADD", "11").get("code"));
        assertEquals("CCADD-1-2", code("CCADD", "12").get("code"));
        assertEquals("CCADD-2-1", code("CCADD", "21").get("code"));
        assertEquals("0", code("CCADD", "20").get("parent_ident"));

        // The "code" cache holds one map per type flag, keyed by the generated code. Its size of 5
        // shows that every add refreshed it, not only the first.
        @SuppressWarnings("unchecked")
        Map<String, SysCode> cached = (Map<String, SysCode>) PlatformCacheUtils.hget("code", "CCADD");
        assertEquals("名21", cached.get("CCADD-2-1").getCodeName());
        assertEquals(5, cached.size());
    }

    @Test
    void addRefusesADuplicateIdentInTheTypeAndABlankName() throws Exception {
        // Ident uniqueness is scoped to the type flag. The same ident under CCDUP2 is accepted,
        // and the count at the end shows the refused blank-name add wrote no row.
        String token = loginAdmin();
        assertEquals(OK, addCode(token, "CCDUP", "01", null).getIntValue("status"));
        JSONObject dup = addCode(token, "CCDUP", "01", null);
        assertEquals(FAIL, dup.getIntValue("status"));
        assertEquals("保存值已使用", dup.getString("msg"));
        // the same ident in another type is fine
        assertEquals(OK, addCode(token, "CCDUP2", "01", null).getIntValue("status"));

        // codeName is left out entirely here, so the name check runs on a missing value rather
        // than an empty string.
        JSONObject blank = call("/sys/code/add", token, "typeFlag", "CCDUP", "codeIdent", "02");
        assertEquals(FAIL, blank.getIntValue("status"));
        assertEquals("码值名称不能为空", blank.getString("msg"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_code WHERE type_flag='CCDUP'", Integer.class));
    }

    @Test
    void updateRenamesRepointsChildrenAndRefreshesTheCache() throws Exception {
        // CCUPD2 repeats the idents A and A1, so the test can show that repointing children stays
        // inside the updated code's type.
        String token = loginAdmin();
        addCode(token, "CCUPD", "A", null);
        addCode(token, "CCUPD", "A1", "A");
        addCode(token, "CCUPD", "B", null);
        addCode(token, "CCUPD2", "A", null);
        addCode(token, "CCUPD2", "A1", "A");
        // The id comes from the database because the add response is not used for it. update is
        // addressed by id, not by type and ident.
        Object id = code("CCUPD", "A").get("id");

        JSONObject answer = call("/sys/code/update", token, "id", id.toString(), "codeIdent", "AA",
                "codeName", "新名称", "codeSort", "7");
        assertEquals(OK, answer.getIntValue("status"), answer.toJSONString());
        assertEquals("success", answer.getString("data"));
        Map<String, Object> updated = code("CCUPD", "AA");
        assertEquals("新名称", updated.get("code_name"));
        assertEquals(7, ((Number) updated.get("code_sort")).intValue());
        // Renaming A to AA rewrites parent_ident on A's children in CCUPD only. The CCUPD2 child
        // still points at A.
        assertEquals("AA", code("CCUPD", "A1").get("parent_ident"));
        assertEquals("A", code("CCUPD2", "A1").get("parent_ident"));
        @SuppressWarnings("unchecked")
        Map<String, SysCode> cached = (Map<String, SysCode>) PlatformCacheUtils.hget("code", "CCUPD");
        // The cache key is the generated code CCUPD-1, which stays the same across the ident
        // change, so the cached entry carries the new name.
        assertEquals("新名称", cached.get("CCUPD-1").getCodeName());

        // Moving AA onto ident B, which is already live in the same type, is refused with the
        // duplicate-in-type message.
        JSONObject dup = call("/sys/code/update", token, "id", id.toString(), "codeIdent", "B", "codeName", "x");
        assertEquals(FAIL, dup.getIntValue("status"));
        assertEquals("当前类型下码值保存值重复", dup.getString("msg"));
        // Without an id the update fails, even though the ident and name alone would be valid.
        assertEquals(FAIL, call("/sys/code/update", token, "codeIdent", "AA", "codeName", "x").getIntValue("status"));
    }

    @Test
    void listIsFlatOrOneLevelWithChildFlags() throws Exception {
        // The list has two modes: without parentIdent it returns every code of the type, and with
        // one it returns only that level.
        String token = loginAdmin();
        addCode(token, "CCLST", "1", null);
        addCode(token, "CCLST", "2", null);
        addCode(token, "CCLST", "11", "1");

        JSONObject flat = call("/sys/code/list", token, "typeFlag", "CCLST");
        assertEquals(OK, flat.getIntValue("status"));
        assertEquals(3, flat.getJSONArray("data").size());

        // Roots come back in insertion order. childFlag is "1" for code 1, which has child 11, and
        // "0" for code 2, which has no children.
        JSONArray roots = call("/sys/code/list", token, "typeFlag", "CCLST", "parentIdent", "0").getJSONArray("data");
        assertEquals(2, roots.size());
        assertEquals("1", roots.getJSONObject(0).getString("codeIdent"));
        assertEquals("1", roots.getJSONObject(0).getString("childFlag"));
        assertEquals("0", roots.getJSONObject(1).getString("childFlag"));
        JSONArray children = call("/sys/code/list", token, "typeFlag", "CCLST", "parentIdent", "1").getJSONArray("data");
        assertEquals(strings(children, "code").toString(), "[CCLST-1-1]");

        // typeFlag is required in both modes, and a call with no parameters fails with the
        // parameter error message.
        JSONObject noType = call("/sys/code/list", token);
        assertEquals(FAIL, noType.getIntValue("status"));
        assertEquals("参数异常", noType.getString("msg"));
    }

    @Test
    void disabledCodesLeaveGetCodeByTypeButStayInTheList() throws Exception {
        String token = loginAdmin();
        addCode(token, "CCDIS", "1", null);
        addCode(token, "CCDIS", "2", null);
        addCode(token, "CCDIS", "3", null);
        // updateDisableFlag takes a comma-joined id list. Here it disables codes 1 and 2 together
        // and leaves code 3.
        String ids = code("CCDIS", "1").get("id") + "," + code("CCDIS", "2").get("id");

        assertEquals(OK, call("/sys/code/updateDisableFlag", token, "disableFlag", "1", "ids", ids).getIntValue("status"));
        assertEquals("1", code("CCDIS", "2").get("disable_flag"));
        // getCodeByType filters out disabled codes, while /sys/code/list still returns all three,
        // so disabling is not a delete.
        JSONArray live = call("/sys/code/getCodeByType", token, "typeFlag", "CCDIS").getJSONArray("data");
        assertEquals("[3]", strings(live, "codeIdent").toString());
        assertEquals(3, call("/sys/code/list", token, "typeFlag", "CCDIS").getJSONArray("data").size());
    }

    @Test
    void getInnerCodeByTypeReadsTheInnerTable() throws Exception {
        String token = loginAdmin();
        // Rows are inserted straight into zzb_sys_code_inner, so this test does not depend on any
        // add endpoint.
        jdbc.update("INSERT INTO zzb_sys_code_inner (id, type, code, value) VALUES ('ccinner1','ccInner','a','甲'),('ccinner2','ccInner','b','乙')");
        JSONArray rows = call("/sys/code/getInnerCodeByType", token, "typeFlag", "ccInner").getJSONArray("data");
        assertEquals("[甲, 乙]", strings(rows, "value").toString());
        // Without typeFlag the endpoint returns more than one type's rows. The check uses >= 2
        // because the table may already hold rows besides the two inserted here.
        assertTrue(call("/sys/code/getInnerCodeByType", token).getJSONArray("data").size() >= 2);
    }

    @Test
    void deleteRefusesWhileLiveChildrenExist() throws Exception {
        String token = loginAdmin();
        addCode(token, "CCDEL", "P", null);
        addCode(token, "CCDEL", "C", "P");
        String parentId = code("CCDEL", "P").get("id").toString();
        String childId = code("CCDEL", "C").get("id").toString();

        // A parent with a live child cannot be deleted. The message names the parent by its
        // generated code.
        JSONObject refused = call("/sys/code/delete", token, "id", parentId);
        assertEquals(FAIL, refused.getIntValue("status"));
        assertEquals("[CCDEL-1]下码值存在，请删除后重试", refused.getString("msg"));

        assertEquals(OK, call("/sys/code/delete", token, "id", childId).getIntValue("status"));
        // Deleting the child refreshes the type's cache entry, which is left holding only the
        // parent's code.
        assertEquals("[CCDEL-1]", ((Map<?, ?>) PlatformCacheUtils.hget("code", "CCDEL")).keySet().toString());
        assertEquals(OK, call("/sys/code/delete", token, "id", parentId).getIntValue("status"));
        // Both deletes are soft: the rows stay with del_flag '1', and the count of 2 confirms
        // neither row was removed.
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_code WHERE type_flag='CCDEL' AND del_flag='1'", Integer.class));
    }

    @Test
    void refreshBusCodeReloadsTheCommonConfigCache() throws Exception {
        String token = loginAdmin();
        try {
            // A soft-deleted row with the same key is added so the reload is shown to read only
            // live config rows. If it read the deleted row, the cached value would be "old".
            jdbc.update("INSERT INTO zzb_sys_config (id, config_key, config_value, del_flag) VALUES ('ccStatOld','statisticsSystem','old','1')");
            jdbc.update("INSERT INTO zzb_sys_config (id, config_key, config_value) VALUES ('ccStatSys','statisticsSystem','ccStat')");
            // Inserting through JDBC does not touch the cache, so the key is absent until
            // refreshBusCode reloads it.
            assertNull(PlatformCacheUtils.hget("common-config", "statisticsSystem"));
            assertEquals(OK, call("/sys/code/refreshBusCode", token).getIntValue("status"));
            assertEquals("ccStat", PlatformCacheUtils.hget("common-config", "statisticsSystem"));
        } finally {
            // The rows are removed and the cache is reloaded again, so the key is gone for later
            // tests even when an assertion above fails.
            jdbc.update("DELETE FROM zzb_sys_config WHERE id IN ('ccStatOld','ccStatSys')");
            call("/sys/code/refreshBusCode", token);
        }
        assertNull(PlatformCacheUtils.hget("common-config", "statisticsSystem"));
    }

    // ---- code types --------------------------------------------------------------------------

    @Test
    void codeTypesAreAddedListedAndRefusedWhenDuplicateOrBlank() throws Exception {
        // Types are ordered by codeSort, so CTADD1 (901) must be listed before CTADD2 (902).
        // indexOf >= 0 also makes sure CTADD1 is present at all.
        String token = loginAdmin();
        assertEquals(OK, addType(token, "CTADD1", "codeSort", "901").getIntValue("status"));
        assertEquals(OK, addType(token, "CTADD2", "codeSort", "902", "remarks", "备注").getIntValue("status"));
        // With no extras, addType repeats CTADD1's flag, which the server refuses as a duplicate.
        JSONObject dup = addType(token, "CTADD1");
        assertEquals(FAIL, dup.getIntValue("status"));
        assertEquals("码值类型标识重复", dup.getString("msg"));
        // Sending typeFlag without typeName is refused, so both fields are required on add.
        assertEquals(FAIL, call("/sys/codetype/add", token, "typeFlag", "CTADD3").getIntValue("status"));

        List<String> flags = strings(call("/sys/codetype/list", token).getJSONArray("data"), "typeFlag");
        assertTrue(flags.indexOf("CTADD1") >= 0 && flags.indexOf("CTADD1") < flags.indexOf("CTADD2"), flags.toString());
        // A type added without pid is stored as a root with pid "0", and the optional remarks pair
        // is saved as given.
        assertEquals("0", row("SELECT pid FROM zzb_sys_code_type WHERE type_flag='CTADD2'").get("pid"));
        assertEquals("备注", row("SELECT remarks FROM zzb_sys_code_type WHERE type_flag='CTADD2'").get("remarks"));
    }

    @Test
    void codeTypeFlagChangesOnlyWhileUnusedAndFree() throws Exception {
        String token = loginAdmin();
        // CTUPD1 gets a code while CTUPD2 stays empty. This covers both refusal reasons: the type
        // is in use, and the new flag is already taken.
        addType(token, "CTUPD1");
        addType(token, "CTUPD2");
        addCode(token, "CTUPD1", "1", null);
        String id1 = String.valueOf(typeId("CTUPD1"));
        String id2 = String.valueOf(typeId("CTUPD2"));

        JSONObject used = call("/sys/codetype/update", token, "id", id1, "typeFlag", "CTUPD9", "typeName", "n");
        assertEquals(FAIL, used.getIntValue("status"));
        // Refusal messages quote the type name, which addType derives as flag plus 名称.
        assertEquals("[CTUPD1名称]下码值存在，不能修改类别编码", used.getString("msg"));
        JSONObject taken = call("/sys/codetype/update", token, "id", id2, "typeFlag", "CTUPD1", "typeName", "n");
        assertEquals("[CTUPD2名称]修改的类别编码已被使用，不能修改类别编码", taken.getString("msg"));
        assertEquals("码值类型不能为空", call("/sys/codetype/update", token, "typeFlag", "x").getString("msg"));

        // Sending the same flag with a new name is allowed even though codes exist, so the in-use
        // check only blocks a real flag change.
        assertEquals(OK, call("/sys/codetype/update", token, "id", id1, "typeFlag", "CTUPD1", "typeName", "改名").getIntValue("status"));
        // An unused type may move to a free flag.
        assertEquals(OK, call("/sys/codetype/update", token, "id", id2, "typeFlag", "CTUPD8", "typeName", "新").getIntValue("status"));
        assertEquals("改名", row("SELECT type_name FROM zzb_sys_code_type WHERE id=?", Integer.valueOf(id1)).get("type_name"));
        assertEquals("CTUPD8", row("SELECT type_flag FROM zzb_sys_code_type WHERE id=?", Integer.valueOf(id2)).get("type_flag"));
    }

    @Test
    void codeTypeDeleteRefusesWhileChildTypesOrCodesExist() throws Exception {
        String token = loginAdmin();
        // CTDEL2 is made a child of CTDEL1 through pid, and CTDEL3 gets a code. These are the two
        // conditions that block a type delete.
        addType(token, "CTDEL1");
        String parentId = String.valueOf(typeId("CTDEL1"));
        addType(token, "CTDEL2", "pid", parentId);
        addType(token, "CTDEL3");
        addCode(token, "CTDEL3", "1", null);
        String withCodes = String.valueOf(typeId("CTDEL3"));
        String child = String.valueOf(typeId("CTDEL2"));

        assertEquals("[CTDEL1名称]下有字典类型存在，请删除后重试",
                call("/sys/codetype/delete", token, "id", parentId).getString("msg"));
        assertEquals("[CTDEL3名称]下码值存在，请删除后重试",
                call("/sys/codetype/delete", token, "id", withCodes).getString("msg"));
        // The child type has no codes and no children, so it can be deleted. The delete is soft,
        // and the type drops out of the list.
        assertEquals(OK, call("/sys/codetype/delete", token, "id", child).getIntValue("status"));
        assertEquals("1", row("SELECT del_flag FROM zzb_sys_code_type WHERE id=?", Integer.valueOf(child)).get("del_flag"));
        assertFalse(strings(call("/sys/codetype/list", token).getJSONArray("data"), "typeFlag").contains("CTDEL2"));
        // Once its only child is deleted, the parent no longer has a live child type and its
        // delete succeeds.
        assertEquals(OK, call("/sys/codetype/delete", token, "id", parentId).getIntValue("status"));
    }

    // ---- configuration ----------------------------------------------------------------------

    private String configId(String key) {
        // Only live rows match, so after a soft delete the key resolves to the newly added row, or
        // to none.
        return jdbc.queryForObject("SELECT id FROM zzb_sys_config WHERE config_key=? AND del_flag='0'", String.class, key);
    }

    @Test
    void configAddKeepsKeysUniqueAmongLiveRows() throws Exception {
        String token = loginAdmin();
        assertEquals(OK, call("/sys/config/add", token, "configKey", "ccAdd1", "configValue", "v1", "configName", "一").getIntValue("status"));
        assertEquals(OK, call("/sys/config/add", token, "configKey", "ccAdd2", "configValue", "v2", "showFlag", "0").getIntValue("status"));
        JSONObject dup = call("/sys/config/add", token, "configKey", "ccAdd1", "configValue", "x");
        assertEquals("参数键名重复", dup.getString("msg"));
        assertEquals("参数键名不能为空", call("/sys/config/add", token, "configValue", "x").getString("msg"));

        Map<String, Object> first = row("SELECT * FROM zzb_sys_config WHERE config_key='ccAdd1'");
        assertEquals("1", first.get("show_flag"));
        assertEquals("0", first.get("del_flag"));
        // The creator column is set by the server, not by a request parameter. The test pins it to
        // a fixed creator id.
        assertEquals("5d64e269e4b04714fe375fb3", first.get("create_by"));
        assertEquals("0", row("SELECT show_flag FROM zzb_sys_config WHERE config_key='ccAdd2'").get("show_flag"));

        // a deleted key may be used again
        call("/sys/config/delete", token, "ids", configId("ccAdd2"));
        // Key uniqueness only counts live rows, so a soft-deleted key can be added again.
        assertEquals(OK, call("/sys/config/add", token, "configKey", "ccAdd2", "configValue", "v3").getIntValue("status"));
    }

    @Test
    void configUpdateKeepsItsKeyButCannotTakeAnother() throws Exception {
        String token = loginAdmin();
        call("/sys/config/add", token, "configKey", "ccUpd1", "configValue", "a");
        call("/sys/config/add", token, "configKey", "ccUpd2", "configValue", "b");
        String id = configId("ccUpd1");

        // Saving a row under its own key passes the duplicate check, so updates that only change
        // the value work.
        assertEquals(OK, call("/sys/config/update", token, "id", id, "configKey", "ccUpd1", "configValue", "a2").getIntValue("status"));
        assertEquals("a2", row("SELECT config_value FROM zzb_sys_config WHERE id=?", id).get("config_value"));
        // Changing the key to one another live row already holds is refused.
        assertEquals("参数键名重复,不能修改",
                call("/sys/config/update", token, "id", id, "configKey", "ccUpd2").getString("msg"));
        assertEquals("配置ID不能为空", call("/sys/config/update", token, "configKey", "ccUpd1").getString("msg"));
    }

    @Test
    void configValuesAreReadAndWrittenByKey() throws Exception {
        String token = loginAdmin();
        call("/sys/config/add", token, "configKey", "ccByKey", "configValue", "old");

        // The by-key endpoints use "key" and "value" instead of configKey and configValue.
        // getConfigByKeyValue answers with the bare value, while getConfigByKey answers with the
        // whole row.
        assertEquals(OK, call("/sys/config/updateConfigByKey", token, "key", "ccByKey", "value", "new").getIntValue("status"));
        assertEquals("new", call("/sys/config/getConfigByKeyValue", token, "key", "ccByKey").getString("data"));
        JSONObject whole = call("/sys/config/getConfigByKey", token, "key", "ccByKey");
        assertEquals("new", whole.getJSONObject("data").getString("configValue"));

        // All three by-key endpoints answer an unknown key with the same not-found message instead
        // of an empty result.
        assertEquals("无此配置项", call("/sys/config/updateConfigByKey", token, "key", "ccNone", "value", "x").getString("msg"));
        assertEquals("无此配置项", call("/sys/config/getConfigByKey", token, "key", "ccNone").getString("msg"));
        assertEquals("无此配置项", call("/sys/config/getConfigByKeyValue", token, "key", "ccNone").getString("msg"));
        assertEquals("配置键值不能为空", call("/sys/config/updateConfigByKey", token, "value", "x").getString("msg"));
    }

    @Test
    void configListHidesUnshownAndDeletedRowsFromAnAdminAndMarksNotEditableKeys() throws Exception {
        String token = loginAdmin();
        // Four keys share one config type. ccList3 is hidden through showFlag 0 and ccList4 is
        // soft-deleted, so only ccList1 and ccList2 should be listed.
        call("/sys/config/add", token, "configKey", "ccList1", "configTypeId", "ccListType", "sort", "2");
        call("/sys/config/add", token, "configKey", "ccList2", "configTypeId", "ccListType", "sort", "1");
        call("/sys/config/add", token, "configKey", "ccList3", "configTypeId", "ccListType", "showFlag", "0");
        call("/sys/config/add", token, "configKey", "ccList4", "configTypeId", "ccListType");
        call("/sys/config/delete", token, "ids", configId("ccList4"));

        JSONArray rows = call("/sys/config/list", token, "configTypeId", "ccListType").getJSONArray("data");
        // Rows are ordered by ascending sort, so ccList2 (sort 1) comes before ccList1 (sort 2).
        assertEquals("[ccList2, ccList1]", strings(rows, "configKey").toString());
        assertEquals("1", rows.getJSONObject(0).getString("editFlag"));
        // the administrator xtgly is no super administrator: deptType (shown '0') stays hidden
        assertEquals("[]", strings(call("/sys/config/list", token, "configKey", "deptType").getJSONArray("data"), "configKey").toString());
        // Filtering by configKey returns just that key for a visible row.
        assertEquals("[ccList1]", strings(call("/sys/config/list", token, "configKey", "ccList1").getJSONArray("data"), "configKey").toString());
    }

    @Test
    void configDeleteIsSoftAndNeedsIds() throws Exception {
        String token = loginAdmin();
        call("/sys/config/add", token, "configKey", "ccDel1");
        call("/sys/config/add", token, "configKey", "ccDel2");
        String ids = configId("ccDel1") + "," + configId("ccDel2");
        JSONObject answer = call("/sys/config/delete", token, "ids", ids);
        // The response data is the number of rows deleted, two for two comma-joined ids.
        assertEquals(2, answer.getIntValue("data"));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_config WHERE config_key LIKE 'ccDel%' AND del_flag='1'", Integer.class));
        // Calling delete with no ids is refused with a message instead of deleting nothing.
        assertEquals("提交参数错误ID不能为空", call("/sys/config/delete", token).getString("msg"));
    }

    @Test
    void logSwitchesWriteTheirConfigRows() throws Exception {
        String token = loginAdmin();
        try {
            // The switches write fixed on/off values to the auditLogOnOff and optLogOnOff rows.
            // The finally block turns both back on, so later tests find logging enabled even if an
            // assertion fails.
            assertEquals(OK, call("/sys/config/closeAuditLog", token).getIntValue("status"));
            assertEquals(OK, call("/sys/config/closeOptLog", token).getIntValue("status"));
            assertEquals("off", row("SELECT config_value FROM zzb_sys_config WHERE config_key='auditLogOnOff'").get("config_value"));
            assertEquals("off", row("SELECT config_value FROM zzb_sys_config WHERE config_key='optLogOnOff'").get("config_value"));
        } finally {
            assertEquals(OK, call("/sys/config/openAuditLog", token).getIntValue("status"));
            assertEquals(OK, call("/sys/config/openOptLog", token).getIntValue("status"));
        }
        assertEquals("on", row("SELECT config_value FROM zzb_sys_config WHERE config_key='auditLogOnOff'").get("config_value"));
        assertEquals("on", row("SELECT config_value FROM zzb_sys_config WHERE config_key='optLogOnOff'").get("config_value"));
    }

    @Test
    void passwordConfigAnswersTheCachedPasswordSettings() throws Exception {
        String token = loginAdmin();
        JSONObject data = call("/sys/config/passwordConfig", token).getJSONObject("data");
        // The response renames the cached keys: weekPasswordOnOff comes back as
        // weekPasswordCheckOnOff, and pdNormalOrStrong as passwordNormalOrStrong. Comparing with
        // the cache rather than fixed values keeps the test independent of the seeded settings.
        assertEquals(PlatformCacheUtils.hget("common-config", "weekPasswordOnOff"), data.getString("weekPasswordCheckOnOff"));
        assertEquals(PlatformCacheUtils.hget("common-config", "weakpassword"), data.getString("weakpassword"));
        assertEquals(PlatformCacheUtils.hget("common-config", "pdNormalOrStrong"), data.getString("passwordNormalOrStrong"));
    }

    // ---- config types, native places, auto deploy -------------------------------------------

    @Test
    void configTypesAreAddedUpdatedListedAndDeletedOnlyWhenUnused() throws Exception {
        String token = loginAdmin();
        // Config types are listed by ascending sort, so ccType2 (90) comes before ccType1 (91)
        // even though it was added second.
        assertEquals(OK, call("/sys/configtype/add", token, "name", "ccType1", "sort", "91").getIntValue("status"));
        assertEquals(OK, call("/sys/configtype/add", token, "name", "ccType2", "sort", "90").getIntValue("status"));
        String id1 = jdbc.queryForObject("SELECT id FROM zzb_sys_config_type WHERE name='ccType1'", String.class);
        String id2 = jdbc.queryForObject("SELECT id FROM zzb_sys_config_type WHERE name='ccType2'", String.class);
        List<String> names = strings(call("/sys/configtype/list", token).getJSONArray("data"), "name");
        assertTrue(names.indexOf("ccType2") < names.indexOf("ccType1"), names.toString());

        assertEquals(OK, call("/sys/configtype/update", token, "id", id2, "name", "ccType2b").getIntValue("status"));
        assertEquals("ccType2b", row("SELECT name FROM zzb_sys_config_type WHERE id=?", id2).get("name"));
        // Update without an id is refused, with the same message config delete uses.
        assertEquals("提交参数错误ID不能为空", call("/sys/configtype/update", token, "name", "x").getString("msg"));

        // A live config row pointing at ccType1 blocks its delete. ccType2b has no rows, so its
        // delete succeeds softly and it drops out of the list.
        call("/sys/config/add", token, "configKey", "ccTyped", "configTypeId", id1);
        assertEquals("改类别下存在在使用配置", call("/sys/configtype/delete", token, "id", id1).getString("msg"));
        assertEquals("success", call("/sys/configtype/delete", token, "id", id2).getString("data"));
        assertEquals("1", row("SELECT del_flag FROM zzb_sys_config_type WHERE id=?", id2).get("del_flag"));
        assertFalse(strings(call("/sys/configtype/list", token).getJSONArray("data"), "name").contains("ccType2b"));
    }

    @Test
    void nativeListSearchesTheShowName() throws Exception {
        String token = loginAdmin();
        // The keyword matches anywhere in showName, as 浙江省 shows. The result is sorted first
        // because the endpoint's order is not asserted.
        List<String> names = strings(call("/sys/native/list", token, "keyword", "江").getJSONArray("data"), "showName");
        names.sort(null);
        assertEquals("[江苏省, 江西省, 浙江省, 黑龙江省]", names.toString());
        // This checks only how many names contain the keyword, not which ones.
        assertEquals(5, call("/sys/native/list", token, "keyword", "自治区").getJSONArray("data").size());
    }

    @Test
    void autoDeployAnswersTheConfiguredUrlOrAsksForIt() throws Exception {
        String token = loginAdmin();
        // The endpoint is called with no token. Before the key exists it fails with a message that
        // names the missing autoDeployUrl key.
        JSONObject missing = call("/sys/autoDeploy/get", null);
        assertEquals(FAIL, missing.getIntValue("status"));
        assertTrue(missing.getString("msg").contains("autoDeployUrl"), missing.getString("msg"));

        call("/sys/config/add", token, "configKey", "autoDeployUrl", "configValue", "http://10.1.1.1:8090/");
        try {
            JSONObject answer = call("/sys/autoDeploy/get", null);
            assertEquals(OK, answer.getIntValue("status"));
            assertEquals("http://10.1.1.1:8090/", answer.getString("data"));
        } finally {
            // The key is deleted in finally so it does not leak into other tests. The last call
            // shows the endpoint reads the live config rather than a value kept from the earlier
            // call.
            call("/sys/config/delete", token, "ids", configId("autoDeployUrl"));
        }
        assertEquals(FAIL, call("/sys/autoDeploy/get", null).getIntValue("status"));
    }
}
