/*
 * Soft-deletes configuration types. The delete is refused while any live configuration row,
 * checked through SysConfigService, still points at the type through configTypeId.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysConfig;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysConfigType;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigTypeService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysConfigTypeServiceImpl extends BaseServiceImpl<SysConfigType> implements SysConfigTypeService {

    private static final Logger logger = LoggerFactory.getLogger(SysConfigTypeServiceImpl.class);
    @Autowired
    private SysConfigService sysConfigService;

    @Override
    public String deleteConfigType(String id) {
        SysConfig sysConfig = new SysConfig();
        sysConfig.setConfigTypeId(id);
        sysConfig.setDelFlag("0");
        List<SysConfig> select = sysConfigService.select(sysConfig);
        if (select.size()>0){
            throw new RuntimeException("改类别下存在在使用配置");
        }else {
            // A fresh object with only id and delFlag "1" set marks the type deleted. "success" is
            // returned only on this path; the other path throws instead.
            SysConfigType sysConfigType = new SysConfigType();
            sysConfigType.setId(id);
            sysConfigType.setDelFlag("1");
            this.updateByPrimaryKeySelective(sysConfigType);

        }
        return "success";
    }

}
