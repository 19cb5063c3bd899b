/*
 * Serves the /sys/moudle endpoints for listing modules, both plain and permission-filtered,
 * saving, deleting, fetching one by id, and enabling or disabling, all through SysMoudleService.
 * The permission-filtered list turns the request VO into a map before querying, while the other
 * handlers pass the VO or raw request strings. Save reports a false service result as a module
 * code that is already taken. Each handler except get turns exceptions into a logged consFail
 * reply that carries the exception message.
 */
package com.telvirel.aizzbplatformcenter.system.controller;

import com.google.common.collect.Maps;
import com.telviRel.framework.util.ConvertUtil;
import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudle;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysMoudleVo;
import com.telvirel.aizzbplatformcenter.system.service.SysMoudleService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 系统（模块） 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/sys/moudle")
public class SysMoudleController {

    private static final String S_MODULE = "系统（模块）";

    private static final Logger logger = LoggerFactory.getLogger(SysMoudleController.class);

    @Autowired
    private SysMoudleService sysMoudleService;

    /**
     * 查询
     */
    @RequestMapping("/list")
    @Loginfo(personType = "admin", logType = "audit"
            , biz = "sys", module = S_MODULE, optType = "select", content = "查询模块列表")
    public ReturnMsg list(SysMoudleVo sysMoudleVo) {
        try {
            List<SysMoudle> sysMoudles = sysMoudleService.getSysMoudleList(sysMoudleVo);
            return ReturnMsg.consSuccess(sysMoudles);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 查询(带权限)
     */
    @RequestMapping("/listWithAuth")
    @Loginfo(personType = "admin", logType = "audit"
            , biz = "sys", module = S_MODULE, optType = "select", content = "查询模块列表带权限")
    public ReturnMsg listWithAuth(SysMoudleVo sysMoudleVo) {
        try {
            // The bean-to-map result is copied into a fresh HashMap, so the service receives a
            // separate mutable map keyed by the VO's properties.
            Map<String, Object> t_queryParam = Maps.newHashMap();
            t_queryParam.putAll(ConvertUtil.beanToMap(sysMoudleVo));

            List<SysMoudle> sysMoudles = sysMoudleService.selectListWithAuth(t_queryParam);
            return ReturnMsg.consSuccess(sysMoudles);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 新增/修改
     */
    @PostMapping("save")
    @Loginfo(personType = "admin", logType = "audit"
            , biz = "sys", module = S_MODULE, optType = "insert", content = "新增/修改模块")
    public ReturnMsg save(@Validated SysMoudleVo sysMoudleVo) {
        // save has no BindingResult parameter, so @Validated failures are raised by Spring before
        // this block runs and are not caught here.
        try {
            //查询数据库，是否存在同名的模块编号
            boolean saved = sysMoudleService.saveOrUpdateSysMoudle(sysMoudleVo);
            // Any false return is reported to the caller with the fixed "module code occupied"
            // message, whatever the cause.
            if (!saved) {
                //新增失败
                return ReturnMsg.consFail("该模块编码已被占用，请尝试新的模块编码");
            }
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }


    /**
     * 删除
     */
    @PostMapping("/delete")
    @Loginfo(personType = "admin", logType = "audit"
            , biz = "sys", module = S_MODULE, optType = "delete", content = "删除模块")
    public ReturnMsg delete(String ids) {
        try {
            if (StringUtils.isEmpty(ids)) {
                return ReturnMsg.consFail("提交参数错误");
            }
            sysMoudleService.deleteSysMoudle(ids);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 根据id获取模块信息
     */
    @PostMapping("/get/{id}")
    @Loginfo(personType = "admin", logType = "audit"
            , biz = "sys", module = S_MODULE, optType = "select", content = "根据id获取模块信息")
    public ReturnMsg get(@PathVariable("id") String id) {
        // Only null is rejected; an empty or blank id goes on to the service. There is no try
        // block, so service exceptions propagate.
        if (id == null) {
            return ReturnMsg.consFail("提交参数错误");
        }
        SysMoudle sysMoudle = sysMoudleService.getSysMoudleById(id);
        return ReturnMsg.consSuccess(sysMoudle);
    }

    /**
     * 启用、禁用
     */
    @PostMapping("/update")
    @Loginfo(personType = "admin", logType = "audit"
            , biz = "sys", module = S_MODULE, optType = "update", content = "启用/禁用模块")
    public ReturnMsg update(String ids, String disable) {
        try {
            if (StringUtils.isEmpty(ids)) {
                return ReturnMsg.consFail("提交参数错误");
            }
            // ids is split on commas, so "a,b" becomes ["a","b"] and "a,,b" becomes ["a","","b"];
            // String.split drops trailing empty pieces, so "a,b," yields two ids.
            sysMoudleService.changeSysMoudleStatus(ids.split(","), disable);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

}
