/*
 * Manages sys_user accounts and their module and role links: soft deletion, grant editing,
 * login-time resource loading, password changes with configurable checks, and creation and
 * department updates for the 12380 flows. Custom queries go through SysUserMapper, while plain
 * CRUD uses the inherited BaseServiceImpl helpers. Link rows are always written through
 * SysUserRoleService and SysUserMoudleService, keyed by user id. Department membership is stored
 * as a JSON object in b000, so department lookups match a quoted "key":"value" fragment with LIKE.
 * Password rules, limits and menu maps are read from SysConfigService on every call rather than
 * cached.
 */
package com.telvirel.aizzbplatformcenter.authority.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.telviRel.framework.exception.ApiException;
import com.telviRel.framework.exception.ServiceException;
import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbcommon.util.common.DesUtilsPadding;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.FixSysUserDto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysDeptUserReqDto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysUser12380Dto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysUserDept12380Dto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysUserDto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysUserLevelDto;
import com.telvirel.aizzbplatformcenter.authority.domain.mapper.SysUserMapper;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;
import com.telvirel.aizzbplatformcenter.authority.domain.vo.SysUserVo;
import com.telvirel.aizzbplatformcenter.authority.service.SysUserService;
import com.telvirel.aizzbplatformcenter.config.annotationimpl.TranslateUtil;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysMoudleDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysMoudleGroupDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysUserRoleDto;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysMoudleMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysPasswordHistory;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysUserMoudle;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysUserRole;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;
import com.telvirel.aizzbplatformcenter.system.service.SysPasswordHistoryService;
import com.telvirel.aizzbplatformcenter.system.service.SysUserMoudleService;
import com.telvirel.aizzbplatformcenter.system.service.SysUserRoleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * sys_user 用户 业务接口实现类
 */
@Service
public class SysUserServiceImpl extends BaseServiceImpl<SysUser> implements SysUserService {

