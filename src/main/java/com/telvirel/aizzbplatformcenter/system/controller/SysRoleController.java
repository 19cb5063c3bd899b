/*
 * Exposes HTTP endpoints under /sys/role for managing roles: listing with paging, adding,
 * updating, deleting, enabling and disabling, and linking roles to menu and data resources. Each
 * handler checks its required request parameters, hands the work to SysRoleService,
 * SysRoleMenuService or SysRoleDataService, and wraps the result in ReturnMsg or ReturnPageMsg.
 * Add and update run a duplicate-name query before they write. Most handlers catch any exception,
 * log it, and return its message as a failure result, so the request still completes normally. No
 * state is shared between requests; the injected services are the only fields besides constants.
 */
package com.telvirel.aizzbplatformcenter.system.controller;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.telviRel.framework.vo.ReturnMsg;
import com.telviRel.framework.vo.ReturnPageMsg;
import com.telvirel.aizzbcommon.util.common.PageData;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.InsertGroup;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.UpdateGroup;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.config.annotationimpl.TranslateUtil;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleDataDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleMenuDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysRole;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysRoleVo;
import com.telvirel.aizzbplatformcenter.system.service.SysRoleDataService;
import com.telvirel.aizzbplatformcenter.system.service.SysRoleMenuService;
import com.telvirel.aizzbplatformcenter.system.service.SysRoleService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import tk.mybatis.mapper.entity.Example;

@RestController
@RequestMapping("/sys/role")
public class SysRoleController {

    private final static String S_MODULE = "系统（角色）";
    private static final Logger logger = LoggerFactory.getLogger(SysRoleController.class);

    @Autowired
    private SysRoleService sysRoleService;

    @Autowired
    private SysRoleMenuService sysRoleMenuService;

    @Autowired
    private SysRoleDataService sysRoleDataService;

