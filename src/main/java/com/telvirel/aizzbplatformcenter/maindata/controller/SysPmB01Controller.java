/*
 * Exposes admin endpoints for unit records: a paged child list under a parent, add and update,
 * delete, fetch by id, a tree query and an order-correction task. All of them delegate to
 * SysPmB01Service. The list merges paging keys with the bound query bean and returns the parent
 * unit as the first row of page one. That extra row is offset in both the page bounds and the
 * total count. Add and update share one save-or-update call, and delete reports which units block
 * the deletion.
 */
package com.telvirel.aizzbplatformcenter.maindata.controller;

import com.google.common.collect.Maps;
import com.telviRel.framework.util.ConvertUtil;
import com.telviRel.framework.vo.ReturnMsg;
import com.telviRel.framework.vo.ReturnPageMsg;
import com.telvirel.aizzbcommon.util.common.PageData;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.config.annotationimpl.TranslateUtil;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.DataPmB01;
import com.telvirel.aizzbplatformcenter.maindata.domain.vo.DataPmB01Vo;
import com.telvirel.aizzbplatformcenter.maindata.service.SysPmB01Service;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sys/pmB01")
public class SysPmB01Controller {
    private static final String S_MODULE = "数据（单位信息）";

    private static final Logger logger = LoggerFactory.getLogger(SysPmB01Controller.class);
    @Autowired
    private SysPmB01Service dataPmB01Service;

    /**
     * 返回单位信息列表
     */
    @RequestMapping("/list")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查询单位信息列表")
    public ReturnPageMsg list(DataPmB01Vo dataPmB01Vo, PageData pageData) {
        try {
            // The list is always scoped to a parent unit, so a blank pid is rejected before any
            // paging is computed.
            if(StringUtils.isBlank(dataPmB01Vo.getPid())){
                return ReturnPageMsg.consFail("pid参数为空！");
            }
            Map<String, Object> queryParam = Maps.newHashMap();
            // Page one reserves one slot for the parent row added below. With rows=10 it requests
            // 9 children starting at offset 0, plus the parent, which makes 10.
            if(pageData!=null&&pageData.getPage()==1){
                queryParam.put("startNum", 0);
                queryParam.put("rows",pageData.getRows()-1);
            }else if (pageData!=null&&pageData.getPage()!=1) {
                // Later pages shift back by one to account for that slot. With page 2 and rows 10,
                // startNum is 9, which continues right after the 9 children already shown. When
                // pageData is null, no paging keys are set at all.
                queryParam.put("startNum", (pageData.getPage()-1)*pageData.getRows()-1);
                queryParam.put("rows",pageData.getRows());
            }

            // The bean's properties are added after the paging keys, so a property with the same
            // key would overwrite them.
            queryParam.putAll(ConvertUtil.beanToMap(dataPmB01Vo));
            List<DataPmB01> dataPmB01List = dataPmB01Service.getDataPmB01List(queryParam);

            if(pageData!=null&&pageData.getPage()==1){
                DataPmB01 paramB01 = new DataPmB01();
                paramB01.setId(dataPmB01Vo.getPid());
                // Inserts the parent record at index 0 on page one only, which requires the
                // returned list to accept additions.
                dataPmB01List.add(0,dataPmB01Service.selectByPrimaryKey(paramB01));
            }

            // The total count is the child count plus one for the parent row. Records pass through
            // TranslateUtil.translate before they are returned.
            return ReturnPageMsg.consSuccess(dataPmB01Service.getDataPmB01ListCount(queryParam)+1, TranslateUtil.translate(dataPmB01List));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return ReturnPageMsg.consFail(e.getMessage());
        }
    }
    /**
     * 新增单位信息
     */
    @PostMapping("add")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "insert", content = "新增单位信息")
    public ReturnMsg add(DataPmB01Vo dataPmB01Vo) {
        try {
            // Add and update both call saveOrUpdateDataPmB01; a false result yields a failure with
            // no message.
            boolean saved = dataPmB01Service.saveOrUpdateDataPmB01(dataPmB01Vo);
            if (!saved) {
                return ReturnMsg.consFail();
            }
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 修改单位信息
     */
    @PostMapping("update")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "update", content = "修改单位信息")
    public ReturnMsg update(DataPmB01Vo dataPmB01Vo) {

        try {
            boolean saved = dataPmB01Service.saveOrUpdateDataPmB01(dataPmB01Vo);
            if (!saved) {
                return ReturnMsg.consFail();
            }
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 删除单位信息
     */
    @PostMapping("/delete")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "delete", content = "删除单位信息")
    public ReturnMsg delete(String ids) {
        try {
            if (StringUtils.isEmpty(ids)) {
                return ReturnMsg.consFail("提交参数错误");
            }
            // A null result means the deletion went ahead. Otherwise the result holds the names of
            // units that still have subordinate units or staff.
            String blockingNames = dataPmB01Service.deleteDataPmB01(ids);
            if(blockingNames!=null){
                return ReturnMsg.consFail(blockingNames+"包含下级单位或任职人员，不能删除！");
            }
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }


    /**
     * 根据单位id获取单位信息
     *
     * @param id 被查询的单位id
     * @return 单位信息
     */
    @PostMapping(value = "/get/{id}")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "根据id查询单位信息")
    public ReturnMsg get(@PathVariable(value = "id") String id) {
        // The blank-id check runs outside the try block; exceptions in this method are printed to
        // stderr and are not written to the logger.
        if (StringUtils.isBlank(id)) {
            return ReturnMsg.consFail("提交参数错误");
        }
        try {
            DataPmB01 dataPmB01 = dataPmB01Service.getDataPmB01ById(id);
            return ReturnMsg.consSuccess(dataPmB01);
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("/treeSelect")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查询单位树")
    public ReturnMsg treeSelect(String pid,String deptName) {
        // When both filters are blank, the query is anchored at pid "0". If only deptName is
        // given, pid stays blank and is passed as is.
        if(StringUtils.isBlank(pid)&&StringUtils.isBlank(deptName)){
            pid="0";
        }
        try {
            Map<String, Object> params = Maps.newHashMap();
            params.put("pid",pid);
            params.put("deptName",deptName);
            List<DataPmB01Vo> list = dataPmB01Service.getAuthDataDeptListByDept(params);
            return ReturnMsg.consSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }


    @RequestMapping("correct")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "update", content = "校正单位树的orderBy")
    public ReturnMsg correct(String pid) {
        // Times the whole correction run and logs the duration in milliseconds; pid is passed to
        // the service unchecked.
        long start = System.currentTimeMillis();
        try {
            dataPmB01Service.correct(pid);
            long end = System.currentTimeMillis();
            logger.info("校正用时:" + (end - start) + "ms");
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }


}
