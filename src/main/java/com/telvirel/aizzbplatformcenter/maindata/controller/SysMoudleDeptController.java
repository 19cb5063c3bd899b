/*
 * Exposes admin endpoints that list business modules and their units, and that list, add, check
 * and delete mappings between business-module units and platform units. Each handler delegates to
 * SysMoudleDeptService and wraps the result in ReturnMsg. Every handler catches any Exception,
 * logs it and returns a failure carrying the exception message. Deletion finds the active mapping
 * row, reads its descriptive names, deletes it, then writes a readable audit message through
 * AuthUtil. Adding first asks the service for conflicting existing mappings and refuses the insert
 * while any remain.
 */
package com.telvirel.aizzbplatformcenter.maindata.controller;

import com.google.common.base.Joiner;
import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.maindata.domain.dto.DeptMappingDto;
import com.telvirel.aizzbplatformcenter.maindata.domain.dto.DeptMappingMoudleDto;
import com.telvirel.aizzbplatformcenter.maindata.domain.dto.SaveDeptMappingDto;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.SysB01Sv;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.SysMoudleDept;
import com.telvirel.aizzbplatformcenter.maindata.service.SysMoudleDeptService;
import com.telvirel.transfercenter.handler.cadresystem.domain.dto.CommonDeptWithCadresystemDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import tk.mybatis.mapper.entity.Example;

@RestController
@RequestMapping("/sys/moudelDept")
public class SysMoudleDeptController {
    private static final Logger log = LoggerFactory.getLogger(SysMoudleDeptController.class);

    private static final String S_MODULE = "单位映射";

    @Autowired
    private SysMoudleDeptService moudleDeptService;