    @RequestMapping("/list")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查询角色列表")
    public ReturnPageMsg list(SysRoleVo sysRoleVo, PageData pageData){
        try {
        // PageHelper applies paging only to the next MyBatis query run on this thread, so this
        // call must come directly before getSysRoleList. Any query placed between them would be
        // the one that gets paged.
        PageHelper.startPage(pageData.getPage(), pageData.getRows());
        List<SysRole> sysRoleList = sysRoleService.getSysRoleList(sysRoleVo);
        // PageInfo reads the total row count that PageHelper recorded on the returned list, so the
        // total covers all matching roles and not just the current page.
        PageInfo<SysRole> pageInfo = new PageInfo<>(sysRoleList);
        // The total is a long and is cast to int here. Only the current page's rows are passed to
        // TranslateUtil.
        return ReturnPageMsg.consSuccess((int) pageInfo.getTotal(), TranslateUtil.translate(pageInfo.getList()));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return ReturnPageMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("add")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "insert", content = "新增角色")
    public ReturnMsg add(@Validated({InsertGroup.class}) SysRoleVo sysRoleVo) {
        try {
            SysRole sysRole = new SysRole();
            BeanUtils.copyProperties(sysRoleVo, sysRole);
            // The probe entity has only name, module id, role type and delFlag "0" set, so the
            // lookup matches existing roles that share all four. For example, adding role X to
            // module M with type T fails when a role X, M, T with delFlag "0" already exists, but
            // succeeds if that role's delFlag is anything else.
            SysRole check = new SysRole();
            check.setName(sysRole.getName());
            check.setMoudleId(sysRole.getMoudleId());
            check.setRoleType(sysRole.getRoleType());
            check.setDelFlag("0");
            List<SysRole> roleCheck = sysRoleService.select(check);
            if(roleCheck.size()>0){
                // Thrown inside the try, so the catch below turns it into a failure response
                // carrying this message, and nothing is inserted.
                throw new RuntimeException("该角色名称系统已存在");
            }
            sysRoleService.insertSelective(sysRole);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("update")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "insert", content = "修改角色")
    public ReturnMsg update(@Validated({UpdateGroup.class}) SysRoleVo sysRoleVo) {
        try {
            SysRole sysRole = new SysRole();
            BeanUtils.copyProperties(sysRoleVo, sysRole);
            // Uses the same four-field match as add, but also excludes the role's own id. Saving a
            // role with its current name therefore finds no rows and passes, while renaming role 5
            // to a name already held by role 7 in the same module and type finds role 7 and is
            // rejected.
            Example example = new Example(SysRole.class);
            example.createCriteria().andEqualTo("name", sysRole.getName())
                    .andEqualTo("moudleId", sysRole.getMoudleId())
                    .andEqualTo("roleType", sysRole.getRoleType())
                    .andEqualTo("delFlag", "0")
                    .andNotEqualTo("id", sysRole.getId());
            List<SysRole> sameNameRoles = sysRoleService.selectByExample(example);
            if(sameNameRoles.size()>=1){
                throw new RuntimeException("修改角色名称重复");
            }
            // Reached only when no other active role has the same name, module id and role type.
            sysRoleService.updateByPrimaryKeySelective(sysRole);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("/delete")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "delete", content = "删除角色")
    public ReturnMsg delete(String ids) {
        try {
            // isEmpty lets a whitespace-only ids value through to the service, unlike the isBlank
            // checks used by get and the resource endpoints.
            if (StringUtils.isEmpty(ids)) return ReturnMsg.consFail("提交参数错误");
            sysRoleService.deleteSysRole(ids);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("/isRelation")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查询关联角色名")
    public ReturnMsg isRelation(String ids) {
        try {
            if (StringUtils.isEmpty(ids)) return ReturnMsg.consFail("提交参数错误");
            // The service's string result is returned as the response data without any change.
            String relationName  = sysRoleService.isRelation(ids);
            return ReturnMsg.consSuccess(relationName);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("/get/{id}")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "根据id查询角色")
    public ReturnMsg get(@PathVariable("id") String id) {
        // There is no try block here, so an exception from getSysRoleById leaves this method
        // instead of becoming a consFail result. A null role is returned as successful data.
        if (StringUtils.isBlank(id)) {
            return ReturnMsg.consFail("提交参数错误");
        }
        SysRole sysRole = sysRoleService.getSysRoleById(id);
        return ReturnMsg.consSuccess(sysRole);
    }

    @PostMapping("/changeStatus")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "update", content = "启用禁用角色")
    public ReturnMsg changeStatus(String ids , String disable) {
        try {
            if (StringUtils.isEmpty(ids)) return ReturnMsg.consFail("提交参数错误");
            // Only ids is checked; disable is passed to the service as received, including when it
            // is null.
            sysRoleService.changeSysRoleStatus(ids,disable);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("checkRepeat")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查重角色")
    public ReturnMsg checkRepeat(@Validated SysRoleVo sysRoleVo){
        try {
            // The default validation group applies here, not InsertGroup or UpdateGroup. The
            // service's result is returned as the data of a success response.
            return ReturnMsg.consSuccess(sysRoleService.checkRepeat(sysRoleVo));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 为角色关联菜单资源
     * @param roleId 角色id
     * @param menuResourceIds 菜单资源id
     */
    @PostMapping("setRoleMenuList")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "角色分配菜单资源")
    public ReturnMsg setRoleMenuList(String roleId, String menuResourceIds){
        try {
            if(StringUtils.isBlank(roleId))return ReturnMsg.consFail("角色id不能为空！");
            // menuResourceIds is not checked, so a blank or null value still reaches the service.
            sysRoleMenuService.setRoleMenuList(roleId, menuResourceIds);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }


    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "角色分配数据资源")
    public ReturnMsg setRoleDataList(String roleId, String dataResourceIds){
        try {
            if(StringUtils.isBlank(roleId))return ReturnMsg.consFail("角色id不能为空！");
            sysRoleDataService.setRoleDataList(roleId,dataResourceIds);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 角色分配数据资源
     * @param roleId 角色id
     * @param dataResourceIds 数据资源id
     * @param treeData 数据树
     */
    @PostMapping("setRoleDataList")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "分配数据资源新")
    public ReturnMsg setRoleDataListNew(String roleId, String dataResourceIds,String treeData){
        try {
            if(StringUtils.isBlank(roleId))return ReturnMsg.consFail("角色id不能为空！");
            // This handler serves the setRoleDataList path. Note that the service takes treeData
            // before dataResourceIds, which is the reverse of this method's parameter order.
            sysRoleDataService.setRoleDataListAll(roleId,treeData,dataResourceIds);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }


    @PostMapping("getRoleMenuList")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查询角色关联菜单资源")
    public ReturnMsg getRoleMenuList(String moduleId, String roleId){
        try {
            if(StringUtils.isBlank(roleId))return ReturnMsg.consFail("角色id不能为空！");
            List<SysRoleMenuDto> roleMenuDtos = sysRoleService.getRoleMenuList(moduleId,roleId);
            return ReturnMsg.consSuccess(roleMenuDtos);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @PostMapping("getRoleDataList")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查询角色关联数据资源")
    public ReturnMsg getRoleDataList(String moduleId, String roleId,String type ){
        try {
            if(StringUtils.isBlank(roleId))return ReturnMsg.consFail("角色id不能为空！");
            // Passes null for pid. getRoleDataListNew calls the same service method but requires a
            // pid.
            List<SysRoleDataDto> roleDataDtos = sysRoleService.getRoleDataList(moduleId,roleId,type,null);
            return ReturnMsg.consSuccess(roleDataDtos);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 角色数据资源查询，pid必填
     */
    @PostMapping("getRoleDataListNew")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查询角色关联数据资源")
    public ReturnMsg getRoleDataListNew(String moduleId, String roleId,String type,String pid ){
        try {
            if(StringUtils.isBlank(roleId))return ReturnMsg.consFail("角色id不能为空！");
            if(StringUtils.isBlank(pid))return ReturnMsg.consFail("pid不能为空");
            // Both roleId and pid have been checked as not blank by this point; moduleId and type
            // may still be null.
            List<SysRoleDataDto> roleDataDtos = sysRoleService.getRoleDataList(moduleId,roleId,type,pid);
            return ReturnMsg.consSuccess(roleDataDtos);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
    /**
     * 一键移交角色（权限）
     * @param roleIds 多选
     * @param userId 移交人ID
     */
    @PostMapping("handOver")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "update", content = "管理权限移交")
    public ReturnMsg handOver(String roleIds,String userId){
        try {
            if(StringUtils.isBlank(roleIds))return ReturnMsg.consFail("角色ID不能为空!");
            if(StringUtils.isBlank(userId))return ReturnMsg.consFail("用户ID不能为空!");
            // The entity carries only createBy, and it is applied to every role in roleIds through
            // a single service call.
            SysRole sysRole = new SysRole();
            sysRole.setCreateBy(userId); // 用于保存一键移交用户
            this.sysRoleService.updateByPrimaryKeysSelective(sysRole,roleIds);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 查询部门list
     * @param mouldId 模块id
     */
    @PostMapping("selectBmbList")
    public ReturnMsg selectBmbList(String mouldId){
        try {
            if(StringUtils.isBlank(mouldId))return ReturnMsg.consFail("模块ID不能为空!");
            LoginUser user = AuthUtil.getUser();
            List<Map<String,String>> list ;
            // personType is read before equals is called, so a user with no personType would cause
            // an exception here, which the catch turns into a failure result.
            if(user.getPersonType().equals("user")){ // 普通用户按模块过滤
                list = this.sysRoleService.selectBmbList(mouldId,user.getId());
            }else{
                // For non-"user" person types the module filter is dropped by passing null, even
                // though mouldId was still required above. Only the user id then constrains the
                // query.
                list = this.sysRoleService.selectBmbList(null,user.getId());
            }
            return ReturnMsg.consSuccess(list);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
}
