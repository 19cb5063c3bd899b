/*
 * REST endpoints under /sys/dept for department data. One returns the department tree built by
 * SysDeptService from an optional parent id and a required sync flag. The other returns one page
 * of a department's users, queried through SysUserService and converted to SysDeptUserDto. Both
 * carry Loginfo annotations with the shared module label.
 */
package com.telvirel.aizzbplatformcenter.authority.controller;

import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSONArray;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Maps;
import com.telviRel.framework.pager.Pager;
import com.telviRel.framework.vo.ReturnMsg;
import com.telviRel.framework.vo.ReturnPageMsg;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.SelectGroup;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysDeptDto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysDeptUserDto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysDeptUserReqDto;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;
import com.telvirel.aizzbplatformcenter.authority.service.SysDeptService;
import com.telvirel.aizzbplatformcenter.authority.service.SysUserService;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description：部门管理控制器
 */
@RestController
@RequestMapping("/sys/dept")
public class SysDeptController {

    private static final String S_MODULE = "单位管理";

    @Autowired
    private SysDeptService sysDeptService;
    @Autowired
    private SysUserService sysUserService;

    /**
     * 获取部门树
     *
     * @param pid pid可以传可以不传
     * @return
     */
    @PostMapping("/treeSelect")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit",
            optType = "select",content = "查询单位树")
    public ReturnMsg treeSelect(String pid,Boolean isSync) {
        // Only isSync is checked; a missing pid is allowed and goes into the map as null, which
        // HashMap accepts.
        if (isSync == null) return ReturnMsg.consFail("提交参数为空！");
        Map<String, Object> params = Maps.newHashMap();
        params.put("pid", pid);
        params.put("isSync", isSync);
        List<SysDeptDto> list = sysDeptService.treeSelect(params);
        return ReturnMsg.consSuccess(list);
    }

    /**
     * 查询部门下的用户
     *
     * @return
     */
    @PostMapping("/selectUserByDeptId")
    @Loginfo(personType = "user", biz = "sys", module = S_MODULE, logType = "opt",
            optType = "select",content = "查询单位对应用户")
    public ReturnPageMsg selectUserByDeptId(@Validated(SelectGroup.class) SysDeptUserReqDto deptUserReqDto, Pager pager) {
        // PageHelper applies paging to the next query run on this thread, so this call must stay
        // directly before selectUserByDeptNew; page numbers start at one.
        PageHelper.startPage(pager.getPage(), pager.getRows());
        List<SysUser> list = sysUserService.selectUserByDeptNew(deptUserReqDto);
        PageInfo<SysUser> pageInfo = new PageInfo<>(list);
        // The total counts all matching users, not just this page; for example, 25 users with page
        // 3 and rows 10 give a total of 25 and 5 users in the list.
        int total = (int) pageInfo.getTotal();
        List<SysUser> userList = pageInfo.getList();
        List<SysDeptUserDto> deptUserDtoList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(userList)) {
            // Copies users to DTOs by serializing to JSON and parsing back, so fields are matched
            // by JSON name and user fields absent from SysDeptUserDto are dropped; an empty page
            // stays an empty list.
            deptUserDtoList = JSONArray.parseArray(JSONUtil.toJsonStr(userList), SysDeptUserDto.class);
        }
        return ReturnPageMsg.consSuccess(total, deptUserDtoList);
    }

}
