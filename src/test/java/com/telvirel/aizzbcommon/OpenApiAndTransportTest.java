/*
 * These tests run in the shared Spring context and its embedded server from ContextTestBase. They
 * reach endpoints through call and baseUrl and check rows directly with jdbc. The handlers in
 * MiscTestHandlers are the targets of the open-API, upload and export requests. A test that needs
 * a switch turned on builds its own ConfigBean through switches and hands it, with wired, to a
 * fresh filter, advice or interceptor, so the shared beans keep their switches off. Rows a test
 * inserts are recorded in userIds and configKeys and deleted after each test, which keeps the
 * tests independent of their order.
 */
package com.telvirel.aizzbcommon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telviRel.framework.exception.EncryException;
import com.telviRel.framework.vo.ReturnMsg;
import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbcommon.modulemanage.MybatisIntercepterAutoConfiguration;
import com.telvirel.aizzbcommon.opensupport.AizzbOpen;
import com.telvirel.aizzbcommon.opensupport.ClientIdAccessLimitStrategy;
import com.telvirel.aizzbcommon.util.common.DateUtil;
import com.telvirel.aizzbcommon.util.common.DesFileUtil;
import com.telvirel.aizzbcommon.util.common.DesUtils;
import com.telvirel.aizzbcommon.util.common.DesUtilsPadding;
import com.telvirel.aizzbcommon.util.common.FileUtil;
import com.telvirel.aizzbcommon.util.security.MultipleDesUtils;
import com.telvirel.aizzbconfig.config.ApiResponseBody;
import com.telvirel.aizzbconfig.config.ConfigBean;
import com.telvirel.aizzbconfig.config.RequestParameterFilter;
import com.telvirel.aizzbconfig.intercepter.AuthenticationIntercepter;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.FixSysUserDto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysUserDto;
import com.telvirel.aizzbplatformcenter.authority.domain.mapper.SysUserMapper;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;
import com.telvirel.aizzbplatformcenter.authority.service.impl.SysUserServiceImpl;
import com.telvirel.aizzbplatformcenter.config.annotation.DownFile2zip;
import com.telvirel.aizzbplatformcenter.config.annotation.ExcludeInterceptor;
import com.telvirel.aizzbplatformcenter.fix.FixEncryData;
import com.telvirel.aizzbplatformcenter.statute.SubPorjectActuator;
import com.telvirel.aizzbplatformcenter.system.service.PassUrlService;
import com.telvirel.aizzbplatformcenter.version.service.VersionService;
import com.telvirel.aizzbweb.ContextTestBase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.sql.DataSource;

import net.lingala.zip4j.core.ZipFile;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.http.server.ServletServerHttpResponse;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;

/**
 * Open-API signing and its rate limit, the encrypted transport (bmbSwitch) and encrypted show names
 * (encrySwitch), the API docs and the file helpers other modules call. The shared context runs with
 * both switches off, so the encryption round trips drive the program's own filter, advice,
 * interceptors and MyBatis plugins configured as the switches configure them.
 */
class OpenApiAndTransportTest extends ContextTestBase {

    /** Handlers as other modules declare them; the file module's upload endpoint stands in for that module. */
    @RestController
    public static class MiscTestHandlers {

        /**
         * This is the context's own FileUtil. The handlers store and forward files through it
         * exactly as a production module would.
         */
        @Autowired
        private FileUtil fileUtil;

        @AizzbOpen
        @ExcludeInterceptor
        @RequestMapping("/misctest/open/echo")
        public ReturnMsg echo(String name) {
            return ReturnMsg.consSuccess(name);
        }

        /** The product's file module at file.fileUpLoadMapping: stores the part, answers its key. */
        @ExcludeInterceptor
        @PostMapping("/aizzbfile/file/upload/{system}/{classify}")
        public ReturnMsg fileModuleUpload(@PathVariable String system, @PathVariable String classify, MultipartFile file)
                throws IOException {
            // The key is a fresh GUID, a dash and the part's original name. The upload test checks
            // this suffix and that FileUtil.getFileName(key) returns the original name again.
            String key = GuidUtil.get() + "-" + file.getOriginalFilename();
            // The file is stored in the directory generateBaseStoragePath builds from system and
            // classify. The upload test later walks that directory, under file.path/misc/doc, to
            // find the file.
            file.transferTo(new File(fileUtil.generateBaseStoragePath(system, classify), key));
            return ReturnMsg.consSuccess(key);
        }

