package com.telvirel.aizzbplatformcenter.transfer.service;

import com.github.pagehelper.PageInfo;
import com.telviRel.framework.pager.Pager;
import com.telvirel.transfercenter.handler.cadresystem.domain.dto.CommonPersonWithCadresystemDto;

/**
 * 干部系统转接中心Service
 */
public interface CadreTransferCenterService {
    /**
     * 基于关键词获取干部列表
     * @param keyword
     * @param pager
     * @return
     */
    PageInfo getCadreListByKeyword(String keyword, Pager pager) throws Exception;

    /**
     * 基于关键词获取干部对应的机构
     * @param keyword
     * @param pager
     * @return
     */
    PageInfo getGKDeptPage(String keyword, Pager pager) throws Exception;

    /**
     * 基于关键词获取干部对应部门信息
     * @param keyword
     * @param pager
     * @return
     */
    PageInfo getCadreDeptPageByKeyword(String keyword, Pager pager) throws Exception;

    /**
     * 根据编号获取干部信息
     *
     * @param a0184
     * @return
     */
    CommonPersonWithCadresystemDto getCadreOneByKeyword(String a0184) throws Exception;
}
