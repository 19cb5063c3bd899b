/*
 * Declares the service contract for system modules on top of IBaseService for SysMoudle. It adds
 * list, save, delete and lookup operations, a status change, a step that fills module data into a
 * LoginUser, and a resource query built from a parameter map.
 */
package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudle;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysMoudleVo;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
* <p>
 * 系统模块信息表 服务类
 * </p>
*
*/
public interface SysMoudleService extends IBaseService<SysMoudle> {
	public List<SysMoudle> getSysMoudleList(SysMoudleVo sysMoudleVo);

	public List<SysMoudle> selectListWithAuth(Map<String, Object> paramMap);

	public boolean saveOrUpdateSysMoudle(SysMoudleVo sysMoudleVo);

	/**
	 * Takes the ids as a single String, whereas changeSysMoudleStatus below takes a String array.
	 */
	public void deleteSysMoudle(String ids);

	public SysMoudle getSysMoudleById(String moudleId);

	/**
	* 更新模块是否启用状态
	* @Title: changeSysMoudleStatus
	* @param ids
	* @param status
	*/
	@Transactional
    public void changeSysMoudleStatus(String[] ids, String status);

	/**
	* 将所有的moudle转化为固定对象
	* @param user 当前用户信息
	* */
	public LoginUser initPersonMoudle(LoginUser user);

	/**
	 * Returns each resource as a String-to-String map rather than as a typed object.
	 */
	public List<Map<String, String>> getModuleResources(Map<String, Object> params);
	
}
