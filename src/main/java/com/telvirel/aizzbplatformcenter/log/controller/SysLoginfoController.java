/*
 * Serves paged queries and Excel exports of audit and operation logs, plus an endpoint that stores
 * a log entry posted as JSON. Each query builds one parameter map from the bound request object.
 * It then adds a log type, a cut-off date derived from the configured retention in months, the
 * person types the current user may see, and a sort clause, and passes the map to
 * SysLoginfoService. Paged results go through TranslateUtil before returning, and exports return
 * the path the service yields. Every endpoint catches exceptions and answers with a failure
 * message.
 */
package com.telvirel.aizzbplatformcenter.log.controller;

import cn.hutool.core.util.NumberUtil;

import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Maps;
import com.telviRel.framework.util.ConvertUtil;
import com.telviRel.framework.vo.ReturnMsg;
import com.telviRel.framework.vo.ReturnPageMsg;
import com.telvirel.aizzbcommon.util.common.PageData;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbplatformcenter.config.annotation.ExcludeInterceptor;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.config.annotationimpl.TranslateUtil;
import com.telvirel.aizzbplatformcenter.log.domain.dto.SysAddLogVo;
import com.telvirel.aizzbplatformcenter.log.domain.dto.SysLoginfoVo;
import com.telvirel.aizzbplatformcenter.log.domain.model.SysLoginfo;
import com.telvirel.aizzbplatformcenter.log.domain.vo.SysLogVo;
import com.telvirel.aizzbplatformcenter.log.service.SysLoginfoService;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 操作信息 （SysLoginfo）
 */
@RestController
@RequestMapping("/sys/loginfo")
public class SysLoginfoController {
    private static final String S_MODULE = "日志管理";
    private static final Logger logger = LoggerFactory.getLogger(SysLoginfoController.class);
    @Autowired
    private SysLoginfoService sysLoginfoService;
    @Autowired
    private SysConfigService sysConfigService;


    @Loginfo(biz = "sys", module = S_MODULE, optType = "select", logType = "audit", content = "分页查询审计日志", personType = "audit")
    @RequestMapping("/getPageListAuditLog")
    public ReturnPageMsg getPageListAuditLog(SysLoginfoVo sysLoginfoVo, PageData pageData) {
        try {
            // Paged queries refuse an empty biz filter. The thrown message reaches the caller as
            // the failure text through the catch below. The export endpoints skip this check.
            if (StringUtils.isBlank(sysLoginfoVo.getBiz())) {
                throw new RuntimeException("请选择搜索条件");
            }

            Map<String, Object> t_queryParam = Maps.newHashMap();
            // Request fields go in first, so the fixed entries put afterwards (retentionTime,
            // logType, personTypeList, sortField) override any same-named value sent by the
            // client.
            t_queryParam.putAll(ConvertUtil.beanToMap(sysLoginfoVo));
            t_queryParam.put("retentionTime",getLogRetentionDate());
            t_queryParam.put("logType", "audit");

            String personType = AuthUtil.getUser().getPersonType();
            List<String> personTypes = getPersonTypes(personType);
            t_queryParam.put("personTypeList", personTypes);
            // Sort clause handed to the service: newest create_time first.
            t_queryParam.put("sortField", " l.create_time  desc");

            PageInfo<SysLogVo> pageInfo = sysLoginfoService.getList(t_queryParam, pageData);
            // 字段转译
            List<JSONObject> translate = TranslateUtil.translate(pageInfo.getList());
            return ReturnPageMsg.consSuccess((int) pageInfo.getTotal(), translate);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnPageMsg.consFail(e.getMessage());
        }
    }

    @Loginfo(biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "分页查询操作日志", personType = "confidentiality")
    @RequestMapping("/getPageListOptLog")
    public ReturnPageMsg getPageListOptLog(SysLoginfoVo sysLoginfoVo, PageData pageData) {
        try {
            // Same flow as the audit query, except that logType is "opt" and the @Loginfo
            // personType is confidentiality.
            if (StringUtils.isBlank(sysLoginfoVo.getBiz())) {
                throw new RuntimeException("请选择搜索条件");
            }

            Map<String, Object> t_queryParam = Maps.newHashMap();
            t_queryParam.putAll(ConvertUtil.beanToMap(sysLoginfoVo));
            t_queryParam.put("retentionTime",getLogRetentionDate());
            t_queryParam.put("logType", "opt");

            String personType = AuthUtil.getUser().getPersonType();
            List<String> personTypes = getPersonTypes(personType);
            t_queryParam.put("personTypeList", personTypes);
            t_queryParam.put("sortField", " l.create_time  desc");

            PageInfo<SysLogVo> pageInfo = sysLoginfoService.getList(t_queryParam, pageData);
            // 字段转译
            List<JSONObject> translate = TranslateUtil.translate(pageInfo.getList());
            return ReturnPageMsg.consSuccess((int) pageInfo.getTotal(), translate);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnPageMsg.consFail(e.getMessage());
        }
    }

