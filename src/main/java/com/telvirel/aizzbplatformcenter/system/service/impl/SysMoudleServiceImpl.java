/*
 * Spring service for modules (apps). It lists them, saves them with a code-uniqueness check,
 * soft-deletes them when no user link exists, toggles their disabled flag, and fills the app lists
 * kept on a LoginUser. initPersonMoudle is the main path: it sets pushApp for everyone, then sets
 * commonApp, groupApp and pushAppExtra with different queries for super admins, admins and other
 * users. Those queries combine this class's mapper with SysMoudleGroupService.selectListWithAuth
 * and, for admins, a SysConfigService lookup.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.google.common.collect.Maps;
import com.telviRel.framework.util.ConvertUtil;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysMoudleGroupAuthDto;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysMoudleMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudle;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysUserMoudle;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysMoudleVo;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;
import com.telvirel.aizzbplatformcenter.system.service.SysMoudleGroupService;
import com.telvirel.aizzbplatformcenter.system.service.SysMoudleService;
import com.telvirel.aizzbplatformcenter.system.service.SysUserMoudleService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * <p>
 * Sys_Moudle服务实现类
 * </p>
 */
@Service
public class SysMoudleServiceImpl extends BaseServiceImpl<SysMoudle> implements SysMoudleService {

    private static final Logger logger = LoggerFactory.getLogger(SysMoudleServiceImpl.class);
    @Autowired
    private SysMoudleMapper sysMoudleMapper;
    @Autowired
    private SysUserMoudleService sysUserMoudleService;
    @Autowired
    private SysMoudleGroupService sysMoudleGroupService;
    @Autowired
    private SysConfigService sysConfigService;


    @Override
    public List<SysMoudle> getSysMoudleList(SysMoudleVo sysMoudleVo) {
        Map<String, Object> t_queryParam = Maps.newHashMap();
        t_queryParam.putAll(ConvertUtil.beanToMap(sysMoudleVo));
        // sortField is put after putAll, so it overrides any sortField property the VO may carry.
        t_queryParam.put("sortField", "sort");
        // 查询模块信息
        return sysMoudleMapper.selectList(t_queryParam);
    }

    @Override
    public List<SysMoudle> selectListWithAuth(Map<String, Object> params) {
        // Users whose isAdmin is not "1" get their userId added, so the mapper can narrow results
        // to them; admins send no userId. The caller's params map is changed in place, gaining
        // userId and sortField.
        LoginUser user = AuthUtil.getUser();
        String isAdmin = user.getIsAdmin();
        if (!"1".equals(isAdmin)) {
            params.put("userId", user.getId());
        }
        params.put("sortField", "sort");
        return sysMoudleMapper.selectListWithAuth(params);
    }

    /**
     * Returns false on a code clash among modules with isDel "0". An insert is refused on any
     * match. An update allows one match only when it is the module being edited itself.
     */
    @Override
    @Transactional
    public boolean saveOrUpdateSysMoudle(SysMoudleVo sysMoudleVo) {
        String id = sysMoudleVo.getId();
        SysMoudle sysMoudle = new SysMoudle();
        BeanUtils.copyProperties(sysMoudleVo, sysMoudle);
        if (id == null) {
            SysMoudle sysMoudleContition = new SysMoudle();
            sysMoudleContition.setCode(sysMoudleVo.getCode());
            sysMoudleContition.setIsDel("0");
            List<SysMoudle> sysMoudleList = sysMoudleMapper.select(sysMoudleContition);
            if (!sysMoudleList.isEmpty()) {
                return false;
            }
            insertSelective(sysMoudle);
        } else {
            SysMoudle sysMoudleContition = new SysMoudle();
            sysMoudleContition.setCode(sysMoudleVo.getCode());
            sysMoudleContition.setIsDel("0");
            List<SysMoudle> sysMoudleList = sysMoudleMapper.select(sysMoudleContition);
            // Worked case: editing id "7" with code "X" when the only live module with code "X" is
            // "7" passes. If that one match is "9", or if two rows match, the call returns false.
            if (sysMoudleList.size() > 1 || (sysMoudleList.size() == 1 && !id.equals(sysMoudleList.get(0).getId()))) {
                return false;
            }

            updateByPrimaryKeySelective(sysMoudle);
        }
        return true;
    }

