/*
 * Exposes queries on SysBuscodeCode through the shared base service. Each method passes its
 * parameter map unchanged to SysBuscodeCodeMapper and returns the mapper's rows, with no filtering
 * or caching in between.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysBusCodeDto;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysBuscodeCodeMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysBuscodeCode;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;
import com.telvirel.aizzbplatformcenter.system.service.SysBuscodeCodeService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
* <p>
 * 字典对照表 服务实现类
 * </p>
*
*/
@Service
public class SysBuscodeCodeServiceImpl extends BaseServiceImpl<SysBuscodeCode> implements SysBuscodeCodeService {

	/**
	 * The only collaborator; every query below delegates to it.
	 */
	@Autowired
    private SysBuscodeCodeMapper sysBuscodeCodeMapper;

	@Override
	public List<SysBusCodeDto> selectBusCode(Map<String, Object> paramMap) {
		return sysBuscodeCodeMapper.selectBusCode(paramMap);
	}

	@Override
	public List<SysBusCodeDto> selectBusCodeAsync(Map<String, Object> paramMap) {
		return sysBuscodeCodeMapper.selectBusCodeAsync(paramMap);
	}

	@Override
	public List<SysCode> selectBusCodeForSysCode(Map<String, Object> paramMap) {
		return sysBuscodeCodeMapper.selectBusCodeForSysCode(paramMap);
	}

}