    @Loginfo(biz = "sys", module = S_MODULE, optType = "select", logType = "audit", content = "导出审计日志", personType = "audit")
    @RequestMapping("/exportAuditLog")
    public ReturnMsg exportAuditLog(SysLoginfoVo sysLoginfoVo, @RequestParam(required = false) String password, HttpServletResponse response) {
        try {
            // Builds the same parameters as the paged audit query but without the biz check or
            // paging. The optional password is passed through to the service, and the returned
            // path is sent back as data.
            Map<String, Object> t_queryParam = Maps.newHashMap();
            t_queryParam.putAll(ConvertUtil.beanToMap(sysLoginfoVo));
            t_queryParam.put("retentionTime",getLogRetentionDate());
            t_queryParam.put("logType", "audit");
            String personType = AuthUtil.getUser().getPersonType();
            List<String> personTypes = getPersonTypes(personType);
            t_queryParam.put("personTypeList", personTypes);
            t_queryParam.put("sortField", " l.create_time  desc");

            String path = sysLoginfoService.exportLogToExcel(t_queryParam, password, response);

            return ReturnMsg.consSuccess().setData(path);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @Loginfo(biz = "sys", module = S_MODULE, optType = "select", logType = "audit", content = "导出操作日志", personType = "confidentiality")
    @RequestMapping("/exportOptLog")
    public ReturnMsg exportOptLog(SysLoginfoVo sysLoginfoVo, @RequestParam(required = false) String password, HttpServletResponse response) {
        try {
            Map<String, Object> t_queryParam = Maps.newHashMap();
            t_queryParam.putAll(ConvertUtil.beanToMap(sysLoginfoVo));
            // The put order differs from exportAuditLog, but the map ends up with the same keys,
            // with logType "opt".
            t_queryParam.put("logType", "opt");
            String personType = AuthUtil.getUser().getPersonType();
            List<String> personTypes = getPersonTypes(personType);
            t_queryParam.put("retentionTime",getLogRetentionDate());
            t_queryParam.put("personTypeList", personTypes);
            t_queryParam.put("sortField", " l.create_time  desc");

            String path = sysLoginfoService.exportLogToExcel(t_queryParam, password, response);
            return ReturnMsg.consSuccess().setData(path);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * Maps the caller's person type to the types whose logs they may list. Audit gets admin and
     * confidentiality, confidentiality gets user and audit, and admin or any other value gets only
     * user. The comparison is case-sensitive. A null personType throws NullPointerException, which
     * each endpoint's catch turns into a failure reply.
     */
    public List<String> getPersonTypes(String personType) {
        List<String> personTypes;
        if (personType.equals("audit")) {
            personTypes = Arrays.asList("admin", "confidentiality");
        } else if (personType.equals("confidentiality")) {
            personTypes = Arrays.asList("user", "audit");
        } else if (personType.equals("admin")) {
            personTypes = Collections.singletonList("user");
        } else {
            personTypes = Collections.singletonList("user");
        }
        return personTypes;
    }

    /**
     * 新增系统日志
     *
     * @param sysAddLogVo
     * @param request
     * @return
     */
    @ExcludeInterceptor
    @RequestMapping("/addSystemLog")
    public ReturnMsg addSystemLog(@RequestBody SysAddLogVo sysAddLogVo, HttpServletRequest request) {
        try {
            // Spring BeanUtils copies the posted object's readable properties onto entity
            // properties with the same name and a compatible type. Unmatched fields keep their
            // defaults, and insertLog also receives the raw request.
            SysLoginfo sysLoginfo = new SysLoginfo();
            BeanUtils.copyProperties(sysAddLogVo, sysLoginfo);
            sysLoginfoService.insertLog(request,sysLoginfo);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * Reads the retention period in months from the common config key logRetentionTime. It falls
     * back to 6 when the value is empty or fails NumberUtil.isNumber.
     */
    public int getLogRetentionTime() {
        String condigByKey = sysConfigService.selectCommonUseKey("logRetentionTime");
        if (StringUtils.isEmpty(condigByKey) || !NumberUtil.isNumber(condigByKey)) {
            condigByKey = "6";
        }
        return Integer.valueOf(condigByKey);
    }

    /**
     * Subtracts the retention months from today and formats the result as yyyy.MM.dd for the
     * retentionTime parameter. With the default of 6, a query in month 8 gets month 2 of the same
     * year, and one in month 3 gets month 9 of the year before. plusMonths clamps day 31 to the
     * last day of a shorter month.
     */
    public String getLogRetentionDate() {
        int logRetentionTime = getLogRetentionTime();
        LocalDate now = LocalDate.now();
        LocalDate date = now.plusMonths(-logRetentionTime);
        return date.format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
    }


}
