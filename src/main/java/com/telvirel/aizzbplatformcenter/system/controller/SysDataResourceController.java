/*
 * Exposes HTTP endpoints under /sys/dataResource that pass request-bound SysDataResourceVo objects
 * or id strings to SysDataResourceService and wrap each outcome in ReturnMsg. Every handler except
 * get catches any exception, logs it and returns a failure carrying the exception message, so
 * errors reach the client as an ordinary response body. add and update both call
 * saveOrUpdateSysDataResource. Each handler carries a Loginfo annotation tagged with S_MODULE and
 * an operation type.
 */
package com.telvirel.aizzbplatformcenter.system.controller;

import com.telviRel.framework.util.ConvertUtil;
import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group1;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysDataResource;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysDataResourceVo;
import com.telvirel.aizzbplatformcenter.system.service.SysDataResourceService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 数据资源表 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/sys/dataResource")
public class SysDataResourceController {
	/**
	 * Module label shared by every Loginfo annotation in this controller, so changing it changes
	 * the module attached to all handlers at once.
	 */
	private final static String S_MODULE = "系统（数据资源）";
    private final static Logger logger = LoggerFactory.getLogger(SysDataResourceController.class);

	/**
	 * The only collaborator; all reads and writes of data resources go through this service.
	 */
	@Autowired
	private SysDataResourceService sysDataResourceService;

