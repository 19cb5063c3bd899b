/*
 * Config-parameter service that adds key lookup, add, update, map-driven listing and department
 * config setup to the generic base service, plus a second key lookup paired with a refresh
 * operation.
 */
package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysConfig;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 系统参数配置表 服务类
 * </p>
 */
public interface SysConfigService extends IBaseService<SysConfig> {

    //根据编码获取参数
    public String getCondigByKey(String key);

    //添加参数
    public int addConfig(SysConfig config);

    //更新参数
    public int updateConfig(SysConfig config);

    /**
     * The signature fixes no filter keys; they must match what the implementation reads.
     */
    public List<SysConfig> getList(Map<String, Object> map);

    /**
     * Takes no arguments and returns nothing, so callers see its effect only through other calls.
     */
    public void initDeptConfig();

    /**
     * 从缓存取值
     * @param key
     * @return
     */
    public String selectCommonUseKey(String key);

    /**
     * 刷新缓存
     */
    public void refreshCommonUseKey();
}
