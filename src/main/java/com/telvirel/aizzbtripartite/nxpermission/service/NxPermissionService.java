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

    /**
     * Upserts each user by id: existing rows get a fresh update time and a selective update, and
     * new ids are inserted.
     */
    public void userHandle(List<SysUser> userList, String requestType) {
        // An empty list makes no mapper calls.
        if (userList.size() != 0) {
            userList.stream().forEach(t -> {
                SysUser user = sysUserMapper.selectByPrimaryKey(t.getId());
                if (user != null) {
                    t.setUpdateTime(new Date());
                    sysUserMapper.updateByPrimaryKeySelective(t);
                } else {
                    sysUserMapper.insertSelective(t);
                }
            });
        }

    }

    /**
     * Only the DELETE code removes departments, keyed by number. Any other request type upserts
     * them by number.
     */
    public void deptHandle(List<NxDept> nxDeptList, String requestType) {
        // requestType must carry the code, so "2" for DELETE, not the constant name.
        if (RequestTypeEnum.DELETE.toString().equals(requestType) && nxDeptList.size() != 0) {
            nxDeptList.stream().forEach(t -> nxxrDeptMapper.deleteByNo(t.getNo()));
        } else if (nxDeptList.size() != 0) {
            nxDeptList.stream().forEach(t -> {
                NxDept dept = nxxrDeptMapper.selectByPrimaryKey(t.getNo());
                if (dept != null) {
                    nxxrDeptMapper.updateByPrimaryKeySelective(t);
                } else {
                    nxxrDeptMapper.insertSelective(t);
                }
            });
        }
    }
}
