/*
 * REST endpoints under /sys/code for maintaining dictionary codes: add, update, list, change the
 * disable flag, delete and refresh the business-code cache. Most endpoints hand their input
 * straight to SysCodeService. The list endpoints build a parameter map of filters and a sort
 * column, then pass the rows through TranslateUtil.translate into JSONObject lists. Every endpoint
 * catches exceptions and returns a failure ReturnMsg with the exception message; the last three
 * only print the stack trace and don't log it. updateDisableFlag, delete and refreshBusCode use
 * @RequestMapping with no method, so they accept any HTTP method.
 */
package com.telvirel.aizzbplatformcenter.system.controller;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.InsertGroup;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.config.annotationimpl.TranslateUtil;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysCodeDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCodeInner;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysCodeUpdateVo;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysCodeVo;
import com.telvirel.aizzbplatformcenter.system.service.SysCodeInnerService;
import com.telvirel.aizzbplatformcenter.system.service.SysCodeService;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;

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

@RestController
@RequestMapping("/sys/code")
public class SysCodeController {
    private static final String S_MODULE="字典管理";
    private final static Logger logger = LoggerFactory.getLogger(SysCodeController.class);
    @Autowired
    private SysCodeService sysCodeService;
    @Autowired
    private SysCodeInnerService sysCodeInnerService;
    @Autowired
    private SysConfigService sysConfigService;

    /**
     *@Discription 新增码值
     *@Param: [sysCodeVo]
     *@return: ReturnMsg
     **/
    @PostMapping("/add" )
    @Loginfo(personType = "admin", biz = "sys",module = S_MODULE,logType ="audit",optType = "insert",
            content = "新增码值")
    public ReturnMsg addCode(@Validated(InsertGroup.class) SysCodeVo sysCodeVo ){
        try {
            SysCode code = new SysCode() ;
            // Only properties with the same name on both classes are copied; VO fields that
            // SysCode lacks are dropped, and validation has already run for InsertGroup.
            BeanUtils.copyProperties( sysCodeVo,code );
            sysCodeService.addCode( code );
            return ReturnMsg.consSuccess();
        } catch (Exception e){
            //打印错误堆栈信息
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail( e.getMessage());
        }
    }

    /**
     *@Discription 修改码值
     *@Param: [SysCodeUpdateVo]
     *@return: ReturnMsg
     **/
    @PostMapping("/update" )
    @Loginfo(personType = "admin", biz = "sys",module = S_MODULE,logType ="audit",optType = "update",
            content = "修改码值")
    public ReturnMsg updateCode(SysCodeUpdateVo sysCodeUpdateVo ){
        try {
            // The service's text result becomes the data of a success response.
            String result = sysCodeService.updateCode( sysCodeUpdateVo ) ;
            return ReturnMsg.consSuccess().setData( result );
        } catch (Exception e){
            //打印错误堆栈信息
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail( e.getMessage());
        }
    }

    /**
     *@Discription  查询码值
     *@Param: [typeFlag, parentIdent]
     *@return: ReturnMsg
     **/
    @PostMapping("/list" )
    @Loginfo(personType = "admin",biz = "sys",logType = "audit",module = S_MODULE,optType = "select",
            content = "查询码值")
    public ReturnMsg getCodeList( String typeFlag, String parentIdent ){
        try {
            // A blank typeFlag is thrown so that it lands in the catch below and comes back as a
            // failure with the message "参数异常".
            if(StringUtils.isBlank(typeFlag)){
                throw new RuntimeException( "参数异常") ;
            }
            Map<String,Object> params = Maps.newHashMap() ;
            params.put("typeFlag", typeFlag);
            // delFlag "0" keeps deleted codes out, and parentIdent is put in the map even when it
            // is null.
            params.put("delFlag", "0");
            params.put("parentIdent", parentIdent);
            List<JSONObject> translate = null ;
            // A non-blank parentIdent switches to the async query, whose sort column carries the
            // alias t; the plain query sorts by the bare column. Each sort value is a column name
            // handed to the query, so it must match that query's SQL.
            if (!StringUtils.isBlank(parentIdent)){
                params.put("sort", "t.code_sort");
                List<SysCodeDto> list = sysCodeService.getListAsync(params);
                translate = TranslateUtil.translate(list);
            } else {
                params.put("sort", "code_sort");
                List<SysCode> list = sysCodeService.getList(params) ;
                translate = TranslateUtil.translate(list) ;
            }
            return ReturnMsg.consSuccess().setData( translate );
        } catch (Exception e){
            //打印错误堆栈信息
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail( e.getMessage());
        }
    }