    @Override
    @Transactional
    public void deleteSysMoudle(String ids) {
        // ids is a comma-separated string. Every id is checked for SysUserMoudle links before
        // anything is written, and the first linked module aborts with a RuntimeException naming
        // its full name, so under @Transactional nothing is marked deleted.
        String[] split = ids.split(",");
        for (String id : split) {
            SysUserMoudle sysUserMoudle = new SysUserMoudle();
            sysUserMoudle.setMoudleId(id);
            List<SysUserMoudle> sysUserMoudleList = sysUserMoudleService.select(sysUserMoudle);
            if (sysUserMoudleList.size() > 0) {
                throw new RuntimeException("模块[" + selectByPrimaryKey(id).getFullName() + "]下有用户关联，不允许删除");
            }
        }
        SysMoudle sysMoudle = new SysMoudle();
        sysMoudle.setIsDel("1");
        // The bulk soft delete receives the original comma string, not the split array.
        updateByPrimaryKeysSelective(sysMoudle, ids);

    }

    @Override
    public SysMoudle getSysMoudleById(String id) {
        return sysMoudleMapper.selectByPrimaryKey(id);
    }

    @Override
    @Transactional
    public void changeSysMoudleStatus(String[] ids, String disable) {
        for (String id : ids) {
            // Each id gets its own selective update that carries only isDisable, so the other
            // columns stay as they were.
            SysMoudle sysMoudle = new SysMoudle();
            sysMoudle.setId(id);
            sysMoudle.setIsDisable(disable);
            sysMoudleMapper.updateByPrimaryKeySelective(sysMoudle);
        }
    }

