/*
 * Stand-in for the declarations of the product's cadre-system transfer module
 * (com.telvirel.transfercenter.handler.cadresystem), written from this project's callers.
 */
package com.telvirel.transfercenter.handler.cadresystem.service;

import com.github.pagehelper.PageInfo;
import com.telviRel.framework.pager.Pager;
import com.telvirel.transfercenter.handler.cadresystem.domain.dto.CommonPersonWithCadresystemDto;

/**
 * Access to the external cadre management system. Optional at runtime: callers look the bean up
 * by this interface and fall back to empty results when there is none.
 */
public interface CadreSystemTransferService {

    /**
     * Cadres matching the keyword, one page.
     */
    PageInfo<CommonPersonWithCadresystemDto> getCadreListByKeyword(String keyword, Pager pager) throws Exception;

    /**
     * One cadre by ID-card number (A0184).
     */
    CommonPersonWithCadresystemDto queryPersonInfo(String a0184) throws Exception;

    /**
     * Units of the cadre system matching the keyword, one page; elements are
     * CommonDeptWithCadresystemDto.
     */
    PageInfo getDeptListByKeyword(String keyword, Pager pager) throws Exception;

    /**
     * GK units of the cadre system matching the keyword, one page; elements are
     * CommonGkDeptWithCadresystemDto.
     */
    PageInfo getGKDeptListByKeyword(String keyword, Pager pager) throws Exception;
}
