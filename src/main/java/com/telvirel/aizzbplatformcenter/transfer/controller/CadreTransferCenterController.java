/*
 * Exposes the cadre transfer lookups as POST endpoints: keyword search of cadres, a single cadre
 * by a0184, and paged department and GK department lists. Every handler delegates to
 * CadreTransferCenterService and catches any exception the service throws. It logs the exception
 * and returns a failure whose message is the exception text, instead of letting it propagate. When
 * the cadre system service bean is absent, the service returns empty results, so these endpoints
 * then report success with no data.
 */
package com.telvirel.aizzbplatformcenter.transfer.controller;

import com.github.pagehelper.PageInfo;
import com.telviRel.framework.pager.Pager;
import com.telviRel.framework.vo.ReturnMsg;
import com.telviRel.framework.vo.ReturnPageMsg;
import com.telvirel.aizzbplatformcenter.config.annotation.ExcludeInterceptor;
import com.telvirel.aizzbplatformcenter.transfer.service.CadreTransferCenterService;
import com.telvirel.transfercenter.handler.cadresystem.domain.dto.CommonPersonWithCadresystemDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 干部系统转接中心Controller
 */

@RequestMapping("/transfer/cadre")
@RestController
public class CadreTransferCenterController {
    private static final Logger log = LoggerFactory.getLogger(CadreTransferCenterController.class);
    /**
     * All lookups go through this service, which decides at call time whether the cadre system is
     * available.
     */
    @Autowired
    private CadreTransferCenterService cadreTransferCenterService;

    /**
     * 基于关键词获取干部列表
     * @param keyword
     * @param pager
     * @return
     */
    @PostMapping("/getList")
    @ExcludeInterceptor
    public ReturnPageMsg getList(String keyword, Pager pager){
        try {
            PageInfo pageInfo = cadreTransferCenterService.getCadreListByKeyword(keyword, pager);
            // ReturnPageMsg takes the total as an int, so the long total from PageInfo is narrowed
            // here; the list is this page's records only.
            return ReturnPageMsg.consSuccess((int) pageInfo.getTotal(), pageInfo.getList());
        }catch (Exception e){
            // The same exception is logged with its stack trace and its message returned to the
            // caller; an exception with no message yields a failure carrying null.
            log.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnPageMsg.consFail(e.getMessage());
        }
    }

    /**
     * 基于A0184获取干部数据
     * @param a0184
     * @return
     */
    @PostMapping("/selectOneByA0184")
    @ExcludeInterceptor
    public ReturnMsg selectOneByA0184(String a0184){
        try {
            // If the cadre system is absent, this is an empty DTO, not null, and is still returned
            // as success.
            CommonPersonWithCadresystemDto result = cadreTransferCenterService.getCadreOneByKeyword(a0184);
            return ReturnMsg.consSuccess(result);
        }catch (Exception e){
            log.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 基于关键词获取干部对应部门数据
     * @param keyword
     * @param pager
     * @return
     */
    @PostMapping("/getDeptPage")
    @ExcludeInterceptor
    public ReturnPageMsg getDeptPage(String keyword, Pager pager){
        try {
            PageInfo pageInfo = cadreTransferCenterService.getCadreDeptPageByKeyword(keyword, pager);
            // Same unpacking as getList: total and current page list go to ReturnPageMsg
            // separately.
            return ReturnPageMsg.consSuccess((int) pageInfo.getTotal(), pageInfo.getList());
        }catch (Exception e){
            log.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnPageMsg.consFail(e.getMessage());
        }
    }

    /**
     * 基于关键词查询干部对应的机构数据
     * @param keyword
     * @param pager
     * @return
     */
    @PostMapping("/getGKDeptPage")
    @ExcludeInterceptor
    public ReturnMsg getGKDeptPage(String keyword, Pager pager){
        try {
            PageInfo pageInfo = cadreTransferCenterService.getGKDeptPage(keyword, pager);
            // Unlike the other two paged endpoints, the whole PageInfo is the payload, so clients
            // read total and list from inside it.
            return ReturnMsg.consSuccess(pageInfo);
        }catch (Exception e){
            log.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

}