        /** A module's upload: FileUtil copies the part under the web root and hands it to the file module. */
        @ExcludeInterceptor
        @PostMapping("/misctest/file/upload")
        public ReturnMsg upload(MultipartFile file) {
            // uploadFile hands the part on with system misc and classify doc. Its result, the key
            // the file module answered, becomes this answer's data.
            return ReturnMsg.consSuccess(fileUtil.uploadFile(file, "misc", "doc"));
        }

        /** An export answering the path of the file it wrote under the web root. */
        @DownFile2zip
        @ExcludeInterceptor
        @RequestMapping("/misctest/file/export")
        public ReturnMsg export(String content) throws IOException {
            // Each call writes into its own GUID directory, so two exports never overwrite each
            // other's report.txt.
            String relative = "/temp/misctest/" + GuidUtil.get() + "/report.txt";
            File file = new File(FileUtil.getWebRootPath() + relative);
            // mkdirs creates the missing GUID directory chain. Without it, Files.write would fail
            // because the parent does not exist.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            // The answer is the path relative to the web root. When a request carries
            // downPassword, @DownFile2zip replaces it with a path ending in encry/report.zip, as
            // the last test shows.
            return ReturnMsg.consSuccess(relative);
        }
    }

    /** Users and config rows this test class adds, removed after each test. */
    private final List<String> userIds = new ArrayList<>();
    /**
     * These are the config keys of open-API client rows, each of the form openAPI.<clientId>.
     * JUnit creates a fresh test instance per test by default, so both lists hold only the current
     * test's rows.
     */
    private final List<String> configKeys = new ArrayList<>();

    @AfterEach
    void removeRows() {
        // AfterEach runs even when the test fails, so the rows are removed either way. Users are
        // matched by id and config rows by config_key.
        userIds.forEach(id -> jdbc.update("DELETE FROM zzb_sys_user WHERE id = ?", id));
        configKeys.forEach(key -> jdbc.update("DELETE FROM zzb_sys_config WHERE config_key = ?", key));
    }

    private static String baseUrl() {
        // This is the port the embedded server actually bound. Spring Boot publishes it as
        // local.server.port once the web server is running.
        return "http://localhost:" + context.getEnvironment().getProperty("local.server.port");
    }

    // ---------------------------------------------------------------- open API

