/*
 * Serves the /sys/menuResource endpoints for listing, adding, updating, deleting, fetching,
 * enabling or disabling, and duplicate-checking menu resource records, delegating each one to
 * SysMenuResourceService. Every handler carries a @Loginfo audit annotation that shares the module
 * label S_MODULE. Each handler except get catches any exception, logs it and returns
 * ReturnMsg.consFail with the exception message, so callers see a failure in the response body
 * rather than an error status. The add and update endpoints pass the VO to the same
 * saveOrUpdateSysMenuResource call, so they differ only in their URL and their audit content.
 */
package com.telvirel.aizzbplatformcenter.system.controller;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.config.annotationimpl.TranslateUtil;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMenuResource;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysMenuResourceVo;
import com.telvirel.aizzbplatformcenter.system.service.SysMenuResourceService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sys/menuResource")
public class SysMenuResourceController {

    private static final String S_MODULE = "系统（菜单资源）";

    private static final Logger logger = LoggerFactory.getLogger(SysMenuResourceController.class);
    @Autowired
    private SysMenuResourceService sysMenuResourceService;

    /**
     * 查询
     */
    @RequestMapping("/list")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit"
            , optType = "select", content = "查询模块列表")
    public ReturnMsg list(SysMenuResourceVo sysMenuResourceVo) {
        try {
            // The service result is run through TranslateUtil.translate before it is wrapped,
            // whereas get returns its entity exactly as the service hands it back.
            List<SysMenuResource> sysMenuResourceList = sysMenuResourceService.getSysMenuResourceList(sysMenuResourceVo);
            return ReturnMsg.consSuccess(TranslateUtil.translate(sysMenuResourceList));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 新增
     */
    @PostMapping("add")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit"
            , optType = "insert", content = "新增")
    public ReturnMsg add(@Validated SysMenuResourceVo sysMenuResourceVo, BindingResult bindingResult) {
        try {
            // Spring fills this BindingResult only because it directly follows the @Validated
            // parameter; without it a validation failure would be thrown before this body runs.
            // Only the first error's default message is returned.
            if (bindingResult.hasErrors()) {
                return ReturnMsg.consFail(bindingResult.getAllErrors().get(0).getDefaultMessage());
            }
            boolean saved = sysMenuResourceService.saveOrUpdateSysMenuResource(sysMenuResourceVo);
            // A false result from the service produces a failure reply with no message.
            if (!saved) {
                //新增失败
                return ReturnMsg.consFail();
            }
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 修改
     */
    @PostMapping("update")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit"
            , optType = "insert", content = "修改")
    public ReturnMsg update(@Validated SysMenuResourceVo sysMenuResourceVo, BindingResult bindingResult) {
        try {
            // Same first-error-only validation reply as add.
            if (bindingResult.hasErrors()) {
                return ReturnMsg.consFail(bindingResult.getAllErrors().get(0).getDefaultMessage());
            }
            boolean saved = sysMenuResourceService.saveOrUpdateSysMenuResource(sysMenuResourceVo);
            if (!saved) {
                //修改失败
                return ReturnMsg.consFail();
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
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit"
            , optType = "delete", content = "删除")
    public ReturnMsg delete(String ids) {
        try {
            // isEmpty rejects null and "" but lets a whitespace-only string through; the ids
            // string is handed to the service unsplit.
            if (StringUtils.isEmpty(ids)) {
                return ReturnMsg.consFail("提交参数错误");
            }
            sysMenuResourceService.deleteSysMenuResource(ids);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit"
            , optType = "select", content = "查询模块列表")
    @PostMapping("/get/{id}")
    public ReturnMsg get(@PathVariable("id") String id) {
        // isBlank also rejects strings like "   ". This method has no try block, so any exception
        // from the service leaves the method instead of becoming a failure reply.
        if (StringUtils.isBlank(id)) {
            return ReturnMsg.consFail("提交参数错误");
        }
        SysMenuResource sysMenuResource = sysMenuResourceService.getSysMenuResourceById(id);
        return ReturnMsg.consSuccess(sysMenuResource);
    }

    /**
     * 启用、禁用
     */
    @PostMapping("/changeStatus")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE
            , logType = "audit"
            , optType = "update", content = "修改")
    public ReturnMsg changeStatus(String ids, String disable) {
        try {
            // Only ids is checked; disable is forwarded as given, including null.
            if (StringUtils.isEmpty(ids)) {
                return ReturnMsg.consFail("提交参数错误");
            }
            sysMenuResourceService.changeSysMenuResourceStatus(ids, disable);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 查重
     */
    @PostMapping("checkRepeat")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE
            , logType = "audit"
            , optType = "select", content = "查重")
    public ReturnMsg checkRepeat(@Validated SysMenuResourceVo sysMenuResourceVo) {
        try {
            // There is no BindingResult after the @Validated VO, so a validation failure is raised
            // by Spring before this body runs and never reaches the catch below.
            return ReturnMsg.consSuccess(sysMenuResourceService.checkRepeat(sysMenuResourceVo));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

}
