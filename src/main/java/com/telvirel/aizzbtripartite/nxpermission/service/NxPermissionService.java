/*
 * Applies incoming user and department lists to the database through two mappers. Users are
 * upserted: each is looked up by id, then updated with a fresh update time if found, or inserted
 * if not. Departments are deleted by number when the request type equals the DELETE code, and
 * upserted by number otherwise. An empty list leaves the database untouched.
 */
package com.telvirel.aizzbtripartite.nxpermission.service;

import com.telvirel.aizzbplatformcenter.authority.domain.mapper.SysUserMapper;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;
import com.telvirel.aizzbtripartite.nxpermission.domain.mapper.NxxrDeptMapper;
import com.telvirel.aizzbtripartite.nxpermission.domain.model.NxDept;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NxPermissionService {

    @Autowired(required = false)
    private SysUserMapper sysUserMapper;

    @Autowired
    private NxxrDeptMapper nxxrDeptMapper;

    public void userHandle(List<SysUser> userList, String requestType) {
        if (userList.size() != 0) {
            userList.stream().forEach(receivedUser -> {
                SysUser user = sysUserMapper.selectByPrimaryKey(receivedUser.getId());
                if (user != null) {
                    // The time is set on the received object itself so that the update call writes
                    // it along with the other received values.
                    receivedUser.setUpdateTime(new Date());
                    sysUserMapper.updateByPrimaryKeySelective(receivedUser);
                } else {
                    sysUserMapper.insertSelective(receivedUser);
                }
            });
        }

    }

    public void deptHandle(List<NxDept> nxDeptList, String requestType) {
        // The request type is compared with the enum's code rather than its name, so "2" deletes,
        // while "0", "1" or any other value takes the upsert branch.
        if (RequestTypeEnum.DELETE.toString().equals(requestType) && nxDeptList.size() != 0) {
            nxDeptList.stream().forEach(receivedDept -> nxxrDeptMapper.deleteByNo(receivedDept.getNo()));
        } else if (nxDeptList.size() != 0) {
            nxDeptList.stream().forEach(receivedDept -> {
                NxDept dept = nxxrDeptMapper.selectByPrimaryKey(receivedDept.getNo());
                if (dept != null) {
                    nxxrDeptMapper.updateByPrimaryKeySelective(receivedDept);
                } else {
                    nxxrDeptMapper.insertSelective(receivedDept);
                }
            });
        }
    }
}
