/*
 * Serves the /sys/moudlegroup endpoints for module groups: listing, listing groups with their
 * modules filtered by the current user's permissions, saving, deleting and fetching one by id,
 * through SysMoudleGroupService. The plain list builds a tk.mybatis Example query. The permission
 * list builds a parameter map from the logged-in user from AuthUtil and afterwards may drop the
 * "sys" group, depending on ConfigBean.bmbSwitch and the user's super-admin flag. Failures in
 * every handler except get are logged and returned as consFail with the exception message.
 */
package com.telvirel.aizzbplatformcenter.system.controller;

import com.google.common.collect.Maps;
import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbconfig.config.ConfigBean;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysMoudleGroupAuthDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudleGroup;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysMoudleGroupVo;
import com.telvirel.aizzbplatformcenter.system.service.SysMoudleGroupService;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import tk.mybatis.mapper.entity.Example;

/**
 * 模块分组控制器
 */
@RestController
@RequestMapping("/sys/moudlegroup")
public class SysMoudleGroupController {

    private static final String S_MODULE = "模块分组";

    private static final Logger logger = LoggerFactory.getLogger(SysMoudleGroupController.class);

    @Autowired
    private SysMoudleGroupService sysMoudleGroupService;

    /**
     * Supplies bmbSwitch, which decides whether the "sys" group is stripped for users who are not
     * super admins.
     */
    @Autowired
    private ConfigBean configBean;

    /**
     * 查询模块分组列表
     *
     * @return
     */
    @RequestMapping("/list")
    @Loginfo(personType = "admin", biz = "sys"
            , module = S_MODULE, logType = "audit"
            , optType = "select", content = "查询模块分组列表")
    public ReturnMsg list() {

        try {
            //查询模块分组列表
            Example ex = new Example(SysMoudleGroup.class);
            // Matches only rows whose isDel property equals the string "0".
            ex.createCriteria().andEqualTo("isDel", "0");
            // The text is used as a raw ORDER BY clause, so groups come back in ascending sort
            // order.
            ex.setOrderByClause("sort");
            List<SysMoudleGroup> sysMoudleGroups = sysMoudleGroupService.selectByExample(ex);

            //返回查询结果
            return ReturnMsg.consSuccess(sysMoudleGroups);

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 查询模块分组列表(带权限)
     *
     * @return
     */
    @RequestMapping("/listmoudleandgroupwithauth")
    @Loginfo(personType = "admin", biz = "sys"
            , module = S_MODULE, logType = "audit"
            , optType = "select", content = "查询权限分组带权限")
    public ReturnMsg listMoudleAndGroupWithAuth() {

        try {
            // The current user is read once for the query filter; the super-admin check below
            // calls AuthUtil.getUser() again.
            LoginUser loginUser = AuthUtil.getUser();
            //获取当前用户所拥有的系统（模块）列表（结构为按模块分组）
            Map<String, Object> paramsAuth = Maps.newHashMap();
            // These keys are consumed by the service query. sortField is raw ordering text that
            // sorts by the group alias's sort and then by the module alias's sort.
            paramsAuth.put("moduleType", "0");
            paramsAuth.put("sortField", "mg.sort , m.sort ");
            paramsAuth.put("isDisable", "0");
            // Only a user whose isAdmin is exactly "1" skips the userId filter and gets the
            // unrestricted result. Any other value, including null, limits the query to that
            // user's id.
            if (!"1".equals(loginUser.getIsAdmin())) {
                paramsAuth.put("userId", loginUser.getId());
            }
            List<SysMoudleGroupAuthDto> sysMoudleGroupAuthDtos = sysMoudleGroupService.selectListWithAuth(paramsAuth);
            //bmb开关开启且非超级管理员时，去除系统管理（sys）分组
            if (Boolean.TRUE.equals(configBean.bmbSwitch) && CollectionUtils.isNotEmpty(sysMoudleGroupAuthDtos)
                    && !AuthUtil.getUser().getSuperAdmin().equals("1")) {
                // findFirst means only the first entry with id "sys" is removed, even if more than
                // one matches. The removal also needs the list returned by the service to be
                // mutable.
                Optional<SysMoudleGroupAuthDto> sys = sysMoudleGroupAuthDtos.stream().filter(s -> s.getId().equals("sys")).findFirst();
                if (sys.isPresent()) {
                    sysMoudleGroupAuthDtos.remove(sys.get());
                }
            }

            //返回查询结果
            return ReturnMsg.consSuccess(sysMoudleGroupAuthDtos);

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }


    /**
     * 保存模块分组信息或新增
     *
     * @param sysMoudleGroupVo
     * @param bindingResult
     * @return
     */
    @PostMapping("/save")
    @Loginfo(personType = "admin", biz = "sys", logType = "audit"
            , module = S_MODULE, optType = "insert", content = "新增/修改模块分组")
    public ReturnMsg save(@Validated SysMoudleGroupVo sysMoudleGroupVo, BindingResult bindingResult) {

        //校验数据，返回错误信息。
        try {
            if (bindingResult.hasErrors()) {
                // The loop returns on its first pass, so only the first validation error's message
                // reaches the caller.
                for (ObjectError objectError : bindingResult.getAllErrors()) {
                    return ReturnMsg.consFail(objectError.getDefaultMessage());
                }
            }
            // The service's return value is ignored, so the call counts as a success unless it
            // throws.
            sysMoudleGroupService.saveOrUpdateSysMoudleGroup(sysMoudleGroupVo);

            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }

    }

    /**
     * 删除模块分组
     *
     * @return
     */
    @PostMapping("/delete")
    @Loginfo(personType = "admin", biz = "sys", logType = "audit"
            , module = S_MODULE, optType = "delete", content = "删除模块分组")
    public ReturnMsg delete(String ids) {
        try {
            if (StringUtils.isEmpty(ids)) {
                return ReturnMsg.consFail("提交参数错误");
            }

            // The comma-split ids are deleted together. A false result is reported as groups that
            // still contain modules, per the message below.
            boolean deleted = sysMoudleGroupService.deleteSysMoudleGroup(ids.split(","));
            if (!deleted) {
                return ReturnMsg.consFail("该分组下存在系统（模块），如需删除，请先从该分组下移除");
            }
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 根据id获取模块分组信息
     */
    @PostMapping("/get/{id}")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE
            , logType = "audit"
            , optType = "select", content = "根据id获取模块分组信息")
    public ReturnMsg get(@PathVariable("id") String id) {
        // The id is not checked and there is no try block, so a service exception propagates; a
        // null group is still wrapped as a success.
        SysMoudleGroup sysMoudleGroup = sysMoudleGroupService.getSysMoudleGroupById(id);
        return ReturnMsg.consSuccess(sysMoudleGroup);
    }


}
