/*
 * Declares the user service on top of the generic IBaseService operations for SysUser. It covers
 * listing and counting users from parameter maps, role and module assignment, password changes and
 * checks, department-based lookup and deletion, and batch and repair updates. Several methods
 * share their names and signatures with SysUserMapper queries, among them getCount, getList,
 * getCountByMoudle, selectUserByMoudle, batchUpdateUser and selectFixUserList. add12380User and
 * deleteUserByDept carry @Transactional on the interface declaration.
 */
package com.telvirel.aizzbplatformcenter.authority.service;

import com.alibaba.fastjson.JSONObject;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.FixSysUserDto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysDeptUserReqDto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysUser12380Dto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysUserDept12380Dto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysUserDto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysUserLevelDto;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;
import com.telvirel.aizzbplatformcenter.authority.domain.vo.SysUserVo;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysMoudleGroupDto;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

public interface SysUserService extends IBaseService<SysUser> {

    /**
     * Ids arrive as one String rather than a list, so how they are separated is up to the
     * implementation.
     */
    int deleteUsers(String ids);

    /**
     * 获取用户集合
     *
     * @param params
     * @return
     */
    List<SysUserDto> getSysUsers(Map<String, Object> params);

    /**
     * 获取用户总数
     *
     * @param params
     * @return
     */
    Integer getCount(Map<String, Object> params);

    /**
     * 用户信息列表
     *
     * @param params
     * @return
     */
    List<SysUserDto> getList(Map<String, Object> params);


    int updateBatchByIds(SysUser sysUser, String ids);


    /**
     * 获取用户系统管理员角色
     *
     * @param userId
     * @return
     */
    List<SysMoudleGroupDto> getUserMoudleRole(String userId);


    void setUserRole(SysUserVo user, String moduleIds, String roleIds);


    LoginUser getData4LoginUser(LoginUser loginUser);

    void changePassword(String userId, String oldPassWord, String newPassword);

    /**
     * 新增12380用户
     *
     * @param sysUser12380Dto
     * @return
     */
    @Transactional
    JSONObject add12380User(SysUser12380Dto sysUser12380Dto);

    /**
     * 新增12380用户角色
     *
     * @param sysUser12380Dto
     * @param sysUser
     */
    void add12380UserRole(SysUser12380Dto sysUser12380Dto, SysUser sysUser);

    /**
     * 按部门删除用户
     *
     * @param deptType
     * @param deptId
     * @return
     */
    @Transactional
    int deleteUserByDept(String deptType, String deptId);

    /**
     * 通过单位id查询人员列表
     *
     * @param deptType
     * @param deptId
     * @return
     */
    List<JSONObject> selectUserByDept(String deptType, String deptId);

    /**
     * 修复用户数据使用
     *
     * @param sysUser
     * @return
     */
    int updateUsers(SysUser sysUser);

    /**
     * Takes a raw Map, unlike getCount and getList, so key and value types are not checked at
     * compile time.
     */
    int getCountByMoudle(Map params);

    List<SysUserDto> selectUserByMoudle(Map params);

    /**
     * This check and checkWeakUserName return void, so a failed check can only be reported by
     * throwing or through a side effect.
     */
    void checkRestPassword(String defaultPassword);

    void checkWeakUserName(String userName);

    /**
     * Each list entry pairs a user id with an old and a new department id.
     */
    int update12380User(List<SysUserDept12380Dto> sysUserDept12380DtoList);

    /**
     * The count is a boxed Integer, so a caller can pass null.
     */
    boolean checkUserCount(Integer count);

    int batchUpdateUser(List<SysUser> users);

    /***
     * 获取需要修复的用户数据
     * @return
     */
    List<FixSysUserDto> selectFixUserList();

    /**
     * 按部门查询用户列表
     *
     * @param sysDeptUserReqDto
     * @return
     */
    List<SysUser> selectUserByDeptNew(SysDeptUserReqDto sysDeptUserReqDto);

    /**
     * 找回密码
     * @param userName 用户名
     * @return
     * @throws Exception
     */
    String retrievePasswordFile(String userName) throws Exception;

    /**
     * 设置用户密级
     * @param sysUserLevelDto
     */
    void setUserLevel(SysUserLevelDto sysUserLevelDto);


}
