/*
 * Declares the operations on platform unit records kept as a tree by pid and order code. They
 * cover adding and updating with generated codes, moving a unit under another, checking or
 * renumbering codes, a check before deleting, and listing units with or without user-based
 * narrowing.
 */
package com.telvirel.aizzbplatformcenter.maindata.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.maindata.domain.bo.SysB01OrderByBo;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.SysB01Sv;
import com.telvirel.aizzbplatformcenter.maindata.domain.vo.SysB01SvVo;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 平台单位 服务类
 * </p>
 *
 */
public interface SysB01SvService extends IBaseService<SysB01Sv> {

    int addB01Sv(SysB01Sv sysB01Sv);

    int updateSysB01Sv(SysB01Sv sysB01Sv);

    List<SysB01SvVo> getAuthDataDeptListByDept(Map<String, Object> params);

    SysB01OrderByBo deptMove(String sourceId, String targetId);

    boolean verifyDeptIndex(String id, SysB01Sv b01Sv, boolean resort);

    boolean checklegalByDelete(String ids);

    List<SysB01SvVo> getAuthDataDeptListForLikeSearch(Map<String, Object> params);

    List<SysB01SvVo> treeSelectNoAuth(Map<String, Object> params);
}
