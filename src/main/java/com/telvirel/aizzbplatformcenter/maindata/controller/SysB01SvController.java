/*
 * Spring REST controller under /sys/b01sv that creates, edits, lists, pages, soft-deletes,
 * hard-deletes, moves and re-indexes SysB01Sv unit records, and returns unit trees for a parent or
 * keyword. Each handler delegates to SysB01SvService, wraps the result in ReturnMsg or
 * ReturnPageMsg, and turns any exception into a failure message instead of letting it propagate.
 * Add, update, both deletes and move then send an "spv" BusinessCodeChangeInfo to
 * DataMessengerHolder so listeners can refresh the unit tree. The event is sent only after the
 * service call has returned without throwing.
 */
package com.telvirel.aizzbplatformcenter.maindata.controller;

import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Maps;
import com.telviRel.framework.vo.ReturnMsg;
import com.telviRel.framework.vo.ReturnPageMsg;
import com.telvirel.aizzbcommon.modulemanage.BusinessCodeChangeInfo;
import com.telvirel.aizzbcommon.modulemanage.DataMessengerHolder;
import com.telvirel.aizzbcommon.modulemanage.OperationType;
import com.telvirel.aizzbcommon.util.common.PageData;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.InsertGroup;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.SelectGroup;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.UpdateGroup;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.config.annotationimpl.TranslateUtil;
import com.telvirel.aizzbplatformcenter.maindata.domain.bo.SysB01OrderByBo;
import com.telvirel.aizzbplatformcenter.maindata.domain.dto.SysB01SvDto;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.SysB01Sv;
import com.telvirel.aizzbplatformcenter.maindata.domain.vo.SysB01SvVo;
import com.telvirel.aizzbplatformcenter.maindata.service.SysB01SvService;
import com.telvirel.aizzbplatformcenter.maindata.service.SysMoudleDeptService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import tk.mybatis.mapper.entity.Example;

/**
 * 监督单位Controller
 */
@RestController
@RequestMapping("/sys/b01sv")
public class SysB01SvController {
    private static final String S_MODULE = "监督平台";
    private static final Logger logger = LoggerFactory.getLogger(SysB01SvController.class);

    @Autowired
    private SysB01SvService sysB01SvService;

    /**
     * Receives change events only from the write handlers; the query handlers never notify it.
     */
    @Autowired
    private DataMessengerHolder dataMessengerHolder;

    /**
     * Used only by the soft delete, to remove related platform rows before the units are flagged.
     */
    @Autowired
    private SysMoudleDeptService moudleDeptService;

