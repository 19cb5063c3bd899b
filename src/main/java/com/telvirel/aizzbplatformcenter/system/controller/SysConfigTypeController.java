/*
 * Handles admin endpoints for configuration categories: add, update, list and delete. Add and
 * update pass the bound SysConfigType entity straight to generic insert and update calls. The list
 * returns categories with delFlag "0" ordered by sort, and delete passes back the String the
 * service returns. Each handler turns exceptions into a failure ReturnMsg with the exception
 * message.
 */
package com.telvirel.aizzbplatformcenter.system.controller;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysConfigType;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigTypeService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import tk.mybatis.mapper.entity.Example;

/**
 * 配置中心类别管理
 *
 */
@RestController
@RequestMapping("/sys/configtype")
public class SysConfigTypeController {

    private static final String S_MODULE = "配置中心";
    private static final Logger logger = LoggerFactory.getLogger(SysConfigTypeController.class);

    @Autowired
    private SysConfigTypeService sysConfigTypeService;

    @PostMapping("/add")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE,logType = "audit", optType = "insert",content = "新增配置类别")
    public ReturnMsg addConfigType(@Validated SysConfigType sysConfigType){
        try{
        	// The request-bound entity is inserted as is, with no VO copy. @Validated checks it
        	// before this body runs, and a rejected entity fails outside this catch.
        	sysConfigTypeService.insertSelective(sysConfigType);
            return ReturnMsg.consSuccess();
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
    
    @PostMapping("/update")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE,logType = "audit", optType = "update",content = "修改配置类别")
    public ReturnMsg updateConfigType(SysConfigType sysConfigType){
        try{
        	// With no id there is no primary key to update by, so the request is refused before
        	// the service is called. Other fields may be null and are passed on unchanged.
        	if(sysConfigType.getId()==null){
        		return ReturnMsg.consFail("提交参数错误ID不能为空");
        	}
            sysConfigTypeService.updateByPrimaryKeySelective(sysConfigType);
            return ReturnMsg.consSuccess();
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
    
    @PostMapping("/list")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE,logType = "audit", optType = "select",content = "查询配置类别")
    public ReturnMsg getConfigTypeList(){
        try{
        	Example ex = new Example(SysConfigType.class);
        	
			// The criteria use the property name delFlag, while setOrderByClause takes the raw
			// column text sort. Only rows with delFlag "0" are returned.
			ex.createCriteria().andEqualTo("delFlag", "0");
        	
            ex.setOrderByClause("sort");
            List<SysConfigType> sysConfigTypes = sysConfigTypeService.selectByExample(ex);
        	
            return ReturnMsg.consSuccess(sysConfigTypes);
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    //删除配置类别
	@Loginfo(personType = "admin", biz = "sys", module = S_MODULE, optType = "delete",logType = "audit", content = " 批量删除码值")
    @RequestMapping("/delete")
    public ReturnMsg deleteConfigType(String id) {
        try{
            if (StringUtils.isBlank(id)){
                return ReturnMsg.consFail("提交参数错误ID不能为空");
            }else{
            	// The service's String result is passed back as data unchanged. A blank id is
            	// refused above and never reaches the service.
            	String result = sysConfigTypeService.deleteConfigType(id);
                return ReturnMsg.consSuccess().setData(result);
            }
        }catch (Exception e){
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
 

	
}