    /** The client's side of the contract: sorted name=URL-encoded value joined by &, hex HMAC-SHA256. */
    private static String sign(Map<String, String> params, String secret) throws Exception {
        // TreeMap orders the entries by key, so the same parameters always produce the same string
        // regardless of insertion order. Only the values are URL-encoded, not the keys. For
        // example, clientId=c, ts=1 and name=a b give clientId=c&name=a+b&ts=1.
        String normalized = new TreeMap<>(params).entrySet().stream()
                .map(e -> e.getKey() + "=" + urlEncode(e.getValue())).collect(Collectors.joining("&"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(normalized.getBytes(StandardCharsets.UTF_8))) {
            // %02x gives two lowercase hex digits per byte, so the 32-byte HMAC-SHA256 becomes 64
            // characters. The server also accepts the same digits in upper case.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String urlEncode(String value) {
        try {
            // URLEncoder.encode with a charset name declares a checked exception, even though
            // UTF-8 is a charset every JVM must support. Wrapping it lets urlEncode be called
            // inside the stream lambda above.
            return URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String newClient(String secret) {
        // Every test gets its own client id, so neither its rate-limit counts nor its config rows
        // touch another test's.
        String clientId = "misc" + GuidUtil.get();
        // The client's secret is stored as the config value under key openAPI.<clientId>. The
        // server verifies the signature against this row, and an id with no such row is refused as
        // 无效参数：clientId.
        jdbc.update("INSERT INTO zzb_sys_config (id, config_key, config_value, config_name, del_flag) VALUES (?,?,?,?, '0')",
                GuidUtil.get(), "openAPI." + clientId, secret, "open API test client");
        configKeys.add("openAPI." + clientId);
        return clientId;
    }

    private JSONObject openCall(String clientId, long ts, String name, String signWith, boolean upperCase) throws Exception {
        // Only clientId, ts and name are signed. sign itself is computed from these three and
        // added to the request afterwards, so it is never part of the signed string.
        Map<String, String> params = new HashMap<>();
        params.put("clientId", clientId);
        params.put("ts", String.valueOf(ts));
        params.put("name", name);
        String sign = sign(params, signWith);
        // signWith may differ from the stored secret, which is how a test provokes a signature
        // failure. upperCase sends the same hex digits in capitals.
        return call("/misctest/open/echo", null, "clientId", clientId, "ts", String.valueOf(ts), "name", name,
                "sign", upperCase ? sign.toUpperCase() : sign);
    }

    @Test
    void aSignedOpenApiCallIsLetThrough() throws Exception {
        String clientId = newClient("s3cret");
        JSONObject answer = openCall(clientId, System.currentTimeMillis(), "张三 & co", "s3cret", false);
        // Status 20 is the value consSuccess answers, as the advice test also shows. The name,
        // with its space, ampersand and Chinese characters, checks that both sides encode it the
        // same way.
        assertEquals(20, answer.getIntValue("status"), answer.toJSONString());
        assertEquals("张三 & co", answer.getString("data"));
        // the sent signature's case does not matter
        assertEquals(20, openCall(clientId, System.currentTimeMillis(), "x", "s3cret", true).getIntValue("status"));
    }

    @Test
    void anOpenApiCallNeedsSignClientIdAFreshTimestampAndTheClientsSecret() throws Exception {
        String clientId = newClient("s3cret");
        long now = System.currentTimeMillis();
        // Here clientId and ts are present but sign is missing. The next line sends ts and sign
        // but leaves out clientId.
        assertEquals("无效参数：sign", call("/misctest/open/echo", null, "clientId", clientId, "ts", "" + now).getString("msg"));
        assertEquals("无效参数：clientId", call("/misctest/open/echo", null, "ts", "" + now, "sign", "x").getString("msg"));
        // A ts 20 s in the past or the future is refused, while one 5 s in the past is accepted.
        // The allowed clock skew therefore lies somewhere between 5 and 20 seconds.
        assertEquals("无效的时间参数", openCall(clientId, now - 20000, "x", "s3cret", false).getString("msg"));
        assertEquals("无效的时间参数", openCall(clientId, now + 20000, "x", "s3cret", false).getString("msg"));
        assertEquals(20, openCall(clientId, now - 5000, "x", "s3cret", false).getIntValue("status"));
        // An unknown client id gets the same message as a missing one.
        assertEquals("无效参数：clientId", openCall("misc-unknown" + now, now, "x", "s3cret", false).getString("msg"));
        JSONObject wrongSecret = openCall(clientId, now, "x", "other", false);
        // A signature made with the wrong secret answers status 40, and the message names the
        // client id.
        assertEquals(40, wrongSecret.getIntValue("status"));
        assertEquals("签名验证错误。 clientId: " + clientId, wrongSecret.getString("msg"));
    }

    @Test
    void aClientIsRefusedBeyondTenCountedCallsInTenSeconds() throws Exception {
        String clientId = newClient("s3cret");
        // the first call only opens the client's ring and is not counted
        for (int i = 0; i < 11; i++) {
            // Eleven calls pass in a row, all well within the window.
            assertEquals(20, openCall(clientId, System.currentTimeMillis(), "n" + i, "s3cret", false).getIntValue("status"));
        }
        // The twelfth call inside the window is refused, and the message names the client.
        assertEquals("访问过于频繁被拒。 clientId: " + clientId,
                openCall(clientId, System.currentTimeMillis(), "n", "s3cret", false).getString("msg"));
        // other clients are counted apart
        assertEquals(20, openCall(newClient("t"), System.currentTimeMillis(), "n", "t", false).getIntValue("status"));
    }

    @Test
    void theRateLimitAdmitsAgainOnceTheWindowHasPassed() throws Exception {
        // A strategy built with new has its own empty counters, separate from the server's. Its
        // window is cut to 1.5 s by reflection so the test waits only briefly.
        ClientIdAccessLimitStrategy strategy = new ClientIdAccessLimitStrategy();
        ReflectionTestUtils.setField(strategy, "timeValveInMilliSeconds", 1500L);
        for (int i = 0; i < 11; i++) {
            // Eleven calls are admitted here, the same count as through the server.
            assertTrue(strategy.checkAccessFrequencyLimit("c", null));
        }
        assertFalse(strategy.checkAccessFrequencyLimit("c", null));
        // After 1600 ms, more than the 1500 ms window has passed, so every counted call has
        // expired and the next call is admitted.
        Thread.sleep(1600);
        assertTrue(strategy.checkAccessFrequencyLimit("c", null));
    }

    @Test
    void wronglySignedCallsDoNotCountAgainstTheClientsLimit() throws Exception {
        String clientId = newClient("s3cret");
        for (int i = 0; i < 11; i++) {
            // Eleven failed signatures, more than the limit allows, are refused with status 40.
            assertEquals(40, openCall(clientId, System.currentTimeMillis(), "n", "other", false).getIntValue("status"));
        }
        // The valid call is still admitted, so failed signatures were not recorded in the client's
        // ring.
        assertEquals(20, openCall(clientId, System.currentTimeMillis(), "n", "s3cret", false).getIntValue("status"));
    }

    @Test
    void aClientRefusedAgainIsAdmittedOnceItsOldestCallsHaveExpired() throws Exception {
        ClientIdAccessLimitStrategy strategy = new ClientIdAccessLimitStrategy();
        // The window is set to 2000 ms. The sleeps below place the calls at about 0, 1000, 2200
        // and 3200 ms.
        ReflectionTestUtils.setField(strategy, "timeValveInMilliSeconds", 2000L);
        // At about 0 ms, the first call opens the ring and the second is the first counted call.
        assertTrue(strategy.checkAccessFrequencyLimit("c", null));
        assertTrue(strategy.checkAccessFrequencyLimit("c", null));
        Thread.sleep(1000);
        // At about 1000 ms, nine more counted calls bring the ring to ten.
        for (int i = 0; i < 9; i++) {
            assertTrue(strategy.checkAccessFrequencyLimit("c", null));
        }
        // This reaches about 2200 ms. The call from 0 ms is now older than 2000 ms, while the nine
        // from 1000 ms are only about 1200 ms old.
        Thread.sleep(1200);
        // the first counted call has expired: one more is admitted and the ring is full again
        assertTrue(strategy.checkAccessFrequencyLimit("c", null));
        assertFalse(strategy.checkAccessFrequencyLimit("c", null));
        // This reaches about 3200 ms, when the nine calls from 1000 ms are about 2200 ms old.
        Thread.sleep(1000);
        // now the nine calls of the second second have expired as well
        assertTrue(strategy.checkAccessFrequencyLimit("c", null));
    }

    // ---------------------------------------------------------------- encrypted transport

    private static String clientEncrypt(String value) {
        // This builds what a client sends: the DesUtilsPadding cipher text, then Base64 of its
        // UTF-8 bytes. That is the form the filter decrypts.
        return Base64.getEncoder().encodeToString(DesUtilsPadding.encrypt(value).getBytes(StandardCharsets.UTF_8));
    }

    private static ConfigBean switches(boolean bmb, String encry) {
        // A ConfigBean built by hand, not the context's, so flipping switches here leaves the
        // shared beans untouched.
        ConfigBean configBean = new ConfigBean();
        configBean.bmbSwitch = bmb;
        configBean.encrySwitch = encry;
        // misc and other are the encrypted modules, so requests tagged with any other module, such
        // as sys, stay plain.
        ReflectionTestUtils.setField(configBean, "encryMoudleIds", "misc, other");
        // An object built with new gets no container lifecycle callbacks, so init is called here
        // by hand, after all the fields are set.
        configBean.init();
        return configBean;
    }

    private static <T> T wired(T bean, ConfigBean configBean) {
        // The fields are set by name, so each target class must declare fields named configBean
        // and passUrlService, or setField throws. passUrlService comes from the context, so the
        // real pass-URL list applies, as the /sys/login/getLoginParam case shows.
        ReflectionTestUtils.setField(bean, "configBean", configBean);
        ReflectionTestUtils.setField(bean, "passUrlService", context.getBean(PassUrlService.class));
        return bean;
    }

    @Test
    void withTheSwitchOffTheLoginParamIsEmptyAndAnswersStayPlain() throws Exception {
        // This uses the shared context, whose transport switch is off.
        assertEquals("", call("/sys/login/getLoginParam", null).getString("data"));
        HttpHeaders headers = new HttpHeaders();
        headers.set("moudleId", "misc");
        // Even with the moudleId header naming the encrypted module misc, the answer arrives as
        // plain JSON.
        JSONObject answer = JSON.parseObject(new RestTemplate().postForObject(baseUrl() + "/test/index2?content=c&name=n&id=1",
                new HttpEntity<>(headers), String.class));
        assertEquals(20, answer.getIntValue("status"), answer.toJSONString());
    }

    @Test
    void requestParameterFilterDecryptsTheParametersOfAnEncryptedModule() throws Exception {
        // Transport encryption is on and show-name encryption is off.
        RequestParameterFilter filter = wired(new RequestParameterFilter(), switches(true, "false"));
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/sys/user/list");
        request.addHeader("moudleId", "misc");
        request.addParameter("keyword", clientEncrypt("张三"));
        // An empty value passes through as it is and is not decrypted.
        request.addParameter("empty", "");
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, new MockHttpServletResponse(), chain);
        // The chain receives a wrapped request whose parameters are already in plain text.
        assertEquals("张三", chain.getRequest().getParameter("keyword"));
        assertEquals("", chain.getRequest().getParameter("empty"));

        // the module id may come as parameter aizzb_moudle_id, itself encrypted
        request = new MockHttpServletRequest("POST", "/sys/user/list");
        // There is no moudleId header here. The encrypted aizzb_moudle_id value still resolves to
        // module other, so keyword is decrypted as well.
        request.addParameter("aizzb_moudle_id", clientEncrypt("other"));
        request.addParameter("keyword", clientEncrypt("李四"));
        chain = new MockFilterChain();
        filter.doFilter(request, new MockHttpServletResponse(), chain);
        assertEquals("李四", chain.getRequest().getParameter("keyword"));
    }

    @Test
    void aParameterThatDoesNotDecryptAnswersStatus42Encrypted() throws Exception {
        RequestParameterFilter filter = wired(new RequestParameterFilter(), switches(true, "false"));
        // Two kinds of garbled input are tried: text that is not cipher text at all, and valid
        // cipher text with its first two characters cut off.
        for (String garbled : Arrays.asList("xtgly", clientEncrypt("张三").substring(2))) {
            MockHttpServletRequest request = new MockHttpServletRequest("POST", "/sys/user/list");
            request.addHeader("moudleId", "misc");
            request.addParameter("keyword", garbled);
            MockHttpServletResponse response = new MockHttpServletResponse();
            MockFilterChain chain = new MockFilterChain();
            filter.doFilter(request, response, chain);
            // MockFilterChain records a request only when doFilter is called on it. A null
            // therefore proves that the filter stopped the chain.
            assertEquals(null, chain.getRequest(), "the handler is not reached");
            JSONObject outer = JSON.parseObject(response.getContentAsString());
            // The error itself is sent encrypted. The outer answer's data holds the cipher text of
            // the inner answer, which is decrypted here to read status 42.
            JSONObject inner = JSON.parseObject(DesUtilsPadding.decrypt(outer.getString("data")));
            assertEquals(42, inner.getIntValue("status"));
            assertEquals("请确定是否为传输需求特殊版本！", inner.getString("msg"));
        }
    }

    @Test
    void parametersPassUnchangedForOtherModulesPassUrlsOrWithTheSwitchOff() throws Exception {
        // Each case is {bmbSwitch, module, URL}: a module outside encryMoudleIds, a pass URL under
        // an encrypted module, and an encrypted module with the switch off.
        String[][] cases = {{"true", "sys", "/sys/user/list"}, {"true", "misc", "/sys/login/getLoginParam"},
                {"false", "misc", "/sys/user/list"}};
        for (String[] c : cases) {
            RequestParameterFilter filter = wired(new RequestParameterFilter(), switches(Boolean.parseBoolean(c[0]), "false"));
            MockHttpServletRequest request = new MockHttpServletRequest("POST", c[2]);
            request.addHeader("moudleId", c[1]);
            request.addParameter("keyword", "plain");
            MockFilterChain chain = new MockFilterChain();
            filter.doFilter(request, new MockHttpServletResponse(), chain);
            // The case is printed in the failure message, so a failing row can be identified.
            assertEquals("plain", chain.getRequest().getParameter("keyword"), Arrays.toString(c));
        }
    }

    @Test
    void apiResponseBodyEncryptsTheAnswerOfAnEncryptedModule() {
        ApiResponseBody advice = wired(new ApiResponseBody(), switches(true, "false"));
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/sys/user/list");
        request.addHeader("moudleId", "misc");
        // The request is bound to the thread while the advice runs. It is reset in finally so
        // later tests on the same thread do not see it.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            ReturnMsg answer = ReturnMsg.consSuccess(Collections.singletonList("张三"), null);
            Object written = advice.beforeBodyWrite(answer, null, MediaType.APPLICATION_JSON, null,
                    new ServletServerHttpRequest(request), new ServletServerHttpResponse(new MockHttpServletResponse()));
            // For an encrypted module, the answer is replaced by a new ReturnMsg with status 20
            // whose data is the cipher text of the original answer's JSON.
            ReturnMsg wrapper = (ReturnMsg) written;
            assertEquals(20, wrapper.getStatus());
            // the client decrypts with the same helper and gets the answer back, nulls as ""
            JSONObject plain = JSON.parseObject(DesUtilsPadding.decrypt((String) wrapper.getData()));
            assertEquals(JSON.parseObject("{\"status\":20,\"msg\":\"\",\"data\":[\"张三\"]}"), plain);

            // The old header is removed first because addHeader appends. getHeader returns the
            // first value, so misc would otherwise still be read.
            request.removeHeader("moudleId");
            request.addHeader("moudleId", "sys");
            // For module sys, the advice returns the very same object, which the identity check
            // confirms.
            assertTrue(answer == advice.beforeBodyWrite(answer, null, MediaType.APPLICATION_JSON, null,
                    new ServletServerHttpRequest(request), new ServletServerHttpResponse(new MockHttpServletResponse())));
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    void theLoginTimeoutAnswerIsEncryptedForAnEncryptedModule() throws Exception {
        AuthenticationIntercepter intercepter = wired(new AuthenticationIntercepter(), switches(true, "false"));
        // The profile value and the SubPorjectActuator bean are set by hand, since an interceptor
        // built with new gets no injection.
        ReflectionTestUtils.setField(intercepter, "active", "prod");
        ReflectionTestUtils.setField(intercepter, "subPorjectActuator", context.getBean(SubPorjectActuator.class));
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/sys/user/list");
        request.addHeader("moudleId", "misc");
        MockHttpServletResponse response = new MockHttpServletResponse();
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            // The request carries no login, so preHandle answers false and writes the response
            // itself.
            assertFalse(intercepter.preHandle(request, response, new Object()));
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
        JSONObject outer = JSON.parseObject(response.getContentAsString());
        // The login-timeout answer is wrapped the same way as the status-42 answer: the outer data
        // decrypts to status 0 with the timeout message.
        JSONObject inner = JSON.parseObject(DesUtilsPadding.decrypt(outer.getString("data")));
        assertEquals(0, inner.getIntValue("status"));
        assertEquals("登录超时， 请重新登录", inner.getString("msg"));
    }

    // ---------------------------------------------------------------- encrypted fields

    /** A session factory on the program's database with the user mapper, plugged as MybatisIntercepterAutoConfiguration does. */
    private static SqlSessionTemplate encryptingSession() throws Exception {
        SqlSessionFactoryBean factoryBean = new SqlSessionFactoryBean();
        // This is a separate factory on the context's aizzbDataSource. The plugins added here
        // reach only this session, not the shared mappers.
        factoryBean.setDataSource((DataSource) context.getBean("aizzbDataSource"));
        factoryBean.setConfigLocation(new ClassPathResource("mybatis/mybatis-config.xml"));
        // Only SysUserMapper.xml is loaded, so SysUserMapper is the only mapper usable on this
        // session.
        factoryBean.setMapperLocations(new ClassPathResource("mapper/mysql/SysUserMapper.xml"));
        SqlSessionFactory factory = factoryBean.getObject();
        MybatisIntercepterAutoConfiguration configuration = new MybatisIntercepterAutoConfiguration();
        // The configuration bean is given just this one factory, so addEncryAndDecryInterceptor
        // plugs only this factory.
        ReflectionTestUtils.setField(configuration, "sqlSessionFactoryList", Collections.singletonList(factory));
        // Here show-name encryption is on and transport encryption is off.
        ReflectionTestUtils.setField(configuration, "configBean", switches(false, "TRUE"));
        configuration.addEncryAndDecryInterceptor();
        // Two interceptors are expected on the factory afterwards, which confirms the plugging
        // reached it.
        assertEquals(2, factory.getConfiguration().getInterceptors().size());
        return new SqlSessionTemplate(factory);
    }

    private String insertUser(String showname) {
        String id = GuidUtil.get();
        // Inserting through plain JDBC bypasses the plugins, so showname is stored exactly as
        // given. The user name misc<id> is unique and is what the tests use as the query keyword.
        jdbc.update("INSERT INTO zzb_sys_user (id, user_name, password, showname, is_admin, person_type, del_flag, disable_flag, create_time)"
                + " VALUES (?, ?, 'x', ?, '0', 'user', '0', '0', NOW())", id, "misc" + id, showname);
        userIds.add(id);
        return id;
    }

    private String storedShowname(String id) {
        return jdbc.queryForObject("SELECT showname FROM zzb_sys_user WHERE id = ?", String.class, id);
    }

    @Test
    void showNamesAreStoredEncryptedAndReadBackInClear() throws Exception {
        SysUserMapper mapper = encryptingSession().getMapper(SysUserMapper.class);
        String id = insertUser("before");
        SysUser user = new SysUser();
        user.setId(id);
        user.setShowname("张三丰");
        // batchUpdateUser runs through the plugin, which writes the encrypted show name.
        mapper.batchUpdateUser(Collections.singletonList(user));
        assertEquals("张三丰", user.getShowname(), "the caller's object keeps its plain value");
        String stored = storedShowname(id);
        assertNotEquals("张三丰", stored);
        // The stored value differs from the name but decrypts back to it with MultipleDesUtils, so
        // it is that helper's cipher text.
        assertEquals("张三丰", MultipleDesUtils.decrypt(stored));

        Map<String, Object> query = new HashMap<>();
        query.put("keyword", "misc" + id);
        // Reading through the plugin turns the stored cipher text back into the plain name.
        List<SysUserDto> found = mapper.getList(query);
        assertEquals(1, found.size());
        assertEquals("张三丰", found.get(0).getShowname());
        // a value not in the encrypted format (one written with the switch off, a plain 12-character name) reads as stored
        query.put("keyword", "misc" + insertUser("AdminUserABC"));
        assertEquals("AdminUserABC", mapper.getList(query).get(0).getShowname());
        // one in that format that does not decrypt is refused with the message the login reports
        query.put("keyword", "misc" + insertUser("AAAAAAAAAAA="));
        // The failure surfaces as the query's exception.
        Exception refused = assertThrows(Exception.class, () -> mapper.getList(query));
        // The EncryException is wrapped twice by the time it reaches the caller, which is why the
        // check looks at the cause's cause.
        assertTrue(refused.getCause().getCause() instanceof EncryException, refused.toString());
    }

    @Test
    void fixEncryDataConvertsOlderShowNamesToTheEncryptedFormat() throws Exception {
        SysUserMapper mapper = encryptingSession().getMapper(SysUserMapper.class);
        // This row holds a DesUtils cipher text of a name with the suffix tfkj. After the fix, it
        // decrypts to 李四 without that suffix.
        String old = insertUser(DesUtils.encrypt("李四tfkj"));
        String plain = insertUser("王五");
        SysUser current = new SysUser();
        current.setId(insertUser("x"));
        current.setShowname("赵六");
        // Written through the plugin, so this row is already in the current encrypted format
        // before the fix runs.
        mapper.batchUpdateUser(Collections.singletonList(current));
        String currentStored = storedShowname(current.getId());
        List<String> mine = Arrays.asList(old, plain, current.getId());
        // the program's service on the encrypting session, limited to this test's users
        SysUserServiceImpl users = new SysUserServiceImpl() {
            @Override
            public List<FixSysUserDto> selectFixUserList() {
                return super.selectFixUserList().stream().filter(u -> mine.contains(u.getId())).collect(Collectors.toList());
            }
        };
        // A service and fix built with new get their collaborators and the version by reflection,
        // with the mapper on the encrypting session.
        ReflectionTestUtils.setField(users, "sysUserMapper", mapper);
        FixEncryData fix = new FixEncryData();
        ReflectionTestUtils.setField(fix, "sysUserService", users);
        ReflectionTestUtils.setField(fix, "versionService", context.getBean(VersionService.class));
        ReflectionTestUtils.setField(fix, "updateVersion", "1.0.2.1");
        // After preSqlUpdate, every row must hold the current format: the older cipher text and
        // the plain name are converted, and the current one is kept.
        fix.preSqlUpdate();

        assertEquals("李四", MultipleDesUtils.decrypt(storedShowname(old)));
        assertEquals("王五", MultipleDesUtils.decrypt(storedShowname(plain)));
        assertEquals(currentStored, storedShowname(current.getId()), "already in the new format: keeps its value");
    }

    // ---------------------------------------------------------------- API docs and file helpers

    @Test
    void theApiDocsGroupsAreRegisteredAndOffByDefault() {
        // allApi and aizzbApi are springfox Docket beans. The context's configuration leaves
        // allApi disabled.
        assertTrue(context.containsBean("allApi"));
        assertTrue(context.containsBean("aizzbApi"));
        assertFalse(((springfox.documentation.spring.web.plugins.Docket) context.getBean("allApi")).isEnabled());
    }

    @Test
    void fileUtilHandsAnUploadToTheFileModule() throws Exception {
        File source = File.createTempFile("misc", ".txt");
        Files.write(source.toPath(), "上传内容".getBytes(StandardCharsets.UTF_8));
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // FileSystemResource makes RestTemplate send a multipart part named file, with the temp
        // file's name as the file name.
        form.add("file", new FileSystemResource(source));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        // The module's endpoint calls FileUtil.uploadFile, which hands the part on to the file
        // module's endpoint on the same server.
        JSONObject answer = JSON.parseObject(new RestTemplate().postForObject(baseUrl() + "/misctest/file/upload",
                new HttpEntity<>(form, headers), String.class));
        assertEquals(20, answer.getIntValue("status"), answer.toJSONString());
        String key = answer.getString("data");
        // The key the file module created is what reaches the caller, and it ends with the
        // original name.
        assertTrue(key.endsWith("-" + source.getName()), key);
        FileUtil fileUtil = context.getBean(FileUtil.class);
        // the file module stored it under file.path/<system>/<classify>/<y>/<m>/<d>/<min>/<0|1>
        List<File> stored = Files.walk(new File(context.getEnvironment().getProperty("file.path"), "misc/doc").toPath())
                .map(java.nio.file.Path::toFile).filter(f -> f.getName().equals(key)).collect(Collectors.toList());
        assertEquals(1, stored.size());
        assertEquals("上传内容", new String(Files.readAllBytes(stored.get(0).toPath()), StandardCharsets.UTF_8));
        assertEquals(source.getName(), fileUtil.getFileName(key));
        // delFile removes the whole directory that holds the stored file, and reports success.
        assertTrue(FileUtil.delFile(stored.get(0).getParent()));
        assertFalse(stored.get(0).exists());
        source.delete();
    }

    @Test
    void aFailedDownloadFailsInsteadOfAnsweringTheLocalPath() {
        FileUtil fileUtil = context.getBean(FileUtil.class);
        // Two failed downloads are tried: a file missing on a live server, and a refused
        // connection on port 1. Both end in IOException rather than answering a path to a file
        // that was never written.
        assertThrows(IOException.class, () -> fileUtil.getLoadingFilePath(baseUrl() + "/temp/none.txt", "k-none.txt"));
        assertThrows(IOException.class, () -> fileUtil.getLoadingFilePath("http://localhost:1/x", "k-none.txt"));
    }

    @Test
    void desFileUtilFailsOnAFailedWriteAndOnAWrongKey() throws Exception {
        File dir = Files.createTempDirectory("des").toFile();
        DesFileUtil des = new DesFileUtil();
        // Nine zero bytes are written into a directory that does not exist. The write fails, and
        // the IOException reaches the caller.
        assertThrows(IOException.class, () -> des.encrypt(new ByteArrayInputStream(new byte[9]), dir + "/none/b.des"));
        des.encrypt(new ByteArrayInputStream("备份内容".getBytes(StandardCharsets.UTF_8)), dir + "/b.des");
        // A round trip with the same instance restores the original UTF-8 content.
        des.decryptFile(new File(dir, "b.des"), dir + "/b.sql");
        assertEquals("备份内容", new String(Files.readAllBytes(new File(dir, "b.sql").toPath()), StandardCharsets.UTF_8));
        DesFileUtil other = new DesFileUtil();
        // A key derived from another seed fails the padding check on decryption, which surfaces as
        // BadPaddingException.
        other.getKey("another seed");
        assertThrows(BadPaddingException.class, () -> other.decryptFile(new File(dir, "b.des"), dir + "/c.sql"));
        FileUtil.delFile(dir.getAbsolutePath());
    }

    @Test
    void dateUtilFormatsAndParsesRightFromManyThreadsAtOnce() {
        // A parallel stream spreads 50,000 distinct date strings across threads. Years run from
        // 1950 to 2029, and days stop at 28, so every date is valid in every month. For example,
        // i=13 gives 1963-02-14 12:13:00.
        IntStream.range(0, 50000).parallel()
                .mapToObj(i -> String.format("%d-%02d-%02d 12:%02d:%02d", 1950 + i % 80, 1 + i % 12, 1 + i % 28, i % 60, i / 60 % 60))
                .forEach(s -> assertEquals(s, DateUtil.dateToString(DateUtil.stringToDate(s))));
    }

    @Test
    void downFile2zipZipsTheAnsweredFileWithThePassword() throws Exception {
        // Without downPassword, the export's plain path comes back untouched.
        JSONObject plain = call("/misctest/file/export", null, "content", "report");
        assertTrue(plain.getString("data").endsWith("/report.txt"), plain.toJSONString());

        // With downPassword, @DownFile2zip replaces the answer with the path of a zip under an
        // encry directory.
        JSONObject zipped = call("/misctest/file/export", null, "content", "secret report", "downPassword", "pw123");
        String path = zipped.getString("data");
        assertTrue(path.endsWith("/encry/report.zip"), path);
        // The answered path is relative to the web root, as the export's own answer was.
        ZipFile zip = new ZipFile(FileUtil.getWebRootPath() + path);
        // isEncrypted confirms the zip is password-protected. Extracting with pw123 must then
        // yield the exported text unchanged.
        assertTrue(zip.isEncrypted());
        File out = Files.createTempDirectory("misc").toFile();
        zip.setPassword("pw123");
        zip.extractAll(out.getAbsolutePath());
        assertEquals("secret report", new String(Files.readAllBytes(new File(out, "report.txt").toPath()), StandardCharsets.UTF_8));
        FileUtil.delFile(out.getAbsolutePath());
    }
}