    /**
     * 新增
     */
    @PostMapping("/add")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "insert", content = "新增监督单位")
    public ReturnMsg addSysB01Sv(@Validated({InsertGroup.class}) SysB01SvDto sysB01SvDto) {
        // DTO fields are copied onto a fresh entity by matching property names. The event reads
        // the id from that same entity after addB01Sv, so any id the service sets on it is what
        // listeners receive.
        try {
            SysB01Sv sysB01Sv = new SysB01Sv();
            BeanUtils.copyProperties(sysB01SvDto,sysB01Sv);
            sysB01SvService.addB01Sv(sysB01Sv);

            //发送单位改变更新树
            dataMessengerHolder.onBusinessCodeChange(BusinessCodeChangeInfo
                    .createNew("spv", SysB01Sv.class, OperationType.INSERT, sysB01Sv.getId()));

            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            // The error is logged and returned as a failure result carrying the exception message,
            // so callers must check the returned status rather than expect an error response.
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 编辑
     */
    @PostMapping("/update")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "update", content = "修改监督单位")
    public ReturnMsg updateSysB01Sv(@Validated({UpdateGroup.class}) SysB01SvDto sysB01SvDto) {
        // Validation uses UpdateGroup rather than InsertGroup, so the constraints differ from add.
        // The event carries the id copied from the DTO.
        try {
            SysB01Sv sysB01Sv = new SysB01Sv();
            BeanUtils.copyProperties(sysB01SvDto,sysB01Sv);
            sysB01SvService.updateSysB01Sv(sysB01Sv);

            //发送单位改变更新树
            dataMessengerHolder.onBusinessCodeChange(BusinessCodeChangeInfo
                    .createNew("spv", SysB01Sv.class, OperationType.UPDATE, sysB01Sv.getId()));
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 列表查询
     */
    @PostMapping("/list")
    @Loginfo(personType = "user", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查询监督单位")
    public ReturnMsg selectSysB01SvList(SysB01Sv sysB01Sv) {
        try {
            // Forces delFlag to "0" whatever the client sent, so soft-deleted rows are excluded
            // from the result.
            sysB01Sv.setDelFlag("0");
            List<SysB01Sv> sysB01Svlist = sysB01SvService.select(sysB01Sv);
            return ReturnMsg.consSuccess(sysB01Svlist);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 编辑查询
     */
    @PostMapping("/getById")
    @Loginfo(personType = "user", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查询监督单位")
    public ReturnMsg getSysB01Sv(String id) {
        try {
            // A blank id is thrown here so that the shared catch turns it into a failure message
            // without reaching the service.
            if (StringUtils.isBlank(id)) {
                throw new Exception("主键不能为空");
            }
            SysB01Sv b01Sv = sysB01SvService.selectByPrimaryKey(id);

            // The record is passed through TranslateUtil.translate before it is returned.
            return ReturnMsg.consSuccess(TranslateUtil.translate(b01Sv));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
    
    /**
     * 分页查询
     */
    @Loginfo(biz = "sys", module = S_MODULE, optType = "select", logType = "audit", content = "分页查询", personType = "audit")
    @RequestMapping("/pagelist")
    public ReturnPageMsg getPageList(@Validated({SelectGroup.class}) SysB01SvDto sysB01SvDto, PageData pageData) {
        try {
            // PageHelper pages the next query run on this thread, so no other select may come
            // before selectByExample below. Building the Example runs no query, so it is safe in
            // between.
            PageHelper.startPage(pageData.getPage(), pageData.getRows());
            String pid = sysB01SvDto.getPid();
            Example ex = new Example(SysB01Sv.class);
            Example.Criteria criteria = ex.createCriteria();
            criteria.andEqualTo("delFlag","0");
            // The keyword is wrapped in % on both sides for a contains match on b0101. A blank
            // keyword adds no condition.
            if (StringUtils.isNotBlank(sysB01SvDto.getKeyword())){
                criteria.andLike("b0101","%"+sysB01SvDto.getKeyword()+"%");
            }
            // Adds a second group ANDed with the first. For pid "A" and keyword "x" the filter is
            // delFlag = '0' AND b0101 LIKE '%x%' AND (id = 'A' OR pid = 'A'), which returns the
            // unit itself plus its direct children.
            ex.and(ex.createCriteria()
                    .andEqualTo("id", pid)
                    .orEqualTo("pid", pid));
            // Raw column names: rows are grouped by parent, then by sort within each parent.
            ex.setOrderByClause("pid,sort");
            List<SysB01Sv> sysB01SvList = sysB01SvService.selectByExample(ex);
            // PageInfo reads the total from the list PageHelper returned. The total is narrowed to
            // int for ReturnPageMsg.
            PageInfo<SysB01Sv> pageInfo = new PageInfo<>(sysB01SvList);
            List<JSONObject> translate = TranslateUtil.translate(pageInfo.getList());
            return ReturnPageMsg.consSuccess((int) pageInfo.getTotal(), translate);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnPageMsg.consFail(e.getMessage());
        }

    }

    /**
     * 删除
     */
    @Loginfo(personType = "user", biz = "sys", module = S_MODULE, optType = "delete", logType = "audit", content = " 批量删除 监督单位")
    @RequestMapping("/delete")
    public ReturnMsg deleteSysB01Sv(String ids) {
        try {
            // Blank ids fail before any service call.
            if(StringUtils.isBlank(ids)){
                return ReturnMsg.consFail("提交参数错误ID不能为空");
            }
            // When the check fails, nothing is changed and the client is told to delete the active
            // child units first.
            if(!sysB01SvService.checklegalByDelete(ids)){
                return ReturnMsg.consFail("删除节点包含有效子机构，请先删除子机构");
            }
            // The same ids string goes to the platform cleanup, the flag update and the event.
            // Platform rows are removed before the units are flagged.
            moudleDeptService.deletePlatFormByIds(ids);
            // The update template carries only delFlag set to "1". The count of updated rows is
            // returned as the response data.
            SysB01Sv sysB01Sv = new SysB01Sv();
            sysB01Sv.setDelFlag("1");
            int count = sysB01SvService.updateByPrimaryKeysSelective(sysB01Sv,ids);

            //发送单位改变更新树
            dataMessengerHolder.onBusinessCodeChange(BusinessCodeChangeInfo
                    .createNew("spv", SysB01Sv.class, OperationType.DELETE, ids));
            return ReturnMsg.consSuccess().setData(count);
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 删除
     */
    @Loginfo(personType = "user", biz = "sys", module = S_MODULE, optType = "delete", logType = "audit", content = " 批量删除 监督单位")
    @RequestMapping("/deleteReal")
    public ReturnMsg deleteRealSysB01Sv(String ids) {
        // Hard delete: unlike the soft delete, it runs no child-unit check and no platform cleanup
        // before deleteByIds. It still sends a DELETE event with the raw ids.
        try {
            if(StringUtils.isBlank(ids)){
                return ReturnMsg.consFail("提交参数错误ID不能为空");
            }
            int count = sysB01SvService.deleteByIds(ids);
            //发送单位改变更新树
            dataMessengerHolder.onBusinessCodeChange(BusinessCodeChangeInfo
                    .createNew("spv", SysB01Sv.class, OperationType.DELETE, ids));
            return ReturnMsg.consSuccess().setData(count);
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("/treeSelect")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查询单位树")
    public ReturnMsg treeSelect(String pid,String keyword) {
        // With both pid and keyword blank, the query defaults to pid "0". With a keyword and a
        // blank pid, the blank pid is passed through unchanged.
        if(StringUtils.isBlank(pid)&&StringUtils.isBlank(keyword) ){
            pid="0";
        }
        try {
            // The keyword is sent to the service under the key deptName.
            Map<String,Object> params = Maps.newHashMap();
            params.put("pid",pid);
            params.put("deptName",keyword);
            List<SysB01SvVo> list= sysB01SvService.getAuthDataDeptListByDept(params);
            return ReturnMsg.consSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("/listSelect")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "模糊查询单位树")
    public ReturnMsg ListSelect(String pid,String keyword) {
        // Same defaulting and parameters as treeSelect, but the map goes to
        // getAuthDataDeptListForLikeSearch.
        if(StringUtils.isBlank(pid)&&StringUtils.isBlank(keyword) ){
            pid="0";
        }
        try {
            Map<String,Object> params = Maps.newHashMap();
            params.put("pid",pid);
            params.put("deptName",keyword);
            List<SysB01SvVo> list= sysB01SvService.getAuthDataDeptListForLikeSearch(params);
            return ReturnMsg.consSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("/deptmove")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "update", content = "监督单位迁移")
    public ReturnMsg deptmove(String sourceId, String targetId){
        try {
            // deptMove returns the old and new ordering values, which are attached to an UPDATE
            // event for the moved sourceId. targetId is not part of the event.
            SysB01OrderByBo sysB01OrderByBo = sysB01SvService.deptMove(sourceId,targetId);
            //发送单位改变更新树
            dataMessengerHolder.onBusinessCodeChange(BusinessCodeChangeInfo
                    .createNew("spv", SysB01Sv.class, OperationType.UPDATE, sourceId)
                    .setNewOrderBy(sysB01OrderByBo.getNewOrderBy())
                    .setOldOrderBy(sysB01OrderByBo.getOldOrderBy()));
            return ReturnMsg.consSuccess().setData(true);
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("/verifydeptindex")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "update", content = "监督单位迁移")
    public ReturnMsg verifyDeptIndex(String id, String resort){
        try {
            // Only the exact string "1" enables resorting; null or any other value gives false.
            // The service is called with null as its second argument.
            boolean resortBool=false;
            if("1".equals(resort)){
                resortBool=true;
            }
            sysB01SvService.verifyDeptIndex(id,null,resortBool);
            return ReturnMsg.consSuccess().setData(true);
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("/treeSelectNoAuth")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查询单位树无权限区分")
    public ReturnMsg treeSelectNoAuth(String pid,String keyword) {
        // Same defaulting and parameters as treeSelect, but it calls treeSelectNoAuth instead of
        // getAuthDataDeptListByDept.
        if(StringUtils.isBlank(pid)&&StringUtils.isBlank(keyword) ){
            pid="0";
        }
        try {
            Map<String,Object> params = Maps.newHashMap();
            params.put("pid",pid);
            params.put("deptName",keyword);
            List<SysB01SvVo> list= sysB01SvService.treeSelectNoAuth(params);
            return ReturnMsg.consSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

}
