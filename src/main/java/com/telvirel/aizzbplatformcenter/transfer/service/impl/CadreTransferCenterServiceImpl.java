/*
 * Serves cadre lookups by finding a CadreSystemTransferService bean at call time and delegating to
 * it. If no such bean can be obtained, every method returns an empty result instead of throwing.
 * getCadreListByKeyword also converts cadre records into business-system person DTOs. It fills in
 * the mapped department id and name from SysMoudleDeptService and keeps the cadre system's total.
 */
package com.telvirel.aizzbplatformcenter.transfer.service.impl;

import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSONArray;
import com.github.pagehelper.PageInfo;
import com.telviRel.framework.pager.Pager;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.common.SpringContextHolder;
import com.telvirel.aizzbplatformcenter.maindata.domain.dto.CommonPersonWithBussizeSystemmDto;
import com.telvirel.aizzbplatformcenter.maindata.domain.dto.DeptMappingDto;
import com.telvirel.aizzbplatformcenter.maindata.service.SysB01SvService;
import com.telvirel.aizzbplatformcenter.maindata.service.SysMoudleDeptService;
import com.telvirel.aizzbplatformcenter.transfer.service.CadreTransferCenterService;
import com.telvirel.transfercenter.handler.cadresystem.domain.dto.CommonDeptWithCadresystemDto;
import com.telvirel.transfercenter.handler.cadresystem.domain.dto.CommonGkDeptWithCadresystemDto;
import com.telvirel.transfercenter.handler.cadresystem.domain.dto.CommonPersonWithCadresystemDto;
import com.telvirel.transfercenter.handler.cadresystem.service.CadreSystemTransferService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 干部系统转接中心service实现类
 */
@Service
public class CadreTransferCenterServiceImpl implements CadreTransferCenterService {
    @Autowired
    private SysB01SvService sysB01SvService;

    @Autowired
    private SysMoudleDeptService sysMoudleDeptService;

    /**
     * 基于关键词获取干部详细
     *
     * @param keyword
     * @param pager
     * @return
     */
    @Override
    public PageInfo getCadreListByKeyword(String keyword, Pager pager) throws Exception {
        // The bean is looked up on each call rather than injected, so its absence shows up as null
        // here, not as a startup failure.
        CadreSystemTransferService service = getCadreSystemTransferService();
        if (service == null) {
            List<CommonPersonWithCadresystemDto> list = new ArrayList<>();
            // An empty PageInfo built from an empty list, so total is 0 and the controller reports
            // success with no rows.
            return new PageInfo(list);
        }
        PageInfo<CommonPersonWithCadresystemDto> dtoPageInfo = service.getCadreListByKeyword(keyword, pager);
        List<CommonPersonWithCadresystemDto> list = dtoPageInfo.getList();
        // A fresh PageInfo is filled by hand; only list and total are set, so the page number and
        // size from dtoPageInfo are not carried over.
        PageInfo<CommonPersonWithBussizeSystemmDto> info = new PageInfo<>();
        List<CommonPersonWithBussizeSystemmDto> newList = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(list)){
            //转换为业务系统人员对象
           newList = JSONArray.parseArray(JSONUtil.toJsonStr(list), CommonPersonWithBussizeSystemmDto.class);
           //查询部门映射
            List<String> deptIds = list.stream().map(s -> s.getA0195()).collect(Collectors.toList());
            List<DeptMappingDto> mappingDtoList = sysMoudleDeptService.selectDeptMappingRelationToChange(
                    Const.System.MOUDLE_ID_GANBU, deptIds
            );
            if(CollectionUtils.isNotEmpty(mappingDtoList)){
                newList.stream().forEach(m->{
                    // This is a linear search for each record. For a record whose A0195 is "D1",
                    // the first mapping with id "D1" supplies mappingDeptId and mappingDeptName.
                    // Records with no match keep null mapping fields.
                    Optional<DeptMappingDto> first = mappingDtoList.stream().filter(n -> n.getId().equals(m.getA0195())).findFirst();
                    if(first.isPresent()){
                        DeptMappingDto dto = first.get();
                        m.setMappingDeptId(dto.getDeptId());
                        m.setMappingDeptName(dto.getDeptName());
                    }
                });
            }
        }
        info.setList(newList);
        // The total comes from the cadre system, so it counts all matches for the keyword, not
        // just the rows on this page.
        info.setTotal(dtoPageInfo.getTotal());
        return info;
    }

    /**
     * 根据编号获取干部信息
     *
     * @param a0184
     * @return
     */
    @Override
    public CommonPersonWithCadresystemDto getCadreOneByKeyword(String a0184) throws Exception {
        CadreSystemTransferService service = getCadreSystemTransferService();
        if (service == null) {
            return new CommonPersonWithCadresystemDto();
        }
        // The lookup key a0184 is passed straight through; whatever the cadre system returns,
        // including null, reaches the controller.
        return service.queryPersonInfo(a0184);
    }

    /**
     * 基于关键词获取机构列表
     *
     * @param keyword
     * @param pager
     * @return
     */
    @Override
    public PageInfo getGKDeptPage(String keyword, Pager pager) throws Exception {
        CadreSystemTransferService service = getCadreSystemTransferService();
        if (service == null) {
            List<CommonGkDeptWithCadresystemDto> list = new ArrayList<>();
            return new PageInfo(list);
        }
        // Returned as is, with no department mapping, unlike getCadreListByKeyword.
        return service.getGKDeptListByKeyword(keyword, pager);
    }

    /**
     * 基于关键词获取部门数据
     *
     * @param keyword
     * @param pager
     * @return
     */
    @Override
    public PageInfo getCadreDeptPageByKeyword(String keyword, Pager pager) throws Exception {
        CadreSystemTransferService service = getCadreSystemTransferService();
        if (service == null) {
            List<CommonDeptWithCadresystemDto> list = new ArrayList<>();
            return new PageInfo(list);
        }
        // Also returned unchanged; only the person list gets mapped department fields.
        return service.getDeptListByKeyword(keyword, pager);
    }

    /**
     * 通过反射方法获取service
     * @return
     */
    private CadreSystemTransferService getCadreSystemTransferService() throws Exception {
        try {
            // The interface is resolved by its fully qualified name, and SpringContextHolder then
            // looks up a bean of that type.
            return (CadreSystemTransferService)SpringContextHolder.getBean(
                    Class.forName("com.telvirel.transfercenter.handler.cadresystem.service.CadreSystemTransferService"));
        } catch (Exception e) {
            // A missing bean definition is tested for explicitly, but every other exception,
            // including a class that cannot be found, also falls through to the final return null.
            // Callers therefore always get null, never an exception, when lookup fails.
            if (e instanceof NoSuchBeanDefinitionException) {
                return null;
            }
        }
        return null;
    }
}
