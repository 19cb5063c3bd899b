/*
 * Declares the MyBatis mapper for SysUser. It inherits the generic MyMapper operations and adds
 * map-driven list and count queries, a lookup by role ids, a batch update and a query for user
 * rows that need repair.
 */
package com.telvirel.aizzbplatformcenter.authority.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.FixSysUserDto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysUserDto;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SysUserMapper extends MyMapper<SysUser> {

    /**
     * 获取用户集合
     *
     * @param params
     * @return
     */
    List<SysUserDto> selectUsers(Map<String, Object> params);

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


    /**
     * 按模块统计用户数
     *
     * @param params
     * @return
     */
    int getCountByMoudle(Map<String, Object> params);

    /**
     * 用户信息列表
     *
     * @param params
     * @return
     */
    List<SysUserDto> selectUserByMoudle(Map<String, Object> params);


    /***
     * 根据roleId查询用户
     * @param roleIds
     * @return
     */
    List<SysUserDto> selectUserByRoleIds(List<String> roleIds);

    int batchUpdateUser(@Param("list") List<SysUser> users);

    /***
     * 获取需要修复的用户数据
     * @return
     */
    List<FixSysUserDto> selectFixUserList();

}