    /**
     * 获取业务系统（业务模块）列表
     *
     * @return 业务系统列表数据
     */
    @PostMapping("/selectMoudleList")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "获取单位映射业务系统列表")
    public ReturnMsg selectMoudleList() {
        try {
            List<DeptMappingMoudleDto> list = moudleDeptService.selectMoudleList();
            return ReturnMsg.consSuccess(list);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 通过业务系统获取业务系统单位列表
     *
     * @param moudleId 业务系统（业务模块）ID
     * @return 业务系统下单位列表信息
     */
    @PostMapping("/selectMoudleDeptList")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "获取业务系统单位列表")
    public ReturnMsg selectMoudleDeptList(String moudleId,String pid) {
        try {
            // Only moudleId is required; pid is forwarded unchecked and may be null.
            if (StringUtils.isEmpty(moudleId)) {
                return ReturnMsg.consFail("映射单位来源不能为空");
            }
            // The middle filter argument is fixed to an empty string, so callers of this endpoint
            // cannot set it.
            List<DeptMappingDto> list = moudleDeptService.selectMoudleDeptList(moudleId, "",pid);
            return ReturnMsg.consSuccess(list);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 删除映射关系
     * @param deptId 单位ID
     * @param moudleId 业务ID
     * @return 操作结果
     */
    @PostMapping("/delDeptMappingRelation")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "删除映射关系")
    public ReturnMsg delDeptMappingRelation(String deptId,String moudleId) {
        try {
            // Fails when either id is null or empty, before any query runs.
            if (StringUtils.isAnyEmpty(deptId,moudleId)) {
                return ReturnMsg.consFail("单位ID或者业务ID不能为空");
            }
            String deptName="";
            String moudleName="";
            // Collects the business unit names for the audit text; this method adds at most one
            // entry.
            List<String> logList = new ArrayList<>();
            Example example = new Example(SysMoudleDept.class);
            Example.Criteria criteria = example.createCriteria();
            // Only rows with delFlag "0" that match both the module id and the business-side unit
            // id are considered.
            criteria.andEqualTo("delFlag", "0");
            criteria.andEqualTo("moudleId", moudleId);
            criteria.andEqualTo("busMoudleDeptId", deptId);
            List<SysMoudleDept> sysMoudleDepts = moudleDeptService.selectByExample(example);
            // When no active mapping matches, nothing is deleted and the endpoint still reports
            // success.
            if (CollectionUtils.isNotEmpty(sysMoudleDepts)){
                // Only the first matching row is used; if several rows match, the others are left
                // in place.
                String mappingId = sysMoudleDepts.get(0).getId();
                // The names are read before the delete call so the audit message can still
                // describe the mapping.
                List<DeptMappingDto> deptMappingDtos=handlerLogList(mappingId);
                if(CollectionUtils.isNotEmpty(deptMappingDtos)){
                    DeptMappingDto mappingDto = deptMappingDtos.get(0);
                    deptName=mappingDto.getDeptName();
                    moudleName=mappingDto.getMoudleName();
                    logList.add(mappingDto.getB0101());
                }
                moudleDeptService.delDeptMappingRelation(mappingId);
                // A failure while building the audit text is swallowed so that a completed delete
                // is not reported as failed.
                try{
                    if (CollectionUtils.isNotEmpty(logList)){
                        String busDeptNames = Joiner.on("，").join(logList);
                        // With moudleName "M", one business unit "X" and platform unit "P", the
                        // log content becomes "删除M-X和平台单位-P的映射关系".
                        AuthUtil.setLogContent(String.format("删除%s-%s和平台单位-%s的映射关系",moudleName,busDeptNames,deptName));
                    }
                }catch (Exception ex){
                    //不处理
                }
            }
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * Fetches the mapping details (module name, platform unit name, business unit name) by mapping
     * id; used by the delete endpoint for its audit text.
     */
    private List<DeptMappingDto> handlerLogList(String mappingId){
       return moudleDeptService.selectMoudleDeptListWithMapping(mappingId);
    }

    /**
     * 增加映射关系
     * @param saveDeptMappingDto 映射实体
     * @return 操作结果
     */
    @PostMapping("/addDeptMappingRelation")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "添加映射关系")
    public ReturnMsg addDeptMappingRelation(@Validated SaveDeptMappingDto saveDeptMappingDto) {
        try {
            // The service returns the names of units that are already mapped; any non-empty result
            // blocks the insert until those mappings are removed.
            String msg = moudleDeptService.checkDeptMappingRelation(saveDeptMappingDto);
            if(StringUtils.isNotEmpty(msg)){
                return ReturnMsg.consFail(String.format("%s已存在映射关系，请删除原有映射关系之后再进行操作。",msg));
            }
            List<SysMoudleDept> list = moudleDeptService.addDeptMappingRelation(saveDeptMappingDto);
            return ReturnMsg.consSuccess(list);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 提出关系提示
     * @param deptId 单位id
     * @param type 操作类型 0:拿到映射信息，1:校验撤销影响映射关系信息
     * @return 提示内容
     */
    @PostMapping("/selectDeptMappingRelation")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "添加映射关系")
    public ReturnMsg selectDeptMappingRelation(String deptId,int type) {
        try {
            if(StringUtils.isEmpty(deptId)){return ReturnMsg.consFail("单位id不能为空！");}
            String msg="";
            // Type 0 builds a summary of the existing mappings; any other value runs the
            // revoke-impact check instead.
            if (type==0){
                List<String> deptList = new ArrayList<>();
                List<DeptMappingDto> list = moudleDeptService.selectDeptMappingRelation("",deptId);
                if(CollectionUtils.isNotEmpty(list)){
                    // Groups the mappings by module so that each module's business units are
                    // joined under a single module name.
                    Map<String, List<DeptMappingDto>> mappingsByMoudle = list.stream().collect(Collectors.groupingBy(DeptMappingDto::getMoudleId));
                    mappingsByMoudle.forEach((k, v) -> {
                        String moudleName = v.get(0).getMoudleName();
                        List<String> busDeptList = v.stream().map(CommonDeptWithCadresystemDto::getB0101).collect(Collectors.toList());
                        // For module M1 with units A and B and module M2 with unit C, the parts
                        // are "M1-A,B" and "M1-A,B;M2-C" after joining; module order follows the
                        // map's iteration order.
                        deptList.add(String.format("%s-%s", moudleName, Joiner.on(",").join(busDeptList)));
                    });
                    msg = Joiner.on(";").join(deptList);
                }
            }else {
                // A non-empty result is turned into a confirmation question; an empty one leaves
                // msg as "", which the client receives as a success with no warning.
                String msgPlat = moudleDeptService.selectDeptMappingRelationToRevertDept(deptId);
                if(StringUtils.isNotEmpty(msgPlat)){
                    msg=String.format("撤销%s会影响映射关系，是否继续撤销 ? ", msgPlat);
                }
            }
            return ReturnMsg.consSuccess(msg);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }


    /**
     * 所有平台单位列表
     * @param keyword keyword 单位名称或者单位编号
     * @return 平台单位列表
     */
    @PostMapping("/selectPlatformDeptList")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "获取平台单位")
    public ReturnMsg selectPlatformDeptList(String keyword) {
        try {
            // keyword is forwarded as is, including null or empty.
            List<SysB01Sv> list = moudleDeptService.selectPlatformDeptList(keyword);
            return ReturnMsg.consSuccess(list);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
}