    /**
     * 数据资源列表查询
     * @param sysDataResourceVo
     * @return
     */
    @RequestMapping("/list")
    @Loginfo(personType = "admin",biz = "sys",module = S_MODULE, logType = "audit", optType = "select",content = "查询数据资源")
	public ReturnMsg list(SysDataResourceVo sysDataResourceVo) {
		try {
			// The VO is passed to the service as Spring bound it from request parameters, so any
			// filtering comes from whichever of its fields the client filled.
			List<SysDataResource> sysDataResourceList = sysDataResourceService.getSysDataResourceList(sysDataResourceVo);
			return ReturnMsg.consSuccess(sysDataResourceList);
        } catch(Exception e) {
        	logger.error(e.getMessage(), e);
			// The failure text is the raw exception message, which can be null for exceptions
			// created without one.
			return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
	 * 新增数据资源对象
	 *
	 * @param sysDataResourceVo
	 * 
	 * @return ReturnMsg
	 */
	@PostMapping("add")
    @Loginfo(personType = "admin",biz = "sys",module = S_MODULE, logType = "audit", optType = "insert",content = "新增")
	public ReturnMsg add(@Validated SysDataResourceVo sysDataResourceVo, BindingResult bindingResult) {
		try {
			// Spring places validation errors here instead of throwing only because BindingResult
			// directly follows the @Validated parameter. Only the first error's default message is
			// returned, so with two invalid fields the client sees just one.
			if (bindingResult.hasErrors()) {
				return ReturnMsg.consFail(bindingResult.getAllErrors().get(0).getDefaultMessage());
			}
			// A false result from the service becomes a failure with no message.
			boolean saved = sysDataResourceService.saveOrUpdateSysDataResource(sysDataResourceVo);
			if(!saved) return ReturnMsg.consFail();
			return ReturnMsg.consSuccess();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			return ReturnMsg.consFail(e.getMessage());
		}
	}

	/**
	 * 修改数据资源对象
	 *
	 * @param sysDataResourceVo
	 * 
	 * @return ReturnMsg
	 */
	@PostMapping("update")
    @Loginfo(personType = "admin",biz = "sys",module = S_MODULE, logType = "audit", optType = "insert",content = "修改")
	public ReturnMsg update(@Validated SysDataResourceVo sysDataResourceVo) {
		try {
			// There is no BindingResult parameter here, so a validation failure makes Spring raise
			// an exception before this method runs, and the catch block below does not see it.
			boolean saved = sysDataResourceService.saveOrUpdateSysDataResource(sysDataResourceVo);
			if(!saved) return ReturnMsg.consFail();
			return ReturnMsg.consSuccess();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			return ReturnMsg.consFail(e.getMessage());
		}
	}

	/**
	 * 删除数据资源
	 *
	 * @param ids
	 * 
	 * @return ReturnMsg
	 */
	@PostMapping("/delete")
    @Loginfo(personType = "admin",biz = "sys",module = S_MODULE, logType = "audit", optType = "delete",content = "删除")
	public ReturnMsg delete(String ids) {
		try {
			// isEmpty rejects only null and "", so a whitespace-only string still reaches the
			// service; get below uses isBlank instead.
			if(StringUtils.isEmpty(ids)) return ReturnMsg.consFail("提交参数错误");
			// The ids string is handed over whole; any splitting or parsing happens in the
			// service.
			sysDataResourceService.deleteSysDataResource(ids);
			return ReturnMsg.consSuccess();
		}catch (Exception e){
			logger.error(e.getMessage(), e);
			return ReturnMsg.consFail(e.getMessage());
		}
	}

	/**
	 * 根据数据资源id获取数据资源
	 *
	 * @param id
	 * 
	 * @return ReturnMsg
	 */
	@PostMapping("/get/{id}")
    @Loginfo(personType = "admin",biz = "sys",module = S_MODULE, logType = "audit", optType = "select",content = "根据id获取数据资源")
	public ReturnMsg get(@PathVariable("id")String id) {
		// isBlank rejects null, "" and whitespace-only ids.
		if(StringUtils.isBlank(id)) return ReturnMsg.consFail("提交参数错误");
		// There is no try/catch in this handler, so an exception here leaves the method and is
		// handled by Spring rather than turned into consFail. A null lookup result is still
		// returned as success with null data.
		SysDataResource sysDataResource = sysDataResourceService.getSysDataResourceById(id);
		return ReturnMsg.consSuccess(sysDataResource);
	}

	/**
	 * 修改数据资源禁用状态
	 *
	 * @param ids,disable
	 * 
	 * @return ReturnMsg
	 */
	@PostMapping("/changeStatus")
    @Loginfo(personType = "admin",biz = "sys",module = S_MODULE, logType = "audit", optType = "update",content = "修改")
	public ReturnMsg changeStatus(String ids, String disable){

		try {
			// Only ids is checked; disable is passed on exactly as received, including null.
			if(StringUtils.isEmpty(ids)) return ReturnMsg.consFail("提交参数错误");
			sysDataResourceService.changeSysDataResourceStatus(ids,disable);
			return ReturnMsg.consSuccess();
		}catch (Exception e){
			logger.error(e.getMessage(), e);
			return ReturnMsg.consFail(e.getMessage());
		}
	}

	/**
	 * 校验数据资源重复性
	 *
	 * @param sysDataResourceVo
	 * 
	 * @return ReturnMsg
	 */
	@PostMapping("checkRepeat")
    @Loginfo(personType = "admin",biz = "sys",module = S_MODULE, logType = "audit", optType = "select",content = "查重")
	public ReturnMsg checkRepeat(@Validated SysDataResourceVo sysDataResourceVo) {
		try {
			// Whatever checkRepeat returns becomes the success payload, so the client reads the
			// duplicate verdict from the data field.
			return ReturnMsg.consSuccess(sysDataResourceService.checkRepeat(sysDataResourceVo));
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			return ReturnMsg.consFail(e.getMessage());
		}

	}


	/**
	 * 异步加载数据资源
	 *
	 * @param sysDataResourceVo
	 * 
	 * @return ReturnMsg
	 */
	@PostMapping("asynSelectDataResource")
    @Loginfo(personType = "admin",biz = "sys",module = S_MODULE, logType = "audit", optType = "select",content = "异步加载数据资源")
	public ReturnMsg asynSelectDataResource(@Validated(Group1.class) SysDataResourceVo sysDataResourceVo) {
		try {
			// Only the constraints in Group1 are checked here, not the default group. The VO is
			// then flattened into a field map because the service method takes a map.
			Map<String, Object> map = ConvertUtil.beanToMap(sysDataResourceVo);
			return ReturnMsg.consSuccess(sysDataResourceService.asynSelectDataResource(map));
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			return ReturnMsg.consFail(e.getMessage());
		}

	}


	/**
	 * 重置干部系统机构数据资源
	 * @return
	 */
	@PostMapping("reloadGbsDataSource")
	@Loginfo(personType = "admin",biz = "sys",module = S_MODULE, logType = "audit", optType = "insert",content = "重置干部系统机构数据资源")
	public ReturnMsg reloadGbsDataSource(){
		try {
			// Takes no input; the service's return value is sent back unchanged as the success
			// data.
			return ReturnMsg.consSuccess(sysDataResourceService.reloadGbsDataSource());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
			return ReturnMsg.consFail(e.getMessage());
		}
	}


}