    @Override
    public LoginUser initPersonMoudle(LoginUser loginUser) {
        // 查找推送应用
        Map<String, Object> params = Maps.newHashMap();
        // pushApp is filled the same way for every role, before the role branches: suggested-type
        // modules for this user id that are not disabled, ordered by sort then create_time.
        params.put("moduleType", Const.System.MOUDLE_TYPE_SUGGEST);
        params.put("userId", loginUser.getId());
        params.put("isDisable", "0");
        params.put("sortField", "sort,create_time");
        List<SysMoudle> sysMoudles = sysMoudleMapper.selectList(params);
        loginUser.setPushApp(sysMoudles);

        // superAdmin is tested before isAdmin, so a user with both flags set to "1" follows the
        // super-admin path.
        if ("1".equals(loginUser.getSuperAdmin())) {
            // 超级管理员拥有全部常用应用和应用分组
            Map<String, Object> paramCommon = Maps.newHashMap();
            paramCommon.put("moduleType", Const.System.MOUDLE_TYPE_COMMON);
            paramCommon.put("sortField", "m.sort,m.create_time");
            paramCommon.put("isDisable", "0");
            // No userId is put into these maps, so the super admin's common-app and group queries
            // are not narrowed to one user.
            List<SysMoudle> sysMoudlesuadminCommon = sysMoudleMapper.selectListWithAuth(paramCommon);
            loginUser.setCommonApp(sysMoudlesuadminCommon);
            Map<String, Object> paramsAurh = Maps.newHashMap();
            paramsAurh.put("moduleType", Const.System.MOUDLE_TYPE_COMMON);
            paramsAurh.put("sortField", "mg.sort,mg.create_time,m.sort,m.create_time ");
            paramsAurh.put("isDisable", "0");
            // 查询有权限的应用分组和应用
            List<SysMoudleGroupAuthDto> sysMoudleGroupAuthDtos = sysMoudleGroupService.selectListWithAuth(paramsAurh);
            loginUser.setGroupApp(sysMoudleGroupAuthDtos);
            // 查询有权限的应用分组和推送应用
            paramsAurh.put("moduleType", Const.System.MOUDLE_TYPE_SUGGEST);
            List<SysMoudleGroupAuthDto> sysMoudleGroupAuthSuggestDtos = sysMoudleGroupService.selectListWithAuth(paramsAurh);
            loginUser.setPushAppExtra(sysMoudleGroupAuthSuggestDtos);
        } else if ("1".equals(loginUser.getIsAdmin())) {
            // 管理人员特殊处理常用应用
            String keyModul = loginUser.getPersonType() + "module";
            // 查询配置数据
            String moudel = sysConfigService.getCondigByKey(keyModul);
            String[] split = moudel.split(",");
            Example example = new Example(SysMoudle.class);
            example.createCriteria().andEqualTo("isDisable", "0").andEqualTo("isDel", '0').andIn("code", Arrays.asList(split));
            example.setOrderByClause("sort,create_time");
            // selectByExample comes from the base service and returns modules that are neither
            // disabled nor deleted and whose code is in the configured list, ordered by sort then
            // create_time.
            List<SysMoudle> sysMoudleAmdinCommon = selectByExample(example);
            loginUser.setCommonApp(sysMoudleAmdinCommon);
            // 查询有权限的应用分组和应用
            Map<String, Object> paramsAurh = Maps.newHashMap();
            paramsAurh.put("moduleType", Const.System.MOUDLE_TYPE_COMMON);
            paramsAurh.put("moduleList", Arrays.asList(split));
            paramsAurh.put("sortField", "mg.sort,mg.create_time,m.sort,m.create_time ");
            paramsAurh.put("isDisable", "0");
            List<SysMoudleGroupAuthDto> sysMoudleGroupAuthDtos = sysMoudleGroupService.selectListWithAuth(paramsAurh);
            loginUser.setGroupApp(sysMoudleGroupAuthDtos);
            // 查询有权限的应用分组和推送应用
            paramsAurh.put("moduleType", Const.System.MOUDLE_TYPE_SUGGEST);
            List<SysMoudleGroupAuthDto> sysMoudleGroupAuthSuggestDtos = sysMoudleGroupService.selectListWithAuth(paramsAurh);
            loginUser.setPushAppExtra(sysMoudleGroupAuthSuggestDtos);
        } else {
            // 普通用户拥有自己的常用应用和应用分组
            Map<String, Object> paramCommon = Maps.newHashMap();
            paramCommon.put("moduleType", Const.System.MOUDLE_TYPE_COMMON);
            // For ordinary users, the common-app query and both group queries carry this user's
            // id, unlike the super-admin branch.
            paramCommon.put("userId", loginUser.getId());
            paramCommon.put("sortField", "m.sort,m.create_time");
            paramCommon.put("isDisable", "0");
            List<SysMoudle> sysMoudleCommon = sysMoudleMapper.selectListWithAuth(paramCommon);
            // 查询有权限的应用分组和应用
            Map<String, Object> paramsAurh = Maps.newHashMap();
            paramsAurh.put("userId", loginUser.getId());
            paramsAurh.put("moduleType", Const.System.MOUDLE_TYPE_COMMON);
            paramsAurh.put("sortField", "mg.sort,mg.create_time,m.sort,m.create_time ");
            paramsAurh.put("isDisable", "0");
            List<SysMoudleGroupAuthDto> sysMoudleGroupAuthDtos = sysMoudleGroupService.selectListWithAuth(paramsAurh);
            // commonApp and groupApp are set only after both queries have run; neither query reads
            // the other's result, so the order of these two setters does not matter.
            loginUser.setCommonApp(sysMoudleCommon);
            loginUser.setGroupApp(sysMoudleGroupAuthDtos);
            // 查询有权限的应用分组和推送应用
            paramsAurh.put("moduleType", Const.System.MOUDLE_TYPE_SUGGEST);
            List<SysMoudleGroupAuthDto> sysMoudleGroupAuthSuggestDtos = sysMoudleGroupService.selectListWithAuth(paramsAurh);
            loginUser.setPushAppExtra(sysMoudleGroupAuthSuggestDtos);
        }
        return loginUser;
    }

    @Override
    public List<Map<String, String>> getModuleResources(Map<String, Object> params) {
        return sysMoudleMapper.getModuleResources(params);
    }
}
