/*
 * Drives the logging features end to end against the running server, using the base class's call
 * and login helpers, and then reads the zzb_sys_loginfo table through jdbc to see what was
 * written. The helpers build on one another: addUser creates accounts as the administrator,
 * ordinaryUser logs them in, list sends a listing with fixed biz and page-size filters, and sheet
 * reads an exported workbook. Tests share the database, so every user, department and row key is
 * made distinct with unique. Tests that flip a config switch or the ConfigBean flag put it back in
 * a finally block, so the next test sees the defaults. The nested ItemController supplies the
 * annotated /logtest endpoints that the difference-log and thrown-error tests call.
 */
package com.telvirel.aizzbplatformcenter.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbconfig.config.ConfigBean;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.scheduled.TimeDelLogTask;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;
import com.telvirel.aizzbweb.ContextTestBase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Data;
import net.lingala.zip4j.core.ZipFile;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Audit and operation logs driven over HTTP: the rows LoginfoAspect writes, the two listings, the
 * exports, /addSystemLog, the retention task, the container log download and the file log; then
 * the rules they rest on (who sees which rows, the switches, the error text, the difference text).
 */
class LogTest extends ContextTestBase {

    /**
     * The values of the "status" field that the assertions compare with: OK for an accepted call,
     * FAIL for a refused one.
     */
    static final int OK = 20;
    static final int FAIL = 40;
    /**
     * Users made by addUser are sent without a password, and ordinaryUser and the tests then log
     * them in with this one.
     */
    static final String PASSWORD = "Aizzb@123456";
    /**
     * Appended by unique, so two names built from the same nanoTime remainder still differ.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    private static final RestTemplate HTTP = new RestTemplate();

    static {
        // This handler reports no response as an error, so 4xx and 5xx answers come back as
        // entities instead of exceptions; the 404 and 500 assertions below depend on that.
        HTTP.setErrorHandler(new DefaultResponseErrorHandler() {
            @Override
            public boolean hasError(org.springframework.http.client.ClientHttpResponse response) {
                return false;
            }
        });
    }

    /**
     * Takes the nanoTime remainder modulo 100,000,000 in base 36, at most six characters, then the
     * sequence number. For example, prefix "D" with remainder 12345 on the first call gives "D" +
     * "9ix" + "1" = "D9ix1".
     */
    static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000000L, 36) + SEQ.incrementAndGet();
    }

    static String url(String path) {
        // local.server.port holds the port the embedded server actually bound, so the URLs work
        // when that port is chosen at random.
        return "http://localhost:" + context.getEnvironment().getProperty("local.server.port") + path;
    }

    /** Adds a user through /sys/user/add as the administrator and answers its id. */
    String addUser(String userName, String personType, String isAdmin, String dept) throws Exception {
        // The department goes in b000 as {"zzb":dept}, or "{}" when dept is null, as it is for the
        // auditor and the security officer. Every showname is "名" plus the user name, which the
        // translated listing and the export check.
        JSONObject answer = call("/sys/user/add", loginAdmin(), "userName", userName, "showname", "名" + userName,
                "personType", personType, "isAdmin", isAdmin, "b000", dept == null ? "{}" : "{\"zzb\":\"" + dept + "\"}");
        assertEquals(OK, answer.getIntValue("status"), answer.toJSONString());
        // The id is read back by user name, limited to rows whose del_flag is '0'.
        return jdbc.queryForObject("SELECT id FROM zzb_sys_user WHERE user_name=? AND del_flag='0'", String.class, userName);
    }

    /** An ordinary user of the department, logged in: answers its token. */
    String ordinaryUser(String userName, String dept) throws Exception {
        addUser(userName, "user", "0", dept);
        return login(userName, PASSWORD);
    }

    List<Map<String, Object>> rowsOf(String userId) {
        // Oldest first, so a fresh user's login row is at index 0 and each later logged call
        // follows in order; the tests read the rows by index.
        return jdbc.queryForList("SELECT * FROM zzb_sys_loginfo WHERE create_by=? ORDER BY create_time, id", userId);
    }

    /** The rows of a listing, failing unless it answers 20. */
    JSONArray list(String url, String token, String... filters) throws Exception {
        // The fixed pairs biz=sys and rows=100 come first, and the filters follow as name/value
        // pairs. For example, list(url, t, "userName", "x") sends biz, sys, rows, 100, userName,
        // x.
        String[] args = new String[4 + filters.length];
        args[0] = "biz";
        args[1] = "sys";
        args[2] = "rows";
        args[3] = "100";
        System.arraycopy(filters, 0, args, 4, filters.length);
        JSONObject answer = call(url, token, args);
        assertEquals(OK, answer.getIntValue("status"), answer.toJSONString());
        // A missing data field becomes an empty array, so callers can assert a count of zero.
        return answer.getJSONArray("data") == null ? new JSONArray() : answer.getJSONArray("data");
    }

    /**
     * Gathers one field from each row, in row order; a row without the field adds null.
     */
    static List<String> values(JSONArray rows, String field) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            values.add(rows.getJSONObject(i).getString(field));
        }
        return values;
    }

    void setConfig(String key, String value) {
        // Only the table row is changed here. refreshCommonUseKey is then called on the live bean,
        // so the server's next request runs with the new value.
        jdbc.update("UPDATE zzb_sys_config SET config_value=? WHERE config_key=? AND del_flag='0'", value, key);
        context.getBean(SysConfigService.class).refreshCommonUseKey();
    }

    /**
     * Posts the raw JSON body without a token. The forwarded-for header is the address that the
     * row's ip column is expected to hold.
     */
    JSONObject addSystemLog(String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("x-forwarded-for", "10.9.8.7");
        return JSON.parseObject(HTTP.postForObject(url("/sys/loginfo/addSystemLog"),
                new HttpEntity<>(json.getBytes(StandardCharsets.UTF_8), headers), String.class));
    }

    /** GETs a file under the web root without a token. */
    ResponseEntity<byte[]> download(String path) {
        // encode() percent-encodes the Chinese file names before the GET.
        URI uri = UriComponentsBuilder.fromHttpUrl(url(path)).build().encode().toUri();
        return HTTP.exchange(uri, HttpMethod.GET, null, byte[].class);
    }

    /**
     * The header row is included, so an export with a single data row gives two lists, and one
     * with no data gives one.
     */
    static List<List<String>> sheet(byte[] xlsx) throws Exception {
        List<List<String>> rows = new ArrayList<>();
        try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(xlsx))) {
            Sheet sheet = workbook.getSheetAt(0);
            // Every export tested here names its first sheet this way.
            assertEquals("日志信息", sheet.getSheetName());
            DataFormatter format = new DataFormatter();
            for (Row row : sheet) {
                List<String> cells = new ArrayList<>();
                row.forEach(cell -> cells.add(format.formatCellValue(cell)));
                rows.add(cells);
            }
        }
        return rows;
    }

    // ---- jobs ----

    @Test
    void theAspectWritesAnAuditRowForTheAdministratorAndAnOptRowForAUser() throws Exception {
        // The administrator's /sys/user/add inside ordinaryUser writes the audit row checked next;
        // the newest "新增用户" row by the administrator is the one for this user.
        String dept = unique("D");
        String name = unique("lg");
        String token = ordinaryUser(name, dept);
        String userId = jdbc.queryForObject("SELECT id FROM zzb_sys_user WHERE user_name=?", String.class, name);
        String adminId = jdbc.queryForObject("SELECT id FROM zzb_sys_user WHERE user_name=?", String.class, ADMIN);

        Map<String, Object> added = jdbc.queryForMap("SELECT * FROM zzb_sys_loginfo WHERE create_by=? AND log_content='新增用户' "
                + "ORDER BY create_time DESC, id DESC LIMIT 1", adminId);
        assertEquals("audit", added.get("log_type"));
        assertEquals("admin", added.get("opt_person_type"));
        assertEquals("用户管理", added.get("module"));
        assertEquals("insert", added.get("opt_type"));
        assertEquals("sys", added.get("biz"));
        // Calls reach localhost without a forwarded-for header, so the direct client address is
        // recorded.
        assertEquals("127.0.0.1", added.get("ip"));

        // After this listing the user has exactly two rows: the login at index 0 and the listing
        // at index 1. The listing carries the user's department in log_extra_filter and no
        // log_desc, because it succeeded.
        list("/sys/loginfo/getPageListOptLog", token);
        List<Map<String, Object>> rows = rowsOf(userId);
        assertEquals(2, rows.size(), rows.toString());
        assertEquals("login", rows.get(0).get("opt_type"));
        assertEquals("opt", rows.get(0).get("log_type"));
        assertEquals("分页查询操作日志", rows.get(1).get("log_content"));
        assertEquals("user", rows.get(1).get("opt_person_type"));
        assertEquals("opt", rows.get(1).get("log_type"));
        assertEquals(dept, rows.get(1).get("log_extra_filter"));
        assertNull(rows.get(1).get("log_desc"));
    }

    @Test
    void theListingsAnswerTheRowsTranslated() throws Exception {
        String name = unique("lt");
        String token = ordinaryUser(name, unique("D"));
        // This gives the user a second row. With rows=1, the administrator's page then reports
        // total 2 and returns only the newest row.
        call("/sys/loginfo/getPageListOptLog", token, "biz", "sys");

        JSONObject page = call("/sys/loginfo/getPageListOptLog", loginAdmin(), "biz", "sys", "userName", name, "rows", "1");
        assertEquals(OK, page.getIntValue("status"), page.toJSONString());
        assertEquals(2, page.getIntValue("total"));
        assertEquals(1, page.getJSONArray("data").size());
        JSONObject newest = page.getJSONArray("data").getJSONObject(0);
        assertEquals("分页查询操作日志", newest.getString("logContent"));
        assertEquals(name, newest.getString("userName"));
        assertEquals("基础管理系统", newest.getString("bizTextName"));
        assertEquals("查询", newest.getString("optTypeTextName"));
        assertEquals("操作日志", newest.getString("logTypeTextName"));
        assertEquals("名" + name, newest.getString("createByTextName"));
    }

    @Test
    void theExportAnswersAReadableXlsxServedAtTheAnsweredPath() throws Exception {
        String name = unique("lx");
        ordinaryUser(name, unique("D"));
        // The answer's data is a path under static. The filter on userName leaves only the user's
        // login row.
        JSONObject answer = call("/sys/loginfo/exportOptLog", loginAdmin(), "biz", "sys", "userName", name);
        assertEquals(OK, answer.getIntValue("status"), answer.toJSONString());
        String path = answer.getString("data");
        assertTrue(path.matches("static/temp/logExcel/日志文件\\d+\\.xlsx"), path);

        ResponseEntity<byte[]> file = download("/" + path);
        assertEquals(200, file.getStatusCodeValue());
        List<List<String>> rows = sheet(file.getBody());
        assertEquals("业务系统", rows.get(0).get(1));
        assertEquals(2, rows.size(), rows.toString());
        assertEquals("基础管理系统", rows.get(1).get(1));
        // The user cell shows the display name, a line break, the user name in brackets, and a
        // final line break.
        assertEquals("名" + name + "\n(" + name + ")\n", rows.get(1).get(2));
        assertEquals("登录", rows.get(1).get(7));
    }

    @Test
    void withTheSecretSwitchAndAPasswordTheExportIsAnEncryptedZip(@TempDir File dir) throws Exception {
        String name = unique("lz");
        ordinaryUser(name, unique("D"));
        ConfigBean configBean = context.getBean(ConfigBean.class);
        // The flag sits on a shared bean, so it is reset in finally even if the call throws; the
        // other export tests expect a plain xlsx.
        configBean.bmbSwitch = true;
        JSONObject answer;
        try {
            answer = call("/sys/loginfo/exportOptLog", loginAdmin(), "biz", "sys", "userName", name, "password", "Zip@2024");
        } finally {
            configBean.bmbSwitch = false;
        }
        String path = answer.getString("data");
        assertTrue(path.matches("static/temp/logExcel/日志文件\\d+\\.zip"), path);
        ResponseEntity<byte[]> file = download("/" + path);
        assertEquals(200, file.getStatusCodeValue());
        // Removing "static" and switching the suffix checks that no xlsx is served beside the zip.
        // For example, "static/temp/logExcel/日志文件1.zip" becomes "/temp/logExcel/日志文件1.xlsx", which
        // must answer 404.
        assertEquals(404, download(path.substring("static".length()).replace(".zip", ".xlsx")).getStatusCodeValue());

        // zip4j reads from a file, so the body is written into the temporary folder first, and the
        // password must be set before extractAll.
        File zip = new File(dir, "log.zip");
        Files.write(zip.toPath(), file.getBody());
        ZipFile zipFile = new ZipFile(zip);
        assertTrue(zipFile.isEncrypted());
        zipFile.setPassword("Zip@2024");
        zipFile.extractAll(dir.getPath());
        File[] xlsx = dir.listFiles((d, n) -> n.endsWith(".xlsx"));
        assertEquals(1, xlsx.length);
        assertEquals("登录", sheet(Files.readAllBytes(xlsx[0].toPath())).get(1).get(7));
    }

    @Test
    void addSystemLogAddsTheRowPostedByAnotherSystem() {
        // createBy is a fresh string, not a user id, so rowsOf(by) finds only the posted row.
        String by = unique("ext");
        JSONObject answer = addSystemLog("{\"logContent\":\"外部写入\",\"logDesc\":\"完成\",\"biz\":\"data\",\"logType\":\"opt\","
                + "\"module\":\"数据\",\"optType\":\"insert\",\"optPersonType\":\"user\",\"createBy\":\"" + by + "\","
                + "\"logExtraFilter\":\"D9\",\"logExtra1\":\"e1\",\"remark\":\"r\"}");
        assertEquals(OK, answer.getIntValue("status"), answer.toJSONString());
        List<Map<String, Object>> rows = rowsOf(by);
        assertEquals(1, rows.size());
        Map<String, Object> row = rows.get(0);
        assertEquals("10.9.8.7", row.get("ip"));
        assertEquals("外部写入", row.get("log_content"));
        assertEquals("data", row.get("biz"));
        assertEquals("opt", row.get("log_type"));
        assertEquals("D9", row.get("log_extra_filter"));
        assertEquals("e1", row.get("log_extra1"));
        // The post sends neither id nor create_time, so the server fills them in.
        assertTrue(row.get("create_time") != null && row.get("id") != null);
    }

    @Test
    void theRetentionTaskDeletesTheRowsPastTheRetentionTime() throws Exception {
        String name = unique("lr");
        ordinaryUser(name, unique("D"));
        String userId = jdbc.queryForObject("SELECT id FROM zzb_sys_user WHERE user_name=?", String.class, name);
        String old = unique("old");
        String kept = unique("kept");
        String oldAudit = unique("olda");
        // Backdates each row by the given number of months. Two rows at seven months, one opt and
        // one audit, are past the limit; the five-month row is within it.
        String sql = "INSERT INTO zzb_sys_loginfo (id, biz, module, log_content, opt_type, opt_person_type, log_type, create_by, create_time) "
                + "VALUES (?, 'sys', '旧日志', ?, 'select', ?, ?, ?, NOW() - INTERVAL ? MONTH)";
        jdbc.update(sql, old, "七个月前", "user", "opt", userId, 7);
        jdbc.update(sql, kept, "五个月前", "user", "opt", userId, 5);
        jdbc.update(sql, oldAudit, "七个月前审计", "admin", "audit", userId, 7);

        // past the retention time (logRetentionTime 6 months) the listing and the exports hide them
        assertEquals(1, list("/sys/loginfo/getPageListOptLog", loginAdmin(), "userName", name, "module", "旧日志").size());
        String auditor = unique("ls");
        // The auditor runs the audit export. A sheet of size 1 is the header alone, so the
        // seven-month audit row is hidden there too.
        addUser(auditor, "audit", "1", null);
        JSONObject export = call("/sys/loginfo/exportAuditLog", login(auditor, PASSWORD), "biz", "sys", "userName", name);
        assertEquals(1, sheet(download(export.getString("data").substring("static".length())).getBody()).size());

        // Calls the task directly rather than waiting for its schedule. Afterwards only the
        // five-month row of the three remains.
        context.getBean(TimeDelLogTask.class).delLogOverTime();
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_loginfo WHERE id IN (?, ?)", Integer.class, old, oldAudit));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM zzb_sys_loginfo WHERE id=?", Integer.class, kept));
    }

    @Test
    void theContainerLogDownloadZipsTheLogsTailOrAnswersThatThereIsNone(@TempDir File dir) throws Exception {
        String name = unique("lf");
        String token = ordinaryUser(name, unique("D"));
        String userId = jdbc.queryForObject("SELECT id FROM zzb_sys_user WHERE user_name=?", String.class, name);
        // With no catalina.out the call is refused, and the aspect still writes the row, putting
        // the refusal message in log_desc.
        JSONObject answer = call("/sys/logFiles/get", token);
        assertEquals(FAIL, answer.getIntValue("status"));
        assertEquals("拷贝的原始日志文件不存在,请联系运维人员。", answer.getString("msg"));
        List<Map<String, Object>> rows = rowsOf(userId);
        assertEquals("生成日志文件", rows.get(rows.size() - 1).get("log_content"));
        assertEquals(answer.getString("msg"), rows.get(rows.size() - 1).get("log_desc"));

        // outside webapps/ the lookup ends in its Windows branch, which drops the classpath root's
        // leading slash: catalina.out is looked for relative to the working directory
        String root = LogTest.class.getClassLoader().getResource("").toURI().getPath();
        File log = new File(root.substring(1) + "logs/catalina.out");
        List<String> lines = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            lines.add("line " + i);
        }
        log.getParentFile().mkdirs();
        try {
            Files.write(log.toPath(), lines);
            answer = call("/sys/logFiles/get", token);
            assertEquals(OK, answer.getIntValue("status"), answer.toJSONString());
            String url = answer.getString("data");
            // The answer's URL is resolved from "/temp/" onward under the classpath root, where
            // the zip was written. All ten written lines come back, in order.
            ZipFile zip = new ZipFile(root + url.substring(url.indexOf("/temp/")));
            zip.setPassword("ZIP_PASSWORD_PLACEHOLDER");
            zip.extractAll(dir.getPath());
            assertEquals(lines, Files.readAllLines(dir.listFiles()[0].toPath()));
        } finally {
            // the log, then each folder above it that is left empty
            for (File file = log; file != null && file.delete(); ) {
                file = file.getParentFile();
            }
        }
    }

    @Test
    void theFileLogIsSplitByTheRequestsDepartment() throws Exception {
        String logPath = context.getEnvironment().getProperty("aizzb.log.logPath");
        String dept = unique("D");
        String token = ordinaryUser(unique("lk"), dept);
        // a refused listing logs its error while the request's department is in the MDC
        assertEquals(FAIL, call("/sys/loginfo/getPageListOptLog", token, "biz", "").getIntValue("status"));
        // Each department gets its own folder under logPath, holding aizzb.log.
        File deptLog = new File(logPath, dept + "/aizzb.log");
        assertTrue(new String(Files.readAllBytes(deptLog.toPath()), StandardCharsets.UTF_8).contains("请选择搜索条件"));
    }

    // ---- rules ----

    @Test
    void eachPersonTypeSeesTheRowsOfTheTypesItAudits() throws Exception {
        String user = unique("lp");
        ordinaryUser(user, unique("D"));
        String auditor = unique("ls");
        // Auditor and keeper are made with isAdmin "1" and no department, which separates them
        // from the ordinary user.
        addUser(auditor, "audit", "1", null);
        String auditorToken = login(auditor, PASSWORD);
        String keeper = unique("lb");
        addUser(keeper, "confidentiality", "1", null);
        String keeperToken = login(keeper, PASSWORD);
        String admin = loginAdmin();

        // the administrator sees the users' operations, and no audit rows
        assertEquals(1, list("/sys/loginfo/getPageListOptLog", admin, "userName", user).size());
        assertEquals(0, list("/sys/loginfo/getPageListAuditLog", admin, "userName", ADMIN).size());
        // the auditor sees the administrator's and the security officer's rows
        assertTrue(values(list("/sys/loginfo/getPageListAuditLog", auditorToken, "userName", ADMIN), "logContent").contains("新增用户"));
        // The keeper's only row so far is its login, which the auditor can see. The auditor sees
        // none of its own rows.
        assertEquals(1, list("/sys/loginfo/getPageListAuditLog", auditorToken, "userName", keeper).size());
        assertEquals(0, list("/sys/loginfo/getPageListAuditLog", auditorToken, "userName", auditor).size());
        // the security officer sees the users' and the auditor's rows
        assertEquals(1, list("/sys/loginfo/getPageListOptLog", keeperToken, "userName", user).size());
        // The auditor's rows now include its listings made just above, which the keeper can read.
        JSONArray audits = list("/sys/loginfo/getPageListAuditLog", keeperToken, "userName", auditor);
        assertTrue(values(audits, "logContent").contains("分页查询审计日志"), audits.toJSONString());
        assertEquals("审计日志", audits.getJSONObject(0).getString("logTypeTextName"));
        assertEquals(0, list("/sys/loginfo/getPageListAuditLog", keeperToken, "userName", ADMIN).size());
    }

    @Test
    void anOrdinaryUserSeesItsOwnRowsAndThoseOfItsDepartment() throws Exception {
        String dept = unique("D");
        String first = unique("lo");
        String firstToken = ordinaryUser(first, dept);
        String second = unique("lo");
        // The second user shares the first user's department and lists once, so it gains a row
        // carrying that department. The third user is in another department and must not appear.
        list("/sys/loginfo/getPageListOptLog", ordinaryUser(second, dept));
        String other = unique("lo");
        list("/sys/loginfo/getPageListOptLog", ordinaryUser(other, unique("D")));

        JSONArray rows = list("/sys/loginfo/getPageListOptLog", firstToken);
        List<String> names = values(rows, "userName");
        assertTrue(names.contains(first), names.toString());
        // the second user's login row carries no department, its listing does
        assertEquals(1, names.stream().filter(second::equals).count(), names.toString());
        assertFalse(names.contains(other), names.toString());
        assertTrue(names.stream().allMatch(n -> first.equals(n) || second.equals(n)), names.toString());
    }

    @Test
    void aRefusedOrFailedCallLeavesItsErrorTextInTheRow() throws Exception {
        String name = unique("le");
        String token = ordinaryUser(name, unique("D"));
        String userId = jdbc.queryForObject("SELECT id FROM zzb_sys_user WHERE user_name=?", String.class, name);
        // An empty biz is refused. The refusal text lands in log_desc of row 1, right after the
        // login row.
        assertEquals(FAIL, call("/sys/loginfo/getPageListOptLog", token, "biz", "").getIntValue("status"));
        assertEquals("请选择搜索条件", rowsOf(userId).get(1).get("log_desc"));

        // The handler throws, so the server answers 500. Row 2 takes its content from the
        // annotation and its log_desc from the exception message.
        assertEquals(500, HTTP.postForEntity(url("/logtest/fail?token=" + token), null, String.class).getStatusCodeValue());
        Map<String, Object> thrown = rowsOf(userId).get(2);
        assertEquals("故意失败", thrown.get("log_content"));
        assertEquals("条目不存在", thrown.get("log_desc"));

        String admin = loginAdmin();
        // Adding a user name that already exists is refused, and the administrator's newest "新增用户"
        // row records the reason.
        assertEquals(FAIL, call("/sys/user/add", admin, "userName", name).getIntValue("status"));
        String adminId = jdbc.queryForObject("SELECT id FROM zzb_sys_user WHERE user_name=?", String.class, ADMIN);
        assertEquals("用户账户名重复", jdbc.queryForObject("SELECT log_desc FROM zzb_sys_loginfo WHERE create_by=? "
                + "AND log_content='新增用户' ORDER BY create_time DESC, id DESC LIMIT 1", String.class, adminId));
    }

    @Test
    void anInsertOrUpdateAnnotatedForItLogsTheDifference() throws Exception {
        String name = unique("ld");
        String token = ordinaryUser(name, unique("D"));
        String userId = jdbc.queryForObject("SELECT id FROM zzb_sys_user WHERE user_name=?", String.class, name);
        String id = unique("item");

        // Before the insert, find returns null, so the "before" values are empty. note is not
        // among the included fields, so it never appears.
        assertEquals(OK, call("/logtest/insert", token, "id", id, "name", "甲", "remark", "初稿", "note", "x").getIntValue("status"));
        String inserted = (String) rowsOf(userId).get(1).get("log_desc");
        assertTrue(inserted.contains("{ 变更字段：'name', 修改前：, 修改后：甲}"), inserted);
        assertTrue(inserted.contains("{ 变更字段：'remark', 修改前：, 修改后：初稿}"), inserted);
        assertFalse(inserted.contains("note"), inserted);

        assertEquals(OK, call("/logtest/update", token, "id", id, "name", "乙", "remark", "初稿", "note", "y").getIntValue("status"));
        // Only name changed. remark kept its value and note is excluded, so the list holds one
        // entry.
        assertEquals("[{ 变更字段：'name', 修改前：甲, 修改后：乙}]", rowsOf(userId).get(2).get("log_desc"));

        // no change in the compared fields: no difference text
        assertEquals(OK, call("/logtest/update", token, "id", id, "name", "乙", "remark", "初稿", "note", "z").getIntValue("status"));
        assertNull(rowsOf(userId).get(3).get("log_desc"));
    }

    @Test
    void theSwitchesStopTheRowsOfTheirKind() throws Exception {
        String name = unique("lw");
        String token = ordinaryUser(name, unique("D"));
        String userId = jdbc.queryForObject("SELECT id FROM zzb_sys_user WHERE user_name=?", String.class, name);
        String admin = loginAdmin();
        String adminId = jdbc.queryForObject("SELECT id FROM zzb_sys_user WHERE user_name=?", String.class, ADMIN);
        String countAdmin = "SELECT COUNT(*) FROM zzb_sys_loginfo WHERE create_by=?";
        String by = unique("ext");
        try {
            // With the opt switch off, neither the user's listing nor the posted user-type row is
            // written. The administrator's listing is still written, raising its count by exactly
            // one.
            setConfig("optLogOnOff", "off");
            int adminRows = jdbc.queryForObject(countAdmin, Integer.class, adminId);
            list("/sys/loginfo/getPageListOptLog", token);
            addSystemLog("{\"logContent\":\"关闭时\",\"biz\":\"sys\",\"optPersonType\":\"user\",\"createBy\":\"" + by + "\"}");
            list("/sys/loginfo/getPageListOptLog", admin);
            assertEquals(1, rowsOf(userId).size());
            assertEquals(0, rowsOf(by).size());
            assertEquals(adminRows + 1, jdbc.queryForObject(countAdmin, Integer.class, adminId));

            // With the audit switch off, both the administrator's listing and the posted
            // admin-type row are dropped. The user's listing is written again, giving a second
            // row.
            setConfig("optLogOnOff", "on");
            setConfig("auditLogOnOff", "off");
            list("/sys/loginfo/getPageListOptLog", admin);
            addSystemLog("{\"logContent\":\"关闭时\",\"biz\":\"sys\",\"optPersonType\":\"admin\",\"createBy\":\"" + by + "\"}");
            list("/sys/loginfo/getPageListOptLog", token);
            assertEquals(adminRows + 1, jdbc.queryForObject(countAdmin, Integer.class, adminId));
            assertEquals(0, rowsOf(by).size());
            assertEquals(2, rowsOf(userId).size());
        } finally {
            // Both switches are restored here even when an assertion fails, because every other
            // test expects logging on.
            setConfig("optLogOnOff", "on");
            setConfig("auditLogOnOff", "on");
        }
    }

    /** Items kept in memory, with handlers annotated for the difference log and one that throws. */
    @RestController
    @RequestMapping("/logtest")
    public static class ItemController {
        /**
         * Held in a concurrent map because requests may be served on different server threads.
         */
        private final Map<String, Item> items = new ConcurrentHashMap<>();

        /**
         * The annotations name this method and its String parameter for the difference log, so
         * renaming it or changing that parameter type would break their lookup.
         */
        public Item find(String id) {
            return items.get(id);
        }

        @Loginfo(biz = "sys", module = "日志测试", optType = "insert", content = "新增条目", diffLogClass = ItemController.class,
                diffLogMethod = "find", diffLogParamType = String.class, diffLogIncludeFields = "name,remark")
        @RequestMapping("/insert")
        public ReturnMsg insert(Item item) {
            // The stored item is replaced after the call, so find returned the previous state when
            // it was called beforehand.
            items.put(item.getId(), item);
            return ReturnMsg.consSuccess().setData(item);
        }

        @Loginfo(biz = "sys", module = "日志测试", optType = "update", content = "修改条目", diffLogClass = ItemController.class,
                diffLogMethod = "find", diffLogParamType = String.class, diffLogIncludeFields = "name，remark")
        @RequestMapping("/update")
        public ReturnMsg update(Item item) {
            items.put(item.getId(), item);
            return ReturnMsg.consSuccess().setData(item);
        }

        @Loginfo(biz = "sys", module = "日志测试", optType = "select", content = "故意失败")
        @RequestMapping("/fail")
        public ReturnMsg fail() {
            // The test expects this message in the row's log_desc, with the 500 answer.
            throw new IllegalStateException("条目不存在");
        }
    }

    /**
     * Lombok generates the getters and setters, and the id, name, remark and note request
     * parameters bind through them.
     */
    @Data
    public static class Item {
        private String id;
        private String name;
        private String remark;
        private String note;
    }
}