    /**
     *@Discription 查询码值（只查询有效的）
     *@Param: [typeFlag]
     *@return: ReturnMsg
     **/
    @PostMapping("/getCodeByType")
    @Loginfo(personType = "admin",biz = "sys",logType = "audit",module = S_MODULE,optType = "select",
            content = "查询码值")
    public ReturnMsg getCodeByType( String typeFlag ){
        try {
            Map<String,Object> params = Maps.newHashMap() ;
            // Unlike the list endpoint, this one does not check typeFlag for blanks, sets no sort,
            // and also filters disableFlag "0" so disabled codes are excluded.
            params.put("typeFlag", typeFlag);
            params.put("delFlag", "0");
            params.put("disableFlag", "0");
            List<SysCode> list = sysCodeService.getList(params) ;
            List<JSONObject> translate = TranslateUtil.translate(list) ;
            return ReturnMsg.consSuccess().setData( translate );
        } catch (Exception e){
            //打印错误堆栈信息
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail( e.getMessage());
        }
    }

    /**
     *@Discription 查询字典码值信息
     *@Param: [typeFlag]
     *@return: ReturnMsg
     **/
    @PostMapping("/getInnerCodeByType")
    @Loginfo(personType = "admin",biz = "sys",logType = "audit",module = S_MODULE,optType = "select",
            content = "查询码值")
    public ReturnMsg getInnerCodeByType( String typeFlag ){
        try{
            // The query is filtered by type alone, and the rows are returned as they are, without
            // translation.
            SysCodeInner param = new SysCodeInner();
            param.setType( typeFlag );
            List<SysCodeInner> list = sysCodeInnerService.select( param ) ;
            return ReturnMsg.consSuccess().setData( list );
        } catch (Exception e){
            //打印错误堆栈信息
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail( e.getMessage());
        }
    }

    /**
     *@Discription 修改码值禁用状态
     *@Param: [disableFlag, ids]
     *@return: ReturnMsg
     **/
    @Loginfo(personType = "admin", biz = "sys",module = S_MODULE,optType = "update",logType = "audit",
            content = " 修改码值禁用状态")
    @RequestMapping("/updateDisableFlag")
    public ReturnMsg updateDisableFlag(String disableFlag , String ids){
        try{
            // The template carries only disableFlag, and the selective update applies it to every
            // id in the comma-separated ids string.
            SysCode code = new SysCode() ;
            code.setDisableFlag( disableFlag );
            sysCodeService.updateByPrimaryKeysSelective( code, ids ) ;
            return ReturnMsg.consSuccess();
        } catch (Exception e){
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     *@Discription 删除码值
     *@Param: [id]
     *@return: ReturnMsg
     **/
    @Loginfo(personType = "admin",biz = "sys",module = S_MODULE,optType = "delete",logType = "audit",
            content = " 批量删除码值")
    @RequestMapping("/delete")
    public ReturnMsg deleteCode(Integer id){
        try{
            // id may be null when the parameter is absent; whatever text the service returns is
            // sent back as the data of a success response.
            String info = sysCodeService.deleteCode(id) ;
            return ReturnMsg.consSuccess().setData( info );
        } catch (Exception e){
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * @Discription  刷新业务码值
     * @Param: [moudleId, typeFlag]
     * @return: ReturnMsg
     **/
    @Loginfo(optType = "select", biz = "sys",logType = "audit",module = S_MODULE,personType = "admin",
            content = " 刷新业务码值")
    @RequestMapping("/refreshBusCode")
    public ReturnMsg refreshBusCode(String moudleId, String typeFlag ){
        try{
            // The business-code cache for the module and type is refreshed first, and the
            // common-use config keys after it; a failure in the first call skips the second.
            sysCodeService.refreshBusCodeCatchCode( moudleId, typeFlag  );
            sysConfigService.refreshCommonUseKey();
            return ReturnMsg.consSuccess();
        } catch (Exception e){
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
}