    private final static Logger logger = LoggerFactory.getLogger(SysUserServiceImpl.class);
    /**
     * Needs at least one lowercase letter, one uppercase letter, one digit and one of @$!%*?&,
     * permits only those characters, and needs 10 or more of them; "Abcdefgh1!" fits, while
     * "abcdefgh1!" fails for lacking an uppercase letter.
     */
    private static final String PASSWORD_MATCH_REGEX = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&])[A-Za-z\\d@$!%*?&]{10,}$";

    /**
     * Used for the custom user queries; deduplicating selects and primary-key updates elsewhere go
     * through the inherited helpers and their mapper.
     */
    @Autowired
    private SysUserMapper sysUserMapper;
    @Autowired
    private SysMoudleMapper sysMoudleMapper;
    @Autowired
    private SysUserMoudleService sysUserMoudleService;
    @Autowired
    private SysUserRoleService sysUserRoleService;
    /**
     * Source of runtime settings: the weak password and user name lists, check switches, the user
     * limit, the default password and the menu JSON for each personType.
     */
    @Autowired
    private SysConfigService sysConfigService;
    @Autowired
    private SysPasswordHistoryService sysPasswordHistoryService;

    /**
     * Takes a comma-separated id string, so "a,b" becomes ["a","b"]. Role and module links of
     * those users are hard-deleted first; the user rows are then only flagged through
     * updateBatchByIds, and the returned count comes from that last update.
     */
    @Override
    public int deleteUsers(String ids) {
        //先删除角色和模块
        List<String> idList = Arrays.asList(ids.split(","));
        Example example = new Example(SysUserRole.class);
        example.createCriteria().andIn("userId", idList);
        sysUserRoleService.deleteByExample(example);

        Example ex = new Example(SysUserMoudle.class);
        ex.createCriteria().andIn("userId", idList);
        sysUserMoudleService.deleteByExample(ex);

        // Only delFlag is set on this template, so the batch update writes the "1" flag to every
        // listed row.
        SysUser user = new SysUser();
        user.setDelFlag("1");
        return this.updateBatchByIds(user, ids);
    }

    /**
     * 分页查询数据 统一调用
     *
     * @param params
     * @return
     */
    @Override
    public List<SysUserDto> getSysUsers(Map<String, Object> params) {
        // Each of these query methods hands the params map to the matching mapper statement
        // unchanged.
        return this.sysUserMapper.selectUsers(params);
    }

    /**
     * countView 对应 xml语句不同的sql 件通条
     *
     * @param params
     * @return
     */
    @Override
    public Integer getCount(Map<String, Object> params) {
        return this.sysUserMapper.getCount(params);
    }

    /**
     * listView 对应 xml语句不同的sql 件通条
     *
     * @param params
     * @return
     */
    @Override
    public List<SysUserDto> getList(Map<String, Object> params) {
        return this.sysUserMapper.getList(params);
    }

    //================================================辅助方法================================================//
    @Override
    public int updateBatchByIds(SysUser user, String ids) {
        // Delegates to the inherited updateByPrimaryKeysSelective with the same comma-separated id
        // string.
        return this.updateByPrimaryKeysSelective(user, ids);

    }

    /**
     * Builds the module and role tree an editor sees for another user. The first query lists the
     * module groups the logged-in user may grant. The second lists what userId already holds.
     * Every module and role in the first tree is then flagged "1" or "0" by membership in the
     * second. When the caller is an admin (isAdmin "1"), the first query runs with no filters.
     */
    @Override
    public List<SysMoudleGroupDto> getUserMoudleRole(String userId) {
        Map<String, Object> params = Maps.newHashMap();
        if (!"1".equals(AuthUtil.getUser().getIsAdmin())) {
            params.put("loginUserId", AuthUtil.getUser().getId());
            params.put("updateUserId", userId);
        }
        List<SysMoudleGroupDto> loginUserDtos = sysMoudleMapper.getUserMoudleRole(params);
        // If the editor can see no modules there is nothing to mark, so an empty list is returned
        // without running the second query.
        if (loginUserDtos.isEmpty()) {
            return new ArrayList<>(0);
        }

        // The editor filters are cleared so the second query is scoped by editUserId alone.
        params.remove("loginUserId");
        params.remove("updateUserId");

        params.put("editUserId", userId);
        List<SysMoudleGroupDto> editUserDtos = sysMoudleMapper.getUserMoudleRole(params);
        List<SysMoudleDto> editModuleList = new ArrayList<SysMoudleDto>();
        for (SysMoudleGroupDto mg : editUserDtos) {
            editModuleList.addAll(mg.getMoudleDtoList());
        }

        List<String> moduleIds = editModuleList.stream().map(SysMoudleDto::getId).collect(Collectors.toList());
        moduleIds = moduleIds.isEmpty() ? new ArrayList<>() : moduleIds;

        // Maps each module id held by the edited user to its dto; Collectors.toMap throws
        // IllegalStateException if one module id appears in two groups.
        Map<String, SysMoudleDto> editUserDtoMap = editModuleList.stream().collect(Collectors.toMap(SysMoudleDto::getId, SysMoudleDto::getSysMoudleDto));
        for (SysMoudleGroupDto mg : loginUserDtos) {
            for (SysMoudleDto moudleDto : mg.getMoudleDtoList()) {
                if (moduleIds.indexOf(moudleDto.getId()) != -1) {
                    moudleDto.setChecked("1");
                } else {
                    moudleDto.setChecked("0");
                }
                // A module the edited user lacks yields an empty role list, so all of its roles
                // end up unchecked.
                List<SysUserRoleDto> userRoleList = editUserDtoMap.get(moudleDto.getId()) == null ? new ArrayList<>() : editUserDtoMap.get(moudleDto.getId()).getUserRoleList();
                List<String> roleIdList = userRoleList.stream().map(SysUserRoleDto::getRoleId).collect(Collectors.toList());

                isCheckRole(moudleDto, roleIdList);
            }
        }
        return loginUserDtos;
    }


    /**
     * Replaces a user's grants wholesale. isAdmin is written, every existing module and role link
     * of the user is deleted, and then one link per comma-separated id is inserted. A blank
     * moduleIds or roleIds therefore leaves the user with no links of that kind.
     */
    @Override
    public void setUserRole(SysUserVo user, String moduleIds, String roleIds) {
        SysUser sysUser = new SysUser();
        String userId = user.getId();
        sysUser.setId(userId);
        sysUser.setIsAdmin(user.getIsAdmin());
        // Only id and isAdmin are set on this object, so the selective update leaves the user's
        // other columns as they were.
        super.updateByPrimaryKeySelective(sysUser);

        // Old links go first so the inserts below replace the earlier grants rather than adding to
        // them.
        sysUserMoudleService.deleteByUserId(userId);
        sysUserRoleService.deleteByUserId(userId);

        if (StringUtils.isNotBlank(moduleIds)) {
            List<SysUserMoudle> userMoudles = new ArrayList<>();
            // "m1,m2" yields two link rows; String.split drops trailing empty strings, so "m1,"
            // still yields one.
            for (String moduleId : moduleIds.split(",")) {
                SysUserMoudle sysUserMoudle = new SysUserMoudle();
                sysUserMoudle.setMoudleId(moduleId);
                sysUserMoudle.setUserId(userId);
                userMoudles.add(sysUserMoudle);
            }
            if (userMoudles.size() > 0) {
                sysUserMoudleService.insertListNormal(userMoudles);
            }
        }

        if (StringUtils.isNotBlank(roleIds)) {
            List<SysUserRole> userRoles = new ArrayList<>();
            for (String roleId : roleIds.split(",")) {
                SysUserRole sysUserRole = new SysUserRole();
                sysUserRole.setUserId(userId);
                sysUserRole.setRoleId(roleId);
                userRoles.add(sysUserRole);
            }
            if (userRoles.size() > 0) {
                sysUserRoleService.insertListNormal(userRoles);
            }
        }
    }

    /**
     * Fills menuResource (code to resourceCode) by one of three paths, then always fills
     * dataResource. Super admins get all roleType "0" module resources merged with the JSON map
     * configured for their personType. Admins get only that configured map. Any other user gets
     * module resources filtered by their own userId.
     */
    @Override
    public LoginUser getData4LoginUser(LoginUser loginUser) {
        Map<String, Object> params = Maps.newHashMap();
        String isAdmin = loginUser.getIsAdmin();
        if ("1".equals(loginUser.getSuperAdmin())) {
            //超级管理员
            params.put("roleType", "0");
            List<Map<String, String>> menuResources = sysMoudleMapper.getModuleResources(params);
            params.put("roleType", "1");
            String personType = loginUser.getPersonType();
            String condigByKey = sysConfigService.getCondigByKey(personType);
            Map<String, String> menuResource = list2Map(menuResources);
            // Configured entries are added after the queried ones, so a code present in both keeps
            // the configured value.
            menuResource.putAll((Map<? extends String, ? extends String>) JSON.parse(condigByKey));
            loginUser.setMenuResource(menuResource);
        } else if ("1".equals(isAdmin)) {
            String personType = loginUser.getPersonType();
            String condigByKey = sysConfigService.getCondigByKey(personType);

            loginUser.setMenuResource((Map<String, String>) JSON.parse(condigByKey));
        } else {
            params.put("userId", loginUser.getId());

            //菜单资源
            params.put("roleType", "1");
            params.put("roleType", "0");
            List<Map<String, String>> menuResources = sysMoudleMapper.getModuleResources(params);

            loginUser.setMenuResource(list2Map(menuResources));
        }
        //查询数据资源
        Map<String, Object> paramData = Maps.newHashMap();
        paramData.put("userId", loginUser.getId());
        // Data resources are grouped as code to (resourceType to resourceCode); rows (m1, dept,
        // d1) and (m1, area, a2) give {m1: {dept: d1, area: a2}}.
        Map<String, Map<String, String>> moduleDataResources = Maps.newHashMap();
        List<Map<String, String>> dataResources = sysMoudleMapper.getModuleDataResources(paramData);
        for (Map<String, String> dataResource : dataResources) {
            String code = dataResource.get("code");
            String resourceCode = dataResource.get("resourceCode");
            String type = dataResource.get("resourceType");

            Map<String, String> resource = null;
            if (!moduleDataResources.containsKey(code)) {
                resource = Maps.newHashMap();
            } else {
                resource = moduleDataResources.get(code);
            }
            // A later row with the same code and resourceType overwrites the earlier resourceCode.
            resource.put(type, resourceCode);
            moduleDataResources.put(code, resource);
        }
        loginUser.setDataResource(moduleDataResources);
        return loginUser;
    }


    /**
     * 修改密码
     *
     * @param userId
     * @param oldPassworrd
     * @param newPassworrd
     */
    @Override
    public void changePassword(String userId, String oldPassworrd, String newPassworrd) {

        //根据用户ID查询密码
        SysUser user = this.selectByPrimaryKey(userId);
        //传入原密码加密
        //判断原密码是否相同
        if (!user.getPassword().equals(DesUtilsPadding.encrypt(oldPassworrd))) {
            // The stored value is compared with the encrypted input, and the check runs before any
            // write, so a wrong old password changes nothing.
            throw new RuntimeException("原密码错误");
        }

        // Reusing the current password is rejected before the configurable checks run.
        if (user.getPassword().equals(DesUtilsPadding.encrypt(newPassworrd))) {
            throw new RuntimeException("新旧密码重复");
        }

        // The real userId is passed so the reuse check looks only at this user's history.
        checkPasswordByConfig(newPassworrd, userId);

        String newPassword = DesUtilsPadding.encrypt(newPassworrd);
        user.setPassword(newPassword);
        // Full-row update writes the new encrypted password together with every other field loaded
        // above.
        this.updateByPrimaryKey(user);
        //修改密码后记录密码历史表
        SysPasswordHistory sysPasswordHistory = new SysPasswordHistory();
        sysPasswordHistory.setPassword(newPassword);
        sysPasswordHistory.setUserId(userId);
        // Recording the new password makes it fail the reuse check on a later change whenever that
        // check is switched on.
        sysPasswordHistoryService.insertSelective(sysPasswordHistory);

        //更改最后修改密码时间
        SysUser sysUser = new SysUser();
        // A separate object limits this selective update to the change time and fristFlag "0",
        // which marks the password as changed since creation.
        sysUser.setId(userId);
        sysUser.setLastUpdatePasswordTime(new Date());
        sysUser.setFristFlag("0");// 进行密码修改后标志修改位 已修改
        this.updateByPrimaryKeySelective(sysUser);
    }

    /**
     * 弱密码、密码强度等配置校验
     *
     * @param newPassworrd
     * @param userId:更改的用户id, 如不传，则为重置操作
     */
    private void checkPasswordByConfig(String newPassworrd, String userId) {

        // Every check below is skipped unless config weekPasswordOnOff equals "on". They run in a
        // fixed order: weak list, history, pattern, then length. The first failure throws
        // RuntimeException and stops the rest.
        String passwordCheckOnOff = sysConfigService.selectCommonUseKey("weekPasswordOnOff");
        if ("on".equals(passwordCheckOnOff)) {
            String lessPassword = sysConfigService.selectCommonUseKey("weakpassword");
            if (StringUtils.isNotEmpty(lessPassword)) {
                // Entries are split on an ASCII or a full-width comma, so "123456，abc" gives two
                // entries; a match must be exact and case-sensitive.
                List<String> list = Arrays.asList(lessPassword.split(",|，"));
                if (list.contains(newPassworrd)) {
                    throw new RuntimeException("不可使用123456等简单密码");
                }
            }

            // 校验修改的密码是否存在历史使用的密码
            SysPasswordHistory sysPasswordHistory = new SysPasswordHistory();
            // The select uses the set fields as equality filters, so any hit means the same
            // encrypted password is already stored for this userId.
            sysPasswordHistory.setUserId(userId);
            // 加密后校验
            sysPasswordHistory.setPassword(DesUtilsPadding.encrypt(newPassworrd));
            List<SysPasswordHistory> sysPasswordHistoryList = sysPasswordHistoryService.select(sysPasswordHistory);

            if (sysPasswordHistoryList.size() > 0) {
                throw new RuntimeException("密码曾经使用过");
            }

            // String.matches requires the whole password to fit PASSWORD_MATCH_REGEX, not just a
            // substring.
            if (!newPassworrd.matches(PASSWORD_MATCH_REGEX)) {
                throw new RuntimeException("密码必须包含阿拉伯数字、特殊符号、英文大小写字母中的四种或四种以上!");
            }

            // pdNormalOrStrong "off" sets the minimum length to 8; any other value, including a
            // missing one, sets 10.
            String passwordNormal = sysConfigService.selectCommonUseKey("pdNormalOrStrong");
            if ("off".equals(passwordNormal)) {
                if (newPassworrd.length() < 8) {
                    throw new RuntimeException("密码必须超过8位");
                }
            } else {
                if (newPassworrd.length() < 10) {
                    throw new RuntimeException("密码必须超过10位");
                }
            }
        }
    }

    /**
     * Flattens resource rows to code to resourceCode; a later row with the same code replaces the
     * earlier one, and an empty list gives an empty mutable map.
     */
    private Map<String, String> list2Map(List<Map<String, String>> resources) {
        Map<String, String> result = Maps.newHashMap();
        if (!resources.isEmpty()) {
            for (Map<String, String> map : resources) {
                result.put(map.get("code"), map.get("resourceCode"));
            }
        }
        return result;
    }

    /**
     * Marks each role of a module "1" when its roleId is in roleIdList and "0" otherwise. It
     * splits the roles into menu roles (roleType "0") and data roles (any other type). It stores
     * the checked names of each kind comma-joined, so checked menu roles A and B give "A,B". Both
     * lists are replaced even when the module has no roles, leaving empty lists and empty strings.
     */
    private void isCheckRole(SysMoudleDto moudleDto, List<String> roleIdList) {
        List<SysUserRoleDto> menuRoleList = new ArrayList<>();
        List<SysUserRoleDto> dataRoleList = new ArrayList<>();
        if (!moudleDto.getUserRoleList().isEmpty()) {
            for (SysUserRoleDto userRole : moudleDto.getUserRoleList()) {
                if (roleIdList.indexOf(userRole.getRoleId()) != -1) {
                    userRole.setChecked("1");
                } else {
                    userRole.setChecked("0");
                }
                if ("0".equals(userRole.getRoleType())) {
                    menuRoleList.add(userRole);
                } else {
                    dataRoleList.add(userRole);
                }
            }
        }
        moudleDto.setMenuRoleList(menuRoleList);
        moudleDto.setDataRoleList(dataRoleList);


        List<String> checkRoleNames = menuRoleList.stream().filter(o -> "1".equals(o.getChecked())).map(SysUserRoleDto::getRoleName).collect(Collectors.toList());
        List<String> checkDataNames = dataRoleList.stream().filter(o -> "1".equals(o.getChecked())).map(SysUserRoleDto::getRoleName).collect(Collectors.toList());

        moudleDto.setCheckMenuRoles(StringUtils.join(checkRoleNames, ","));
        moudleDto.setCheckDataRoles(StringUtils.join(checkDataNames, ","));
    }

    /**
     * 12380创建用户
     *
     * @param user12380
     * @return
     */
    @Override
    @Transactional
    public JSONObject add12380User(SysUser12380Dto user12380) {
        // Expected failures return a status object instead of throwing. Code "0" means created,
        // "1" a missing required field, and "2" an undeleted user with the same userName; the
        // message goes under "meg".
        JSONObject result = new JSONObject();
        result.put("code", "0");
        // 1.参数校验 用户名、部门、创建人、角色、模块不可以为空
        if (StringUtils.isAnyBlank(user12380.getDeptCode12380(), user12380.getUserName(), user12380.getCreateBy())
                || user12380.getRoleIdList() == null || user12380.getRoleIdList().size() == 0
                || user12380.getMoudleList() == null || user12380.getMoudleList().size() == 0) {
            result.put("code", "1");
            result.put("meg", "必填字段为空");
            return result;
        }
        // 2.数据迁移
        SysUser user = new SysUser();
        // Copies matching properties from the dto; fristFlag "1" marks that the password has not
        // yet been changed, and changePassword later sets it to "0".
        BeanUtils.copyProperties(user12380, user);
        user.setFristFlag("1");
        // A caller-supplied id is kept; otherwise GuidUtil supplies a new one.
        if (StringUtils.isBlank(user.getId())) {
            user.setId(GuidUtil.get());
        }

        // 2.填写初始密码
        String defaultPassword = sysConfigService.getCondigByKey("defaultPassword");
        SysUser check = new SysUser();
        check.setUserName(user.getUserName());
        check.setDelFlag("0");
        // Only users with delFlag "0" count as duplicates, so the name of a soft-deleted user can
        // be taken again.
        List<SysUser> sysUserList = this.select(check);
        if (sysUserList != null && sysUserList.size() > 0) {
            result.put("code", "2");
            result.put("meg", "账户名重复");
            return result;
        }
        // The configured default password is stored encrypted without going through
        // checkPasswordByConfig.
        user.setPassword(DesUtilsPadding.encrypt(defaultPassword));
        user.setLastUpdatePasswordTime(new Date());

        // 填充部门字段
        String deptName = user12380.getDeptName12380();
        // b000 becomes a JSON object with the dept code under "rim" and, when present, the other
        // code under "zzb", for example {"rim":"D1","zzb":"Z9"}. b0101 is the DeptNameZzb value, a
        // comma, then deptName12380, or only deptName12380 when the former is blank.
        JSONObject dept = new JSONObject();
        dept.put("rim", user12380.getDeptCode12380());
        if (StringUtils.isNotBlank(user12380.getDeptCodeZzb())) {
            dept.put("zzb", user12380.getDeptCodeZzb());
        }
        if (StringUtils.isNotBlank(user12380.getDeptNameZzb())) {
            deptName = user12380.getDeptNameZzb() + "," + deptName;
        }
        user.setB000(dept.toJSONString());
        user.setB0101(deptName);

        // The link rows and then the user row are written inside this @Transactional method, so a
        // runtime exception from the user insert also undoes the links.
        user.setCreateTime(new Date());

        // 3.保存中间关系表数据
        this.add12380UserRole(user12380, user);

        // 4.保存用户
        sysUserMapper.insertSelective(user);
        return result;
    }

    /**
     * 保存角色、模块表
     *
     * @param user12380
     * @param user
     */
    @Override
    @Transactional
    public void add12380UserRole(SysUser12380Dto user12380, SysUser user) {
        // Builds one role link per roleId and one module link per module id for user.getId(),
        // inserting each batch in a single call. add12380User calls it only after checking that
        // both lists are non-empty and after assigning the id.
        List<SysUserRole> sysUserRoles = new ArrayList<>();
        List<String> roleIdList = user12380.getRoleIdList();
        for (String roleId : roleIdList) {
            SysUserRole role = new SysUserRole();
            role.setUserId(user.getId());
            role.setRoleId(roleId);
            sysUserRoles.add(role);
        }
        sysUserRoleService.insertListUseAllCols(sysUserRoles);

        List<SysUserMoudle> sysUserMoudles = new ArrayList<>();
        List<String> moudleList = user12380.getMoudleList();
        for (String moudleId : moudleList) {
            SysUserMoudle sysUserMoudle = new SysUserMoudle();
            sysUserMoudle.setMoudleId(moudleId);
            sysUserMoudle.setUserId(user.getId());
            sysUserMoudles.add(sysUserMoudle);
        }
        sysUserMoudleService.insertListUseAllCols(sysUserMoudles);
    }

    @Override
    @Transactional
    public int deleteUserByDept(String deptType, String deptId) {
        // For deptType "rim" and deptId "D1" this builds "rim":"D1", which the LIKE below finds
        // inside the b000 JSON of active users.
        String deptInfo = "\"" + deptType + "\":\"" + deptId + "\"";

        Example ex = new Example(SysUser.class);
        //按部门ID查询用户信息
        ex.createCriteria().andLike("b000", "%" + deptInfo + "%").andEqualTo("delFlag", "0");
        List<SysUser> sysUsers = this.selectByExample(ex);
        // No matching user returns 0 without touching any links; otherwise the count of users
        // found is returned, and deleteUsers flags them and removes their links.
        if (sysUsers == null || sysUsers.size() == 0) {
            return 0;
        }
        String ids = sysUsers.stream().map(SysUser::getId).collect(Collectors.joining(","));
        this.deleteUsers(ids);

        return sysUsers.size();
    }

    @Override
    public List<JSONObject> selectUserByDept(String deptType, String deptId) {
        // Uses the same fragment match as deleteUserByDept and returns the active users converted
        // by TranslateUtil.translate.
        String deptInfo = "\"" + deptType + "\":\"" + deptId + "\"";

        Example ex = new Example(SysUser.class);
        //按部门ID查询用户信息
        ex.createCriteria().andLike("b000", "%" + deptInfo + "%").andEqualTo("delFlag", "0");
        List<SysUser> sysUsers = this.selectByExample(ex);

        return TranslateUtil.translate(sysUsers);
    }

    @Override
    public int updateUsers(SysUser sysUser) {
        // Rejects the update when any other row, deleted or not, already has this userName;
        // excluding the row's own id lets a user keep its current name.
        Example example = new Example(SysUser.class);
        example.createCriteria().andEqualTo("userName", sysUser.getUserName())
                .andNotEqualTo("id", sysUser.getId());
        List<SysUser> sysUsers = mapper.selectByExample(example);
        if (CollectionUtils.isNotEmpty(sysUsers)) {
            throw new ApiException("已存在同名用户，不得修改");
        }
        return super.updateByPrimaryKeySelective(sysUser);
    }

    @Override
    public int getCountByMoudle(Map params) {
        return sysUserMapper.getCountByMoudle(params);
    }

    @Override
    public List<SysUserDto> selectUserByMoudle(Map params) {

        return sysUserMapper.selectUserByMoudle(params);
    }

    /**
     * 重置密码时，校验是否符合配置要求
     *
     * @param defaultPassword
     */
    @Override
    public void checkRestPassword(String defaultPassword) {
        // Runs the same configured checks as a password change, but without a real user id.
        checkPasswordByConfig(defaultPassword, "");
    }

    @Override
    public void checkWeakUserName(String userName) {
        // Rejects a userName equal to an entry in config weakUserName, split on ASCII or
        // full-width commas; the match is whole-name and case-sensitive, and an empty setting
        // accepts every name.
        String weakUserName = sysConfigService.selectCommonUseKey("weakUserName");
        if (StringUtils.isNotEmpty(weakUserName)) {
            List<String> list = Arrays.asList(weakUserName.split(",|，"));
            if (CollectionUtils.isNotEmpty(list)) {
                if (list.contains(userName)) {
                    throw new RuntimeException("普通用户登录名不可包含admin、gly等信息");
                }
            }
        }
    }

    @Override
    public int update12380User(List<SysUserDept12380Dto> list) {
        // A null or empty list is rejected with RuntimeException before any query.
        if (CollectionUtils.isEmpty(list)) {
            throw new RuntimeException("修改用户集合不能为空！");
        }
        // AtomicInteger lets the lambda add up the row counts reported by each updateByPrimaryKey.
        AtomicInteger updateCount = new AtomicInteger(0);
        list.stream().forEach(userDept -> {
            String oldDeptId = userDept.getOldDeptId();
            // Entries lacking oldDeptId or userId are skipped silently, and the userId value is
            // matched against the userName column.
            if (StringUtils.isNotEmpty(oldDeptId) && StringUtils.isNotEmpty(userDept.getUserId())) {
                Example example = new Example(SysUser.class);
                Example.Criteria criteria = example.createCriteria();
                criteria.andEqualTo("userName", userDept.getUserId());
                // The LIKE on the bare id only narrows the rows; the parsed JSON check below
                // confirms oldDeptId is one of b000's values.
                criteria.andLike("b000", "%" + oldDeptId + "%");
                criteria.andEqualTo("delFlag", "0");
                List<SysUser> sysUsers = sysUserMapper.selectByExample(example);
                if (CollectionUtils.isNotEmpty(sysUsers)) {
                    sysUsers.forEach(m -> {
                        JSONObject deptIds = JSONObject.parseObject(m.getB000());
                        if (deptIds != null && deptIds.containsValue(oldDeptId)) {
                            if (StringUtils.isNotEmpty(userDept.getNewDeptId())) {
                                // The new id is always written under "rim"; other keys in b000
                                // keep their values.
                                deptIds.put("rim", userDept.getNewDeptId());
                                m.setB000(JSON.toJSONString(deptIds));
                                // Full-row update rewrites every column of the loaded user, not
                                // only b000.
                                int i = sysUserMapper.updateByPrimaryKey(m);
                                updateCount.getAndAdd(i);
                            }
                        }
                    });
                }
            }
        });
        return updateCount.get();
    }

    @Override
    public boolean checkUserCount(Integer forecastNum) {
        // Counts users with superadmin "0" and iSadmin "0", then tests count plus forecastNum
        // against config userLimit. For example, 95 users with forecast 5 and limit 100 gives
        // true, while forecast 6 gives false. With no limit configured the answer is always true.
        String userLimit = sysConfigService.selectCommonUseKey("userLimit");
        Map paramMap = Maps.newHashMap();
        paramMap.put("superadmin", "0");
        paramMap.put("iSadmin", "0");
        Integer count = sysUserMapper.getCount(paramMap);
        if (StringUtils.isEmpty(userLimit)) {
            return Boolean.TRUE;
        }
        // A non-numeric userLimit makes Integer.parseInt throw NumberFormatException.
        int maxCount = Integer.parseInt(userLimit);
        return count + forecastNum <= maxCount;
    }

    @Override
    public int batchUpdateUser(List<SysUser> list) {
        return sysUserMapper.batchUpdateUser(list);
    }

    @Override
    public List<FixSysUserDto> selectFixUserList() {
        return sysUserMapper.selectFixUserList();
    }

    @Override
    public List<SysUser> selectUserByDeptNew(SysDeptUserReqDto sysDeptUserReqDto) {
        // With a deptId the fragment is "type":"id". Without one it is "type":", which matches any
        // user holding that key in b000, so deptType "rim" alone returns every user with a rim
        // entry. An optional name adds a LIKE on b0101, and only delFlag "0" rows are returned.
        String deptInfo = "";
        if (StringUtils.isNotEmpty(sysDeptUserReqDto.getDeptId())) {
            deptInfo = "\"" + sysDeptUserReqDto.getDeptType() + "\":\"" + sysDeptUserReqDto.getDeptId() + "\"";
        } else {
            deptInfo = "\"" + sysDeptUserReqDto.getDeptType() + "\":\"";
        }
        Example ex = new Example(SysUser.class);
        Example.Criteria criteria = ex.createCriteria();
        //按部门ID查询用户信息
        criteria.andLike("b000", "%" + deptInfo + "%");
        if (StringUtils.isNotEmpty(sysDeptUserReqDto.getName())) {
            criteria.andLike("b0101", "%" + sysDeptUserReqDto.getName() + "%");
        }
        criteria.andEqualTo("delFlag", "0");
        return this.selectByExample(ex);
    }

    /**
     * 找回密码 获取找回文件
     * 1、根据用户名，判断是不是管理员，非管理员返回 sy
     * 2、密码为密文
     * 3、单位处理
     *
     * @param userName 用户名
     * @return 返回密码文件
     */
    @Override
    public String retrievePasswordFile(String userName) throws Exception {
        // Looks up active users by exact userName; a miss throws ServiceException, and with
        // several matches the first row is used.
        SysUser sysuser = new SysUser();

        sysuser.setUserName(userName);
        sysuser.setDelFlag("0");
        List<SysUser> userList = this.select(sysuser);

        if (CollectionUtils.isEmpty(userList)) throw new ServiceException("用户名不存在");

        SysUser user = userList.get(0);

        //非管理员
        if (!user.getIsAdmin().trim().equals("1")) {
            // Any user whose trimmed isAdmin is not "1" gets the marker "sy" instead of a file.
            return "sy";
        }
        // 2、密码为密文
        // 3、单位处理
        return DesUtilsPadding.createFindPedFile(user.getPassword(), user.getB0101(), user.getUserName());
    }

    @Override
    public void setUserLevel(SysUserLevelDto userLevelDto) {
        // The dto itself is the primary-key argument; the row is rewritten in full only when a
        // user is found and the two levels differ.
        SysUser sysUser = this.selectByPrimaryKey(userLevelDto);
        if (sysUser != null && sysUser.getUserLevel() != userLevelDto.getUserLevel()) {
            sysUser.setUserLevel(userLevelDto.getUserLevel());
            this.updateByPrimaryKey(sysUser);
        }
    }
}
