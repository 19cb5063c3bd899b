/*
 * Declares the service contract for module groups on top of the shared IBaseService operations for
 * SysMoudleGroup. It adds saving or updating from a SysMoudleGroupVo, deleting by an id array,
 * lookup by id, and a filtered query that returns auth DTOs.
 */
package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysMoudleGroupAuthDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudleGroup;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysMoudleGroupVo;

import java.util.List;
import java.util.Map;

/**
* <p>
 * 模块组表 服务类
 * </p>
*
*/
public interface SysMoudleGroupService extends IBaseService<SysMoudleGroup> {
	public void saveOrUpdateSysMoudleGroup(SysMoudleGroupVo sysMoudleGroupVo);

	/**
	 * Takes the ids as a String array and reports the outcome as a boolean, while the save method
	 * returns nothing.
	 */
	public boolean deleteSysMoudleGroup(String[] ids);

	public SysMoudleGroup getSysMoudleGroupById(String moudleGroupId);

	public List<SysMoudleGroupAuthDto> selectListWithAuth(Map<String, Object> paramMap);

}
