/*
 * Manages system configuration rows keyed by configKey, a cache of selected common keys, and a
 * department-type setting derived from installed modules. Lookups and uniqueness checks consider
 * only live rows, those with delFlag "0". getList marks rows as editable or not from the
 * notEditableConfigs setting of ZZBConfig. initDeptConfig rewrites the deptType row and the dbInfo
 * row according to the module messengers registered in DataMessengerHolder. refreshCommonUseKey
 * copies common keys from the table into a cache hash, and selectCommonUseKey reads them back from
 * there.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import cn.hutool.core.map.MapUtil;

import com.telvirel.aizzbcommon.modulemanage.DataMessengerHolder;
import com.telvirel.aizzbcommon.modulemanage.ModuleDataMessenger;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbconfig.cache.PlatformCacheUtils;
import com.telvirel.aizzbconfig.config.ZZBConfig;
import com.telvirel.aizzbplatformcenter.constant.AizzbPlatformConst;
import com.telvirel.aizzbplatformcenter.system.domain.bo.DeptConfig;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysConfigMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysConfig;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysConfigServiceImpl extends BaseServiceImpl<SysConfig> implements SysConfigService {

    private static final Logger logger = LoggerFactory.getLogger(SysConfigServiceImpl.class);

    @Autowired
    private SysConfigMapper sysConfigMapper;
    @Autowired
    private ZZBConfig zzbConfig;
    @Autowired
    private DataMessengerHolder dataMessengerHolder;


    /**
     * Returns the value of the first live row with the key, or null when there is none. If several
     * live rows share the key, list order decides.
     */
    @Override
    public String getCondigByKey(String key) {
        SysConfig sysConfig = new SysConfig();
        sysConfig.setConfigKey(key);
        sysConfig.setDelFlag("0");
        List<SysConfig> select = this.select(sysConfig);
        if (select.size()>0){
            return select.get(0).getConfigValue();
        }
        return null;
    }

    @Override
    public int addConfig(SysConfig sysConfig) {
        String configKey = sysConfig.getConfigKey();
        SysConfig params = new SysConfig();
        params.setConfigKey(configKey);
        params.setDelFlag("0");
        List<SysConfig> select = this.select(params);
        // Only live rows block the key, so a key left by a soft-deleted row can be added again.
        if(select.size() > 0){
            throw new RuntimeException("参数键名重复");
        }
        return this.insertSelective(sysConfig);
    }

    @Override
    public int updateConfig(SysConfig sysConfig) {
        String configKey = sysConfig.getConfigKey();
        SysConfig params = new SysConfig();
        params.setConfigKey(configKey);
        params.setDelFlag("0");
        List<SysConfig> select = this.select(params);
        // More than one live row with the key is refused outright. With exactly one, the update
        // goes through only if that row is the one being updated; for example, updating id A to
        // key "timeout" fails while row B holds that key live. With no live row, the key is free.
        if(select.size() > 1){
            throw new RuntimeException("参数键名重复,不能修改");
        } else {

            if (select.size() == 1 && !select.get(0).getId().equals(sysConfig.getId())) {
                throw new RuntimeException("参数键名重复,不能修改");
            } else {
                return this.updateByPrimaryKeySelective(sysConfig);
            }
        }
    }

    @Override
    public List<SysConfig> getList(Map<String,Object> params) {
        String notEditableConfigs = zzbConfig.getNotEditableConfigs();
        List<SysConfig> sysConfigList = sysConfigMapper.getList(params);
        // The test is String.contains on the whole setting, a substring match, so a key counts as
        // not editable whenever its text occurs anywhere in that setting. When the setting is
        // empty, editFlag is left as the mapper returned it.
        if(StringUtils.isNotEmpty(notEditableConfigs)){
            sysConfigList.stream().forEach(t ->{
                if(notEditableConfigs.contains(t.getConfigKey())){
                    t.setEditFlag("0");
                }else{
                    t.setEditFlag("1");
                }
            });
        }
        return sysConfigList;
    }



    @Override
    public void initDeptConfig() {

        // Stays empty unless the MOUDLE_ID_RIM module is registered, and only then is the dbInfo
        // row rewritten below.
        String dbInfo = "";

        List<DeptConfig> list = new ArrayList<>();
        Map<String, ModuleDataMessenger> allModuleMap = dataMessengerHolder.getModuleDataMessengers();
        // With no registered modules nothing is written, not even deptType.
        if(MapUtil.isNotEmpty(allModuleMap)) {
            // Each of the three entries is always added; only its require flag depends on whether
            // the matching module is registered.
            if (allModuleMap.containsKey(Const.System.MOUDLE_ID_GANBU)) {
                list.add(DeptConfig.builder().name("信息处单位").require(true).key(Const.LoginfoConstants.S_DEPT_ZZB).build());
            } else {
                list.add(DeptConfig.builder().name("信息处单位").require(false).key(Const.LoginfoConstants.S_DEPT_ZZB).build());
            }

            if (allModuleMap.containsKey(Const.System.MOUDLE_ID_RIM)) {
                list.add(DeptConfig.builder().name("12380单位").require(true).key(Const.LoginfoConstants.S_DEPT_RIM).build());
                dbInfo = "【12380的数据备份与还原请到业务系统中进行】";
            } else {
                list.add(DeptConfig.builder().name("12380单位").require(false).key(Const.LoginfoConstants.S_DEPT_RIM).build());
            }

            // The supervision entry is required only when none of MOUDLE_ID_GANBU, MOUDLE_ID_RIM
            // and AizzbPlatformConst.MODULE_ID is registered.
            if (!allModuleMap.containsKey(Const.System.MOUDLE_ID_GANBU) && !allModuleMap.containsKey(Const.System.MOUDLE_ID_RIM) && !allModuleMap.containsKey(AizzbPlatformConst.MODULE_ID)) {
                list.add(DeptConfig.builder().name("监督单位").require(true).key(Const.LoginfoConstants.S_DEPT_SUPERVISION).build());
            } else {
                list.add(DeptConfig.builder().name("监督单位").require(false).key(Const.LoginfoConstants.S_DEPT_SUPERVISION).build());
            }
            SysConfig sysConfig = new SysConfig();
            sysConfig.setConfigKey(Const.Config.S_CONFIG_DEPT_TYPE);
            sysConfig.setDelFlag("0");
            List<SysConfig> sysConfigList = this.select(sysConfig);
            // Expects a live deptType row to exist. Its value becomes the list's toString form.
            SysConfig sysConfigOld = sysConfigList.get(0);
            sysConfigOld.setConfigValue(list.toString());
            this.updateByPrimaryKeySelective(sysConfigOld);
        }
        if(StringUtils.isNotEmpty(dbInfo)){
            SysConfig sysDbInfo = new SysConfig();
            // The object holds only configKey when it is passed to delete. The other fields are
            // set after that call, for the fresh insert that replaces any earlier dbInfo row with
            // showFlag "0" and a fixed configTypeId.
            sysDbInfo.setConfigKey("dbInfo");
            this.delete(sysDbInfo);
            sysDbInfo.setConfigName("数据备份提示信息");
            sysDbInfo.setConfigValue(dbInfo);
            sysDbInfo.setShowFlag("0");
            sysDbInfo.setDelFlag("0");
            sysDbInfo.setConfigTypeId("5d648098e4b0eb570a1d8cf4");
            this.insert(sysDbInfo);
        }

    }

    /**
     * Keys that refreshCommonUseKey copies into the cache hash. The list is public, static and
     * mutable, so any change to it takes effect on the next refresh.
     */
    public static List<String> CACHE_COMMON_KEY_LIST = new ArrayList<String>(Arrays.asList("locktime","timeout","automaticRequest","auditLogOnOff","optLogOnOff"
            ,"openType","deptType","weakpassword","loginCycleOnOff","weekPasswordOnOff","pdNormalOrStrong","weakUserName","logRetentionTime","userLimit","statisticsSystem","deptMapping"));
    /**
     * Name of the cache hash that holds one field per common key.
     */
    private static final String CACHE_KEY = "common-config";

    @Override
    public String selectCommonUseKey(String key) {
        // Reads only the cache and never the table, so a value appears here only after
        // refreshCommonUseKey has stored it.
        return (String) PlatformCacheUtils.hget(CACHE_KEY, key);
    }

    /**
     * The whole hash is deleted first so that dropped keys do not linger. A key with no matching
     * live row stays absent, and if several live rows share a key, the first in list order wins.
     */
    @Override
    public void refreshCommonUseKey() {
        PlatformCacheUtils.del(CACHE_KEY);
        if (CollectionUtils.isNotEmpty(CACHE_COMMON_KEY_LIST)) {
            // All rows are loaded once and each key is matched in memory, instead of issuing one
            // query per key.
            List<SysConfig> list = this.selectAll();
            CACHE_COMMON_KEY_LIST.stream().forEach(m -> {
                Optional<SysConfig> first = list.stream().filter(n -> "0".equals(n.getDelFlag()) && n.getConfigKey().equals(m)).findFirst();
                if (first.isPresent()) {
                    PlatformCacheUtils.hset(CACHE_KEY, m, first.get().getConfigValue());
                }
            });
        }
    }
}
