/*
 * Receives notifications from the permission subject and routes them by their type string.
 * Department payloads are parsed from JSON into NxDept objects and user payloads into SysUser
 * objects. Each list then goes to NxPermissionService together with the notification's request
 * type. A notification whose type matches neither enum value is ignored.
 */
package com.telvirel.aizzbtripartite.nxpermission.config;

import com.alibaba.fastjson.JSONArray;
import com.google.common.base.Objects;
import com.telviRel.framework.observer.Observer;
import com.telviRel.framework.observer.ObserverReceive;
import com.telviRel.framework.observer.PermissionHandleEnum;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;
import com.telvirel.aizzbtripartite.nxpermission.domain.model.NxDept;
import com.telvirel.aizzbtripartite.nxpermission.service.NxPermissionService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PermissionObserver implements Observer {

    @Autowired
    private NxPermissionService nxPermissionService;

    @Override
    public void response(ObserverReceive observerReceive) {
        final String type = observerReceive.getType();
        // Guava's Objects.equal accepts a null type, which then matches neither branch; the two
        // checks are separate ifs, not else-if.
        if(Objects.equal(type, PermissionHandleEnum.PERMISSION_DEPT.getType())){
            final String receiveObjJson = observerReceive.getReceiveObjJson();
            List<NxDept> nxDepts = JSONArray.parseArray(receiveObjJson, NxDept.class);
            nxPermissionService.deptHandle(nxDepts,observerReceive.getRequestType());
        }
        if(Objects.equal(type, PermissionHandleEnum.PERMISSION_USER.getType())){
            final String receiveObjJson = observerReceive.getReceiveObjJson();
            List<SysUser> userList = JSONArray.parseArray(receiveObjJson, SysUser.class);
            nxPermissionService.userHandle(userList,observerReceive.getRequestType());
        }
    }
}
