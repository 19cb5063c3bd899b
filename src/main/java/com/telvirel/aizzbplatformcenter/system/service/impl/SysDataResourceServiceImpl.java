/*
 * Maintains data resources: listing, saving with a resourceCode uniqueness check, soft delete,
 * enabling and disabling, ordering, and reloading the ganbu data resources. Listing calls choose
 * their source by type: department resources come from SysPmB01Service, and all others come from
 * SysDataResourceMapper. Writes that touch several rows or steps run under @Transactional, so they
 * commit together. Query parameters are passed on as maps, often built from a bean with
 * ConvertUtil.beanToMap.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.google.common.collect.Maps;
import com.telviRel.framework.util.ConvertUtil;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.maindata.service.SysPmB01Service;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysDataResourceChangeOrderDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysDataResourceDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysDataResourceOrderDto;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysDataResourceMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysDataResource;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysDataResourceVo;
import com.telvirel.aizzbplatformcenter.system.service.SysDataResourceService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysDataResourceServiceImpl extends BaseServiceImpl<SysDataResource> implements SysDataResourceService {
	 
	private static final Logger logger = LoggerFactory.getLogger(SysDataResourceServiceImpl.class );
	
	@Autowired
	private SysDataResourceMapper sysDataResourceMapper;

	@Autowired
	private SysPmB01Service sysPmB01Service;
	/**
	 * 获取数据资源列表
	 * */
	@Override
	public List<SysDataResource> getSysDataResourceList(SysDataResourceVo sysDataResourceVo) {
		 // Every property of the vo becomes a query parameter, and its type also selects the
		 // source below.
		 Map<String, Object> t_queryParam = Maps.newHashMap();
	     t_queryParam.putAll(ConvertUtil.beanToMap(sysDataResourceVo));
	     List<SysDataResource> sysDataResourceList = null;
	     if(Const.ResourceConstants.RESOURCE_TYPE_DAPE.equals(sysDataResourceVo.getType())){
	    	sysDataResourceList = sysPmB01Service.selectDeptResources(t_queryParam);
	     }else {
			 sysDataResourceList = sysDataResourceMapper.selectDataResources(t_queryParam);
		 }
		 return sysDataResourceList;
	}
	/**
	 * 添加或修改数据资源
	 * */
	@Override
	@Transactional
	public boolean saveOrUpdateSysDataResource(SysDataResourceVo sysDataResourceVo) throws Exception {

		// The vo is copied into the entity first, but the duplicate check runs on the vo itself.
		SysDataResource sysDataResource = new SysDataResource();
		BeanUtils.copyProperties(sysDataResourceVo, sysDataResource);
		List<SysDataResource> sysDataResourceList = this.checkRepeat(sysDataResourceVo);
		// A clash is reported as false rather than as an exception, and nothing is written.
		if(!sysDataResourceList.isEmpty()) {
			return false;
		}
		// A blank id means a new record is inserted; any other id updates that record.
		if(StringUtils.isBlank(sysDataResource.getId())) {
			 super.insertSelective(sysDataResource);
		}else {
			super.updateByPrimaryKeySelective(sysDataResource);
		}
		return true;
	}
	/**
	 * 删除数据资源
	 * */
	@Override
	@Transactional
	public void deleteSysDataResource(String ids) throws Exception{
		// Soft delete: a template whose only set field is delFlag "1" is applied to the records
		// named in ids.
		SysDataResource sysDataResource = new SysDataResource();
		sysDataResource.setDelFlag("1");
		super.updateByPrimaryKeysSelective(sysDataResource,ids);
	}
	/**
	 * 根据id查询数据资源
	 * */
	@Override
	public SysDataResource getSysDataResourceById(String id) {
		return sysDataResourceMapper.selectByPrimaryKey(id);
	}
	/**
	 * 禁用启用数据资源
	 * */
	@Override
	@Transactional
	public void changeSysDataResourceStatus(String ids, String disableFlag) throws Exception {
		// Uses the same template approach as delete, with only disableFlag set, so the flag value
		// is written exactly as given.
		SysDataResource sysDataResource = new SysDataResource();
		sysDataResource.setDisableFlag(disableFlag);
		super.updateByPrimaryKeysSelective(sysDataResource,ids);
	}
	/**
	 * 校验资源编号是否唯一
	 * */
	@Override
	public List<SysDataResource> checkRepeat(SysDataResourceVo sysDataResourceVo) {
		 // The checkRepeat marker and the id go to the same selectDataResources query used for
		 // listing, and the mapper defines how they narrow it. saveOrUpdateSysDataResource treats
		 // any returned row as a clash.
		 Map<String, Object> t_queryParam = Maps.newHashMap();
		 t_queryParam.put("resourceCode", sysDataResourceVo.getResourceCode());
		 t_queryParam.put("checkRepeat", "checkRepeat");
		 t_queryParam.put("id", sysDataResourceVo.getId());
		 return sysDataResourceMapper.selectDataResources(t_queryParam);
	}
	@Override
	public int updateDataResourceOrders(SysDataResourceOrderDto sysDataResourceOrderDto) {
		 Map<String, Object> t_queryParam = ConvertUtil.beanToMap(sysDataResourceOrderDto);
		 return sysDataResourceMapper.updateDataResourceOrders(t_queryParam);
	}
	@Override
	public List<SysDataResourceDto> asynSelectDataResource(Map<String, Object> params) {
		
		List<SysDataResourceDto> sysDataResourceList = null;
		// Routes the same way as getSysDataResourceList, but reads type from the map.
		if(Const.ResourceConstants.RESOURCE_TYPE_DAPE.equals(params.get("type"))){
			sysDataResourceList = sysPmB01Service.asynSelectDataDeptResource(params);
		}else {
			sysDataResourceList = sysDataResourceMapper.asynSelectDataResource(params);
		}	
		return sysDataResourceList;
	}
	@Override
	public int updateOrderByBatch(List<SysDataResourceChangeOrderDto> list) {
		return sysDataResourceMapper.updateOrderByBatch(list);
	}
	@Override
	@Transactional
	public int reloadGbsDataSource() {
		// Removes the ganbu module's data-type resources before the mapper reloads them, with both
		// steps in one transaction. The return value is the mapper's count.
		SysDataResource param = new SysDataResource();
		param.setMoudleId(Const.System.MOUDLE_ID_GANBU);
		param.setType(Const.System.RESOURCE_TYPE_DATA);
		this.delete(param);
		return sysDataResourceMapper.reloadGbsDataSource();
	}

}
