/*
 * Exposes data resource types as a Spring service, with every operation inherited from
 * BaseServiceImpl bound to SysDataResourceType and nothing added here.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysDataResourceType;
import com.telvirel.aizzbplatformcenter.system.service.SysDataResourceTypeService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SysDataResourceTypeServiceImpl extends BaseServiceImpl<SysDataResourceType> implements SysDataResourceTypeService {
	 
	private static final Logger logger = LoggerFactory.getLogger(SysDataResourceTypeServiceImpl.class );

}
