/*
 * Manages roles: listing, saving with a name check, soft delete, enable and disable, and lookups
 * of B01 data by role. Deleting a role cascades to its user, menu and data grants through the
 * other services. The menu and data tree methods run two queries: one for what the logged-in user
 * may grant, and a second with roleId added for what the edited role already holds. They then mark
 * the overlap as checked. Many methods read the current user from AuthUtil to scope their queries.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.google.common.collect.Maps;
import com.telviRel.framework.util.ConvertUtil;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleDataDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleDataGbsDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleMenuDto;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysRoleMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysRole;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysUserRole;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysRoleVo;
import com.telvirel.aizzbplatformcenter.system.service.SysRoleDataService;
import com.telvirel.aizzbplatformcenter.system.service.SysRoleMenuService;
import com.telvirel.aizzbplatformcenter.system.service.SysRoleService;
import com.telvirel.aizzbplatformcenter.system.service.SysUserRoleService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysRoleServiceImpl extends BaseServiceImpl<SysRole> implements SysRoleService{

    private static final Logger logger = LoggerFactory.getLogger(SysRoleServiceImpl.class);

    @Autowired
    private SysRoleMapper sysRoleMapper;

    @Autowired
    private SysRoleMenuService sysRoleMenuService;

    @Autowired
    private SysRoleDataService sysRoleDataService;

    @Autowired
    private SysUserRoleService sysUserRoleService;

    /**
     * All of the vo's bean properties become query parameters. The user id is added when isAdmin
     * is anything other than "1". Because the test is negated, a null isAdmin also adds the user
     * id, whereas getRoleDataList adds it only when isAdmin is exactly "0".
     */
    @Override
    public List<SysRole> getSysRoleList(SysRoleVo sysRoleVo) {
        Map<String, Object> t_queryParam = Maps.newHashMap();
        t_queryParam.putAll(ConvertUtil.beanToMap(sysRoleVo));
        if(!"1".equals(AuthUtil.getUser().getIsAdmin())){
            t_queryParam.put("userId",AuthUtil.getUser().getId());
        }
        if("1".equals(AuthUtil.getUser().getSuperAdmin())){
            t_queryParam.put("superadmin","1");
        }
        return sysRoleMapper.selectRoles(t_queryParam);
    }

    /**
     * Any row returned by checkRepeat makes this return false without writing anything. Otherwise
     * a blank id means an insert and a non-blank id means an update of the existing role.
     */
    @Override
    @Transactional
    public boolean saveOrUpdateSysRole(SysRoleVo sysRoleVo) {
        SysRole sysRole=new SysRole();
        BeanUtils.copyProperties(sysRoleVo, sysRole);
        List<SysRole> sysRoleList = this.checkRepeat(sysRoleVo);
        if(!sysRoleList.isEmpty()){
            return false;
        }
        if(StringUtils.isBlank(sysRole.getId())){
            super.insertSelective(sysRole);
        }else{
            super.updateByPrimaryKeySelective(sysRole);
        }
        return  true;
    }

    /**
     * ids is one comma-separated string used for all four steps. The role rows are only flagged
     * with delFlag "1", while the user, menu and data grant rows for those roles are deleted. All
     * of this runs in a single transaction.
     */
    @Override
    @Transactional
    public void deleteSysRole(String ids) {
        SysRole sysRole=new SysRole();
        sysRole.setDelFlag("1");
        super.updateByPrimaryKeysSelective(sysRole, ids);
        sysUserRoleService.deleteByRoleIds(ids);
        sysRoleMenuService.deleteByRoleIds(ids);
        sysRoleDataService.deleteByRoleIds(ids);
    }

    @Override
    public SysRole getSysRoleById(String id) {
        return sysRoleMapper.selectByPrimaryKey(id);
    }

    /**
     * Writes the given disableFlag value to every role in the comma-separated ids.
     */
    @Override
    @Transactional
    public void changeSysRoleStatus(String ids, String disableFlag) {
        SysRole sysRole=new SysRole();
        sysRole.setDisableFlag(disableFlag);
        super.updateByPrimaryKeysSelective(sysRole, ids);
    }

    /**
     * Uses the same selectRoles query as listing, marked with a checkRepeat key and given the
     * role's name and id.
     */
    @Override
    public List<SysRole> checkRepeat(SysRoleVo sysRoleVo) {
        Map<String, Object> t_queryParam = Maps.newHashMap();
        t_queryParam.put("checkRepeat","checkRepeat");
        t_queryParam.put("name", sysRoleVo.getName());
        t_queryParam.put("id",sysRoleVo.getId());
        return sysRoleMapper.selectRoles(t_queryParam);
    }

    /**
     * Example: if the user may grant menus m1, m2 and m3 and the role holds m2, all three are
     * returned with only m2 checked "1". When the first list is empty the result is empty, even if
     * the role holds menus. The returned DTOs are the same objects the first query produced,
     * modified in place.
     */
    @Override
    public List<SysRoleMenuDto> getRoleMenuList(String moduleId, String roleId) {
        Map<String, Object> params = Maps.newHashMap();
        if(!"1".equals(AuthUtil.getUser().getIsAdmin())){
            params.put("userId", AuthUtil.getUser().getId());
        }
        params.put("moduleId", moduleId);
        List<SysRoleMenuDto> loginRoleMenuDtos = sysRoleMenuService.getRoleMenuList(params);

        // roleId is added only after the first call, so the first query is not filtered by role.
        // The second query reuses the same map, so it still carries moduleId and any userId.
        params.put("roleId", roleId);
        List<SysRoleMenuDto> editRoleMenuDtos = sysRoleMenuService.getRoleMenuList(params);
        if(loginRoleMenuDtos.isEmpty()){
            return new ArrayList<>();
        }
        if(editRoleMenuDtos.isEmpty()){
            return loginRoleMenuDtos;
        }

        List<String> resourceIdList = editRoleMenuDtos.stream().map(SysRoleMenuDto::getMenuResourceId).collect(Collectors.toList());
        for(SysRoleMenuDto roleMenuDto : loginRoleMenuDtos){
            if(resourceIdList.indexOf(roleMenuDto.getMenuResourceId())!=-1){
                roleMenuDto.setChecked("1");
            }
        }
        return loginRoleMenuDtos;
    }

    /**
     * Works the same way as getRoleMenuList, matching on data resource id. The department type
     * uses the Dept queries and every other type uses the general ones. Both queries carry pid,
     * type and delFlag "0".
     */
    @Override
    public List<SysRoleDataDto> getRoleDataList(String moduleId, String roleId, String type, String pid) {
        Map<String, Object> params = Maps.newHashMap();
        if("0".equals(AuthUtil.getUser().getIsAdmin())){
            params.put("userId", AuthUtil.getUser().getId());
        }
        params.put("type", type);
        params.put("moduleId", moduleId);
        params.put("pid", pid);
        params.put("delFlag","0");
        List<SysRoleDataDto> loginRoleDataDtos = null;
        List<SysRoleDataDto> editRoleDataDtos =null;
        if(Const.ResourceConstants.RESOURCE_TYPE_DAPE.equals(type)){
            loginRoleDataDtos= sysRoleDataService.getRoleDataDeptList(params);
            params.put("roleId", roleId);
            editRoleDataDtos = sysRoleDataService.getRoleDataDeptList2(params);
        }else{
            loginRoleDataDtos = sysRoleDataService.getRoleDataList(params);
            params.put("roleId", roleId);
            editRoleDataDtos = sysRoleDataService.getRoleDataList2(params);
        }
        if(loginRoleDataDtos.isEmpty()){
            return new ArrayList<>();
        }
        if(editRoleDataDtos.isEmpty()){
            return loginRoleDataDtos;
        }

        List<String> resourceIdList = editRoleDataDtos.stream().map(SysRoleDataDto::getDataResourceId).collect(Collectors.toList());
        for(SysRoleDataDto roleDataDto : loginRoleDataDtos){
            if(resourceIdList.indexOf(roleDataDto.getDataResourceId())!=-1){
                roleDataDto.setChecked("1");
            }
        }
        return loginRoleDataDtos;
    }

    /**
     * Returns the concatenated names of those roles in the comma-separated ids that the current
     * user is linked to, or null when there are none. The user-role link is checked once per id.
     */
    @Override
    public String isRelation(String ids) {
        String userId = AuthUtil.getUser().getId();
        String[] split = ids.split(",");
        List<String> relationRoleIds=new ArrayList<>();
        for (String id : split) {
            List<SysUserRole> list = sysUserRoleService.isRelation(id, userId);
            if(!list.isEmpty()){
                relationRoleIds.add(id);
            }
        }
        if(relationRoleIds.size()>0){
            return sysRoleMapper.concatRoleNameByIds(relationRoleIds);
        }
        return null;
    }

    /**
     * An empty pid becomes "" and an empty type becomes "0". For type "0" the entry whose id is
     * "A0101" is removed from the result.
     */
    @Override
    public List<SysRoleDataGbsDto> getB01ByRoleId(String roleId, String pid, String type) {
        if(StringUtils.isEmpty(pid)){
            pid="";
        }
        if(StringUtils.isEmpty(type)){
            type="0";
        }
        List<SysRoleDataGbsDto> sysRoleDataGbsDtos = sysRoleMapper.getB01ByRoleId(roleId,pid,type);
        if(type.equals("0")){
              sysRoleDataGbsDtos=sysRoleDataGbsDtos.stream().filter(t->!t.getId().equals("A0101")).collect(Collectors.toList());
        }
        return sysRoleDataGbsDtos;
    }

    /**
     * Only type gets a default ("0"); roleId and b0101 are passed through as given.
     */
    @Override
    public List<SysRoleDataGbsDto> getB01ByB0101(String roleId, String type, String b0101) {
        if(StringUtils.isEmpty(type)){
            type="0";
        }
        return sysRoleMapper.getB01ByB0101(roleId,type,b0101);
    }

    /**
     * An empty pid becomes ""; b0194 is passed through as given.
     */
    @Override
    public List<SysRoleDataGbsDto> getB01ByRoleIdAndType(String roleId, String pid, String b0194) {
        if(StringUtils.isEmpty(pid)){
            pid="";
        }
        return sysRoleMapper.getB01ByRoleIdAndType(roleId,pid,b0194);
    }

    @Override
    public List<Map<String, String>> selectBmbList(String mouldId,String userId) {
        return sysRoleMapper.selectBmbList(mouldId, userId);
    }
}
