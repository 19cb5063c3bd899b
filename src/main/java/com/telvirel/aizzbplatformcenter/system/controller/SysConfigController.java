/*
 * Serves admin endpoints over configuration entries kept as key/value rows. They create and edit
 * entries through validated VOs, read or overwrite one value by key, list entries with visibility
 * filtering, soft-delete in bulk and return the password settings as one JSON object. Key lookups
 * all build the same probe, an entity with configKey and delFlag "0", and use the first match. The
 * four log-switch endpoints call updateConfigByKey directly with a fixed key and an on or off
 * constant. Every handler turns exceptions into a failure ReturnMsg that carries the exception
 * message.
 */
package com.telvirel.aizzbplatformcenter.system.controller;

import com.alibaba.fastjson.JSONObject;
import com.telviRel.framework.util.ConvertUtil;
import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.InsertGroup;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.UpdateGroup;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysConfig;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysConfigVo;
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

/**
 * 配置中心
 *
 */
@RestController
@RequestMapping("/sys/config")
public class SysConfigController {

    private static final String S_MODULE = "配置中心";
    private static final Logger logger = LoggerFactory.getLogger(SysConfigController.class);

    @Autowired
    private SysConfigService sysConfigService;

    @PostMapping("/add")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType= "audit",optType = "insert", content = "新增配置类别")
    public ReturnMsg addConfig(@Validated(InsertGroup.class)SysConfigVo sysConfigVo){
        // InsertGroup decides which SysConfigVo constraints are checked. A rejected VO raises a
        // binding error before this body runs, outside this catch.
        try{
            SysConfig sysConfig = new SysConfig();
            BeanUtils.copyProperties(sysConfigVo,sysConfig);
            //showFlag为1的配置项对非超级管理员可见，提交的值会覆盖此默认值
            if (sysConfig.getShowFlag() == null) {
                // The default must come after copyProperties, because the copy also carries a null
                // showFlag across and would overwrite any default set earlier.
                sysConfig.setShowFlag("1");
            }

            sysConfigService.addConfig(sysConfig);
            return ReturnMsg.consSuccess();
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
    
    @PostMapping("/update")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE,logType = "audit", optType = "insert",content = "修改配置")
    public ReturnMsg updateConfig(@Validated(UpdateGroup.class)SysConfigVo sysConfigVo){
        // Only UpdateGroup constraints are checked. Unlike add, no showFlag default is applied, so
        // the VO's showFlag, even null, goes to updateConfig.
        try{
        	SysConfig sysConfig = new SysConfig();
        	BeanUtils.copyProperties(sysConfigVo, sysConfig);
            sysConfigService.updateConfig(sysConfig);
            return ReturnMsg.consSuccess();
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("/updateConfigByKey")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE,logType = "audit", optType = "insert",content = "修改配置值")
    public ReturnMsg updateConfigByKey(String key,String value){
        try{
        	// A blank key returns a failure directly instead of throwing, so this case is not
        	// logged.
        	if(StringUtils.isBlank(key)){
        		return ReturnMsg.consFail("配置键值不能为空");
			}else{
				//取出配置项id
				SysConfig config = new SysConfig();
				config.setConfigKey(key);
				config.setDelFlag("0");
				// If several rows with delFlag "0" share the key, only the first one returned is
				// changed.
				List<SysConfig> configs = sysConfigService.select(config);
				if (configs.size()>0){
					config = configs.get(0);
					// The row just read is written back with only configValue replaced, so its id
					// and other fields stay as stored.
					config.setConfigValue(value);
					sysConfigService.updateByPrimaryKeySelective(config);
					return ReturnMsg.consSuccess();
				}else{
					// An unknown or soft-deleted key gets this failure; no new entry is created.
					return ReturnMsg.consFail("无此配置项");
				}
			}

        }catch (Exception e){
            logger.error(e.getMessage(),e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("/openAuditLog")
    @Loginfo(personType = "admin", biz = "sys", module = "日志管理",logType = "audit", optType = "insert",content = "打开审计日志开关")
    public ReturnMsg openAuditLog(){
        try{
            // The audit-log switch is just a config row, updated through the same key lookup as
            // any other entry.
            updateConfigByKey(Const.Config.S_CONFIG_ALOG, Const.Config.S_CONFIG_ON);
            return ReturnMsg.consSuccess();
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
    @PostMapping("/closeAuditLog")
    @Loginfo(personType = "admin", biz = "sys", module = "日志管理",logType = "audit", optType = "insert",content = "关闭审计日志开关")
    public ReturnMsg closeAuditLog(){
        try{
            updateConfigByKey(Const.Config.S_CONFIG_ALOG, Const.Config.S_CONFIG_OFF);
            return ReturnMsg.consSuccess();
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("/openOptLog")
    @Loginfo(personType = "confidentiality", biz = "sys", module = "日志管理",logType = "audit", optType = "insert",content = "打开操作日志开关")
    public ReturnMsg openOptLog(){
        try{
            // This works like the audit switches but uses the operation-log key. These two
            // endpoints carry a different personType in @Loginfo.
            updateConfigByKey(Const.Config.S_CONFIG_OLOG, Const.Config.S_CONFIG_ON);
            return ReturnMsg.consSuccess();
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
    @PostMapping("/closeOptLog")
    @Loginfo(personType = "confidentiality", biz = "sys", module = "日志管理",logType = "audit", optType = "insert",content = "关闭操作日志开关")
    public ReturnMsg closeOptLog(){
        try{
            updateConfigByKey(Const.Config.S_CONFIG_OLOG, Const.Config.S_CONFIG_OFF);
            return ReturnMsg.consSuccess();
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("/getConfigByKey")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE,logType = "audit", optType = "select",content = "查询单个配置值")
    public ReturnMsg getConfigByKey(String key){
        try{
            SysConfig sysConfig = new SysConfig();
            sysConfig.setConfigKey(key);
            sysConfig.setDelFlag("0");
            List<SysConfig> configs = sysConfigService.select(sysConfig);
            if (configs.size()>0){
                // Returns the whole first matching SysConfig. getConfigByKeyValue below does the
                // same lookup but returns only its configValue string.
                return ReturnMsg.consSuccess(configs.get(0));
            }else{
                return ReturnMsg.consFail("无此配置项");
            }
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
    @PostMapping("/getConfigByKeyValue")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE,logType = "audit", optType = "select",content = "通过配置中心的key直接获取值")
    public ReturnMsg getConfigByKeyValue(String key){
        try{
            SysConfig sysConfig = new SysConfig();
            sysConfig.setConfigKey(key);
            sysConfig.setDelFlag("0");
            List<SysConfig> configs = sysConfigService.select(sysConfig);
            if (configs.size()>0){
                // Only the value string is sent, set as data on a fresh success message.
                return ReturnMsg.consSuccess().setData(configs.get(0).getConfigValue());
            }else{
                return ReturnMsg.consFail("无此配置项");
            }
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("/list")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE,logType = "audit", optType = "select",content = "查询配置")
    public ReturnMsg getConfigList(SysConfigVo sysConfigVo){
        try{
        	// Both filters are set on the VO before it becomes the parameter map, so they reach
        	// the query. delFlag "0" is always set. showFlag "1" is forced unless superAdmin is
        	// "1": a user whose superAdmin is "0" or null sees only showFlag "1" entries, while a
        	// super admin sees all.
        	sysConfigVo.setDelFlag("0");
        	LoginUser user = AuthUtil.getUser();
        	String superAdmin = user.getSuperAdmin();
        	if(!"1".equals(superAdmin)){
        		sysConfigVo.setShowFlag("1");
        	}
            Map<String,Object> params = ConvertUtil.beanToMap(sysConfigVo);
            
            // The put comes after the conversion, so any sortField produced from the VO is
            // overwritten and the list is always sorted by the sort field.
            params.put("sortField","sort");
            List<SysConfig> resultList=sysConfigService.getList(params);
            return ReturnMsg.consSuccess(resultList);
        }catch (Exception e){
            logger.error(e.getMessage(),e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

        //删除配置项,逻辑删除
	@Loginfo(personType = "admin", biz = "sys", module = S_MODULE, optType = "delete",logType = "audit", content = " 批量删除码值")
    @RequestMapping("/delete")
    public ReturnMsg deleteConfig(String ids) {
        try{
            if (StringUtils.isBlank(ids)){
                return ReturnMsg.consFail("提交参数错误ID不能为空");
            }else{
                // Soft delete: an entity whose only field set here is delFlag "1" is applied to
                // every id in ids, and the number of rows affected is returned as data.
                // getConfigList then hides these rows because it filters on delFlag "0".
                SysConfig sysConfig = new SysConfig();
                sysConfig.setDelFlag("1");
                int count = sysConfigService.updateByPrimaryKeysSelective(sysConfig, ids);
                return ReturnMsg.consSuccess().setData(count);
            }
        }catch (Exception e){
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
	
	//查询配置中心里密码相关的配置项
	@Loginfo(personType = "admin", biz = "sys", module = S_MODULE, optType = "select",logType = "audit", content = "查询修改密码配置")
    @RequestMapping("/passwordConfig")
    public ReturnMsg getPasswordConfig() {
        try{
        	//是否开启弱密码检测
        	String passwordCheckOnOff = sysConfigService.selectCommonUseKey(Const.Config.S_CONFIG_PASSWORD_CHECK_ON_OFF);
        	
        	String weakpassword = sysConfigService.selectCommonUseKey(Const.Config.S_CONFIG_WEAKPASSWORD);
        	
        	String passwordNormal = sysConfigService.selectCommonUseKey(Const.Config.S_CONFIG_PASSWORD_NORMAL);
        	
        	// Clients read these response keys, including the spelling weekPasswordCheckOnOff, so
        	// renaming one breaks them. Each value is whatever selectCommonUseKey returns for its
        	// key.
        	JSONObject jsonObject = new JSONObject();
        	jsonObject.put("weekPasswordCheckOnOff", passwordCheckOnOff);
        	jsonObject.put("weakpassword", weakpassword);
        	jsonObject.put("passwordNormalOrStrong", passwordNormal);
            return ReturnMsg.consSuccess(jsonObject);
        }catch (Exception e){
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
	
 

	
}
