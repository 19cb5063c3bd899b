/*
 * Exposes admin HTTP endpoints to list, add, update and delete code types, and wraps each outcome
 * in a ReturnMsg. The list query is built here. Add, update and delete only check their input and
 * then call SysCodeTypeService. Every handler catches any exception, logs it and returns a failure
 * carrying the exception message, so the body never ends in an error status.
 */
package com.telvirel.aizzbplatformcenter.system.controller;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCodeType;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysCodeTypeVo;
import com.telvirel.aizzbplatformcenter.system.service.SysCodeTypeService;

import java.util.List;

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

@RestController
@RequestMapping("/sys/codetype")
public class SysCodeTypeController {

    private static final String S_MODULE = "字典管理";
    private static final Logger logger = LoggerFactory.getLogger(SysCodeTypeController.class);

    @Autowired
    private SysCodeTypeService sysCodeTypeService;
    
    @PostMapping("/list")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, optType = "select", logType = "audit", content = "查询字典类型")
    public ReturnMsg getCodeTypeList(){
        try{
            // tk.mybatis Example takes entity property names in criteria but raw SQL in
            // setOrderByClause, which is why the filter says delFlag and the ordering says
            // code_sort.
            Example example = new Example(SysCodeType.class);
            Example.Criteria criteria = example.createCriteria();
            // Only rows whose delFlag is "0" are listed; a row with any other value is left out.
            criteria.andEqualTo("delFlag","0");
            example.setOrderByClause("code_sort");
            List<SysCodeType> sysCodeTypes = sysCodeTypeService.selectByExample(example);

            return ReturnMsg.consSuccess(sysCodeTypes);
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("/add")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, optType = "insert", logType = "audit", content = "新增码值类型")
    public ReturnMsg addCodeType(@Validated SysCodeTypeVo sysCodeTypeVo){
        // If @Validated rejects the VO, Spring raises a binding error before this body runs, so
        // that failure never reaches this catch or its ReturnMsg.
        try{
            SysCodeType codeType = new SysCodeType();
            // copyProperties copies every same-named property the VO can read and the entity can
            // write, nulls included; VO properties with no match on SysCodeType are dropped.
            BeanUtils.copyProperties(sysCodeTypeVo,codeType);
            sysCodeTypeService.addCodeType(codeType);
            return ReturnMsg.consSuccess();
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
    
    @PostMapping("/update")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "update", content = "修改码值类型")
    public ReturnMsg updateCodeType(SysCodeType sysCodeType){
        try{
            // A missing id is thrown only so the shared catch turns its message into the failure
            // response, and the service is not called.
            if(sysCodeType.getId()==null){
            	throw new Exception("码值类型不能为空");
            }
            
            sysCodeTypeService.updateCodeType(sysCodeType);
            return ReturnMsg.consSuccess();
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
    
    @PostMapping("/delete")
    @Loginfo(personType = "admin", biz = "sys", logType = "audit", module = S_MODULE, optType = "update", content = "修改码值类型")
    public ReturnMsg deleteCodeType(String id){
        try{
        	// isBlank treats null, "" and whitespace alike, so an id of " " fails here without
        	// reaching the service.
        	if(StringUtils.isBlank(id)){
            	throw new Exception("删除ID不能为空");
			}
            sysCodeTypeService.deleteCodeType(id);
            return ReturnMsg.consSuccess();
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

   
}
