/*
 * Serves the list of enabled, undeleted data resource types for one module under
 * /sys/dataResourceType. It validates the request against the Group1 constraints, builds a query
 * entity from the module id and answers in ReturnMsg, turning any exception into a failure that
 * carries the exception message.
 */
package com.telvirel.aizzbplatformcenter.system.controller;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group1;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysDataResourceType;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysDataResourceTypeVo;
import com.telvirel.aizzbplatformcenter.system.service.SysDataResourceTypeService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 数据资源类型表 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/sys/dataResourceType")
public class SysDataResourceTypeController {
	private final static String S_MODULE = "数据资源类型";
    private final static Logger logger = LoggerFactory.getLogger(SysDataResourceTypeController.class);

	/**
	 * Injected service whose select method performs the single query made by this controller.
	 */
	@Autowired
	private SysDataResourceTypeService sysDataResourceTypeService;

    /**
     * 数据资源类型列表查询
     * @param sysDataResourceTypeVo
     * @return
     */
    @RequestMapping("/list")
    @Loginfo(personType = "admin",biz = "sys",module = S_MODULE, logType = "audit", optType = "select",content = "查询数据资源类型")
	public ReturnMsg list(@Validated(Group1.class) SysDataResourceTypeVo sysDataResourceTypeVo) {
		try {
			// A fresh entity is built instead of reusing the VO, so only moudleId and the two
			// flags are set on the query object and any other request fields are ignored.
			SysDataResourceType sysDataResourceType = new SysDataResourceType();
			sysDataResourceType.setMoudleId(sysDataResourceTypeVo.getMoudleId());
			// 默认未删除及启用状态
			sysDataResourceType.setDelFlag("0");
			sysDataResourceType.setDisableFlag("0");
			// The matching list is returned as the success payload; any exception from select is
			// logged and sent back as a failure with its message.
			List<SysDataResourceType> sysDataResourceTypeList = sysDataResourceTypeService.select(sysDataResourceType);
			return ReturnMsg.consSuccess(sysDataResourceTypeList);
        } catch(Exception e) {
        	logger.error(e.getMessage(), e);
			return ReturnMsg.consFail(e.getMessage());
        }
    }

}
