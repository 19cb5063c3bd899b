/*
 * Service contract for system log records: paged listing, Excel export and inserting one entry, on
 * top of the generic IBaseService operations for SysLoginfo.
 */
package com.telvirel.aizzbplatformcenter.log.service;

import com.github.pagehelper.PageInfo;
import com.telvirel.aizzbcommon.util.common.PageData;
import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.log.domain.model.SysLoginfo;
import com.telvirel.aizzbplatformcenter.log.domain.vo.SysLogVo;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface SysLoginfoService extends IBaseService<SysLoginfo> {

    PageInfo<SysLogVo> getList(Map<String, Object> params, PageData pageData);

    /**
     * Returns the path of the exported file, which may be a password-protected zip instead of the
     * xlsx.
     */
    String exportLogToExcel(Map<String, Object> params, String filePassword, HttpServletResponse response);

    void insertLog(HttpServletRequest request, SysLoginfo logPojo);
}
