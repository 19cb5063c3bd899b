/*
 * Exposes the /sys/user HTTP endpoints for managing system users: adding, editing, locking,
 * deleting, password reset and change, role and module assignment, security level, the 12380 user
 * endpoints and password-recovery file download. Each handler builds a SysUser template or a query
 * map from request parameters and delegates to SysUserService, wrapping the result in ReturnMsg or
 * ReturnPageMsg. Most handlers catch every exception and turn it into a failure message, so
 * callers see errors as consFail payloads rather than HTTP errors. Listing and role views read the
 * current login through AuthUtil and the configBean.bmbSwitch flag to narrow what is returned, and
 * getPage pages its results in memory through startPage.
 */
package com.telvirel.aizzbplatformcenter.authority.controller;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.telviRel.framework.auth.BaseZZbSysUserDto;
import com.telviRel.framework.pager.Pager;
import com.telviRel.framework.util.ConvertUtil;
import com.telviRel.framework.vo.ReturnMsg;
import com.telviRel.framework.vo.ReturnPageMsg;
import com.telvirel.aizzbcommon.util.common.DesUtilsPadding;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbconfig.config.ConfigBean;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysUser12380Dto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysUserDept12380Dto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysUserDto;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.SysUserLevelDto;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;
import com.telvirel.aizzbplatformcenter.authority.domain.vo.SysUserVo;
import com.telvirel.aizzbplatformcenter.authority.service.SysUserService;
import com.telvirel.aizzbplatformcenter.config.annotation.ExcludeInterceptor;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.config.annotationimpl.TranslateUtil;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysMoudleDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysMoudleGroupDto;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.ResourceUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *
 * 描述:用户控制层
 *
 */
@RestController
@RequestMapping("/sys/user")
public class UserController {
    private static final Logger log = LoggerFactory.getLogger(UserController.class);
    private static final String S_MODULE = "用户管理";

    /**
     * Service that carries out every user operation; the controller keeps no state of its own
     * beyond these injected beans.
     */
    @Autowired
    private SysUserService sysUserService;

    /**
     * Read here only for the defaultPassword key used by add and resetPassword.
     */
    @Autowired
    private SysConfigService sysConfigService;
    /**
     * Only its bmbSwitch flag is read here; getPage and getUserRole change their filtering when it
     * is Boolean.TRUE, and a null value counts as off because of Boolean.TRUE.equals.
     */
    @Autowired
    private ConfigBean configBean;


    /**
     * 描述:新增用户
     */
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "insert", content = "新增用户")
    @RequestMapping("/add")
    public ReturnMsg add(SysUser user) {
        try {
            // New accounts get FristFlag "1", the same value resetPassword sets, so both paths
            // mark the account identically.
            user.setFristFlag("1");
            String defaultPassword = sysConfigService.getCondigByKey("defaultPassword");
            // Uniqueness is checked only against rows with delFlag "0", so a name held only by
            // rows with another delFlag does not block the insert.
            SysUser check = new SysUser();
            check.setUserName(user.getUserName());
            check.setDelFlag("0");
            List<SysUser> sysUserList = sysUserService.select(check);
            if (sysUserList != null && sysUserList.size() > 0) {
                // Thrown rather than returned so the catch below turns it into consFail with this
                // message; nothing has been written yet at this point.
                throw new RuntimeException("用户账户名重复");
            }
            sysUserService.checkWeakUserName(user.getUserName());
            // Runs after both name checks, so a duplicate or weak name is reported before the
            // limit; a false result returns a failure without throwing.
            boolean withinUserLimit=sysUserService.checkUserCount(1);
            if(!withinUserLimit){
                return ReturnMsg.consFail("当前系统中存在的用户数量大于最大上限,请联系系统管理员");
            }
            // Any password sent in the request is always overwritten: the stored value is the
            // configured defaultPassword encrypted with DesUtilsPadding, and the change time is
            // stamped with the current time.
            user.setPassword(DesUtilsPadding.encrypt(defaultPassword));
            user.setLastUpdatePasswordTime(new Date());
            sysUserService.insertSelective(user);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            // Any failure, including the duplicate-name exception, is reported as consFail
            // carrying the exception message.
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 修改用户
     */
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "insert", content = " 修改用户")
    @RequestMapping("/update")
    public ReturnMsg update(SysUser user) {
        try {
            // Unlike add, no duplicate-name lookup or user-count check runs here; only the
            // weak-name check must pass before updateUsers is called.
            sysUserService.checkWeakUserName(user.getUserName());
            sysUserService.updateUsers(user);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 账户锁定与启用操作
     */
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "update", content = "账户锁定、账户启用")
    @RequestMapping("/updateDisableFlag")
    public ReturnMsg updateDisableFlag(String disableFlag, String ids) {
        try {
            // A blank SysUser with only disableFlag set acts as the update template; ids is passed
            // unparsed to updateBatchByIds, which decides how the string is split.
            SysUser user = new SysUser();
            user.setDisableFlag(disableFlag);
            sysUserService.updateBatchByIds(user, ids);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 重置密码
     */
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "update", content = " 重装密码")
    @RequestMapping("/resetPassword")
    public ReturnMsg resetPassword(String ids) {
        try {
            String defaultPassword = sysConfigService.getCondigByKey("defaultPassword");
            // The template carries only the encrypted default password and FristFlag "1", so every
            // listed account ends up with the same values a newly added user gets.
            SysUser user = new SysUser();
            user.setPassword(DesUtilsPadding.encrypt(defaultPassword));
            user.setFristFlag("1");
            sysUserService.updateBatchByIds(user, ids);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 修改密码
     */
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "update", content = " 重装密码")
    @RequestMapping("/changePassword")
    public ReturnMsg changePassword(String userId, String oldPassword, String newPassword) {
        try {
            // Old-password verification and the update both happen in the service; any exception
            // it throws comes back as consFail with its message.
            sysUserService.changePassword(userId, oldPassword, newPassword);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 删除用户
     */
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "update", content = " 删除用户")
    @RequestMapping("/delete")
    public ReturnMsg deleteUser(String ids) {
        try {
            // ids is forwarded as-is; the service decides how the listed users are removed.
            sysUserService.deleteUsers(ids);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 查询用户
     */
    @RequestMapping("/list")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查询")
    public ReturnMsg list(String keyword, SysUserVo param) {
        try {
            // keyword is put before the bean's fields, so if ConvertUtil.beanToMap yields a key
            // named keyword it replaces the request parameter.
            Map<String, Object> t_queryParam = Maps.newHashMap();
            t_queryParam.put("keyword", keyword);
            t_queryParam.putAll(ConvertUtil.beanToMap(param));
            List<SysUserDto> sysUsers = sysUserService.getSysUsers(t_queryParam);
            return ReturnMsg.consSuccess(TranslateUtil.translate(sysUsers));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }


    /**
     * 描述：分页获取用户信息
     */
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "分页查询用户信息")
    @RequestMapping("/getPage")
    public ReturnPageMsg getPage(String keyword, SysUserVo param, Pager pager) {
        // The map is filled in a fixed order: keyword, the bean fields, then sort and order, so
        // sort and order always override same-named bean fields.
        Map<String, Object> t_queryParam = Maps.newHashMap();
        // 关键词模糊匹配
        t_queryParam.put("keyword", keyword);
        // 查询参数
        t_queryParam.putAll(ConvertUtil.beanToMap(param));
        // 排序
        t_queryParam.put("sort", "create_time");
        t_queryParam.put("order", "asc");
        // With bmbSwitch on, iSadmin is always "0" whoever the caller is; with it off, only a
        // caller whose superAdmin is "1" adds superadmin and iSadmin "1", and other callers add
        // neither key.
        if(Boolean.TRUE.equals(configBean.bmbSwitch)){
            t_queryParam.put("iSadmin","0");
        }else{
            if("1".equals(AuthUtil.getUser().getSuperAdmin())){
                t_queryParam.put("superadmin","1");
                t_queryParam.put("iSadmin","1");
            }
        }
        //判断当前登录用户是否为管理员，非管理员只能查看自己创建的数据
        if (!"1".equals(AuthUtil.getUser().getIsAdmin())) {
            // Non-admins are limited to rows whose createBy is their own id; this key is added
            // after the switch branch, so it applies in both modes.
            t_queryParam.put("createBy",AuthUtil.getUser().getId());
        }
        // The first query carries keyword in the map; when keyword is non-empty, a second query
        // below widens the match.
        List<SysUserDto> t_data = sysUserService.getList(t_queryParam);
        if (StringUtils.isNotEmpty(keyword)) {
            t_queryParam.remove("keyword");
            // The second query repeats every filter except keyword, then keeps only users whose
            // showname contains keyword as a case-sensitive substring; users with an empty
            // showname are dropped.
            List<SysUserDto> list = sysUserService.getList(t_queryParam);
            List<SysUserDto> collect = list.stream().filter(m -> StringUtils.isNotEmpty(m.getShowname()) && m.getShowname().contains(keyword)).collect(Collectors.toList());
            t_data.addAll(collect);
            // The merged list is sorted by createTime before distinct, and distinct keeps the
            // first occurrence of each element as judged by SysUserDto.equals, so the order stays
            // ascending by creation time.
            t_data.sort(Comparator.comparing(SysUserDto::getCreateTime));
            t_data = t_data.stream().distinct().collect(Collectors.toList());
        }
        // Paging happens in memory after all rows are loaded; the reported total is the full
        // merged size, and startPage hands back null rather than an empty list when there are no
        // rows.
        List list = startPage(t_data, pager.getPage(), pager.getRows());
        return ReturnPageMsg.consSuccess(t_data.size(), list);

    }

    /**
     * 描述:查询用户分配的角色
     */
    @RequestMapping("/getUserRole")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查询用户分配的角色")
    public ReturnMsg getUserRole(String userId) {
        try {
            SysUser sysUser = sysUserService.selectByPrimaryKey(userId);
            // ObjectUtil.isEmpty treats a null lookup result as empty, so an unknown userId
            // returns a failure message instead of throwing.
            if(ObjectUtil.isEmpty(sysUser)){
                return ReturnMsg.consFail("用户不存在！");
            }
            // The cut-off is one above the user's own level: a user at level 2 may see modules
            // whose moudleLevel is up to 3.
            int userLevel=sysUser.getUserLevel()+1;
            Map<String, Object> result = Maps.newHashMap();
            //获取用户分配的模块及权限
            List <SysMoudleGroupDto> list= sysUserService.getUserMoudleRole(userId);
            //开启开关且非超级管理员时，按用户密级过滤模块
            if(Boolean.TRUE.equals(configBean.bmbSwitch) && CollectionUtils.isNotEmpty(list) && !AuthUtil.getUser().getSuperAdmin().equals("1") ){
                // Filtering applies only when bmbSwitch is on, the list is non-empty and the
                // caller's superAdmin is not "1"; groups are copied into new DTOs, so the list the
                // service returned is left untouched.
                List<SysMoudleGroupDto> subList=new ArrayList<>();
                list.stream().forEach(m -> {
                    SysMoudleGroupDto dto=new SysMoudleGroupDto();
                    List<SysMoudleDto> moudleDtoList = m.getMoudleDtoList();
                    List<SysMoudleDto> collect = moudleDtoList.stream().filter(n -> n.getMoudleLevel() <= userLevel).collect(Collectors.toList());
                    // A group with no module at or below the cut-off is left out entirely rather
                    // than returned with an empty module list.
                    if(CollectionUtils.isNotEmpty(collect)){
                        dto.setId(m.getId());
                        dto.setName(m.getName());
                        dto.setSort(m.getSort());
                        dto.setDescription(m.getDescription());
                        dto.setMoudleDtoList(collect);
                        subList.add(dto);
                    }
                });
                result.put("moduleGroupList", subList);
            }else{
                // Otherwise the service's list is returned unfiltered, including a null or empty
                // one.
                result.put("moduleGroupList", list);
            }
            return ReturnMsg.consSuccess(result);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 描述：用户分配权限
     */
    @RequestMapping("/setUserRole")
    @Loginfo(personType = "confidentiality", biz = "sys", module = S_MODULE, logType = "audit", optType = "insert", content = "用户分配角色")
    public ReturnMsg setUserRole(SysUserVo user, String moduleIds, String roleIds) {
        try {
            // moduleIds and roleIds are passed through unparsed; unlike the other audited
            // handlers, this one is logged with personType confidentiality.
            sysUserService.setUserRole(user, moduleIds, roleIds);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }


    /**
     * 描述：获取登录用户信息
     */
    @RequestMapping("/getUserInfo")
    public ReturnMsg getUserInfo() {
        // Returns the current login exactly as AuthUtil holds it, with no @Loginfo audit entry.
        return ReturnMsg.consSuccess(AuthUtil.getUser());
    }


    /**
     * 描述：推动12380用户
     */
    @RequestMapping("/add12380User")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "insert", content = "推动添加12380用户")
    public ReturnMsg add12380User(SysUser12380Dto dto) {
        try {
            // The JSONObject produced by the service is returned unchanged as the response data.
            JSONObject jsonObject = sysUserService.add12380User(dto);
            return ReturnMsg.consSuccess().setData(jsonObject);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 描述：通过单位删除用户
     */
    @RequestMapping("/deleteUserByDept")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "delete", content = "通过单位删除用户")
    public ReturnMsg deleteUserByDept(String deptType, String deptId) {
        try {
            // isAnyBlank rejects null, empty and whitespace-only values for either argument; the
            // thrown exception becomes consFail with this message.
            if (StringUtils.isAnyBlank(deptType, deptId)) {
                throw new RuntimeException("参数不能为空");
            }
            int count = sysUserService.deleteUserByDept(deptType, deptId);
            // The number of users the service removed is returned as data.
            return ReturnMsg.consSuccess().setData(count);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }


    /**
     * 描述：根据单位查用户
     */
    @RequestMapping("/selectUserByDept")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "根据单位查用户")
    public ReturnMsg selectUserByDept(String deptType, String deptId) {
        try {
            if (StringUtils.isAnyBlank(deptType, deptId)) {
                throw new RuntimeException("参数不能为空");
            }
            List<JSONObject> jsonObjects = sysUserService.selectUserByDept(deptType, deptId);
            return ReturnMsg.consSuccess().setData(jsonObjects);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }


    /**
     * 根据模块获取用户
     */
    @RequestMapping("/selectUserByMoudle")
    public ReturnPageMsg selectUserByMoudle(String moudleType, Pager pager) {
        // The count is read before pager.initPage() is merged in, so the total reflects moudleType
        // alone while the list query also gets the paging keys.
        Map t_queryParam = Maps.newHashMap();
        t_queryParam.put("moudleType", moudleType);
        int t_total = sysUserService.getCountByMoudle(t_queryParam);
        t_queryParam.putAll(pager.initPage());
        List<SysUserDto> sysUsers = sysUserService.selectUserByMoudle(t_queryParam);
        List<BaseZZbSysUserDto> sysUserDtoList = Lists.newArrayList();
        // Each row is reduced to the framework's BaseZZbSysUserDto through convertData before
        // being returned.
        sysUsers.stream().forEach(t -> {
            sysUserDtoList.add(convertData(t));
        });
        return ReturnPageMsg.consSuccess(t_total, sysUserDtoList);
    }


    /**
     * 描述：修改12380用户单位标识
     */
    @RequestMapping("/update12380User")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "insert", content = "修改12380用户单位标识")
    public ReturnMsg update12380User(String oldDeptIdAndNewDeptIds) {
        try {
            // A null or empty string is rejected before parsing; otherwise the value must be a
            // JSON array whose elements map onto SysUserDept12380Dto, and a parse error ends in
            // the catch.
            if (StringUtils.isEmpty(oldDeptIdAndNewDeptIds)) {
                return ReturnMsg.consFail("参数为空");
            }
            List<SysUserDept12380Dto> list = JSONUtil.toList(JSONUtil.parseArray(oldDeptIdAndNewDeptIds), SysUserDept12380Dto.class);
            int updateCount = sysUserService.update12380User(list);
            // The row count reported by the service is returned as data.
            return ReturnMsg.consSuccess(updateCount);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 描述:设置用户密级
     */
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "update", content = "设置用户密级")
    @RequestMapping("/setUserLevel")
    public ReturnMsg setUserLevel(@Validated SysUserLevelDto userLevelDto) {
        // @Validated makes Spring run bean validation on userLevelDto during binding, so
        // constraint failures are raised before this body runs and bypass the catch below.
        try {
            sysUserService.setUserLevel(userLevelDto);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }


    /**
     * 生成密码找回文件，返回文件名
     */
    @ExcludeInterceptor
    @RequestMapping("/retrievePasswordFile")
    public ReturnMsg retrievePasswordFile(String userName) {
        try {
            // Only emptiness is checked here; the service builds the recovery file and its
            // returned name is sent back as the message data.
            if (StringUtils.isEmpty(userName)) {
                return ReturnMsg.consFail("参数为空");
            }
            String fileName = sysUserService.retrievePasswordFile(userName);
            return ReturnMsg.consSuccess(fileName, "生成成功！");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 下载密码找回文件
     */
    @GetMapping("/getRetrievePasswordFile")
    @ExcludeInterceptor
    public void getRetrievePasswordFile(HttpServletResponse response, String fileName) throws Exception {
        // fileName is treated as a path, not a bare name: it must canonicalise to somewhere inside
        // the temp directory under the classpath root.
        File sizeFile = new File(fileName);
        // 只下载找回文件目录（类路径下的temp）中的文件
        String tempPath = new File(URLDecoder.decode(ResourceUtils.getURL("classpath:").getPath(), "utf-8"), "temp").getCanonicalPath();
        // Appending the separator means the file must lie strictly inside temp: a sibling such as
        // temp2/x, or the temp directory itself, fails the test.
        if (!sizeFile.getCanonicalPath().startsWith(tempPath + File.separator)) {
            throw new Exception("文件不存在");
        }
        response.setCharacterEncoding("UTF-8");
        response.setHeader("content-Type", "application/octet-stream;charset=UTF-8");
        // The download name is the part of fileName from its first "find" onward; its UTF-8 bytes
        // are reread as ISO8859-1 so the header carries the raw UTF-8 bytes.
        response.addHeader("Content-Disposition", "attachment;filename=" + new String(fileName.substring(fileName.indexOf("find")).getBytes("UTF-8"), "ISO8859-1"));
        response.setContentType("application/octet-stream;charset=UTF-8");
        // Content-Length comes from the file size read before streaming starts.
        response.addHeader("Content-Length", String.valueOf(sizeFile.length()));
        // The file is copied in 1024-byte chunks, flushing after each write, until read returns
        // -1.
        byte[] buff = new byte[1024];
        BufferedInputStream bis = null;
        try {
            OutputStream os = response.getOutputStream();
            bis = new BufferedInputStream(new FileInputStream(fileName));
            int i = bis.read(buff);
            while (i != -1) {
                os.write(buff, 0, i);
                os.flush();
                i = bis.read(buff);
            }
        } catch (IOException e) {
            log.error("写入文件流异常", e.getMessage(), e);
            throw new Exception("写入文件流异常", e);
        } finally {
            // bis stays null if opening the file fails, so the close is guarded; a failure to
            // close is rethrown wrapped in a new Exception.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    log.error("写入文件流关闭异常", e.getMessage(), e);
                    throw new Exception("写入文件流异常", e);
                }
            }
        }
    }

    /**
     * Copies only the id, display name, user name, phone, photo and the B0101 and B000 fields into
     * the framework DTO used by selectUserByMoudle.
     */
    private BaseZZbSysUserDto convertData(SysUserDto sysUser) {
        return new BaseZZbSysUserDto()
                .setId(sysUser.getId())
                .setShowname(sysUser.getShowname())
                .setUserName(sysUser.getUserName())
                .setUserPhone(sysUser.getUserPhone())
                .setUserPhoto(sysUser.getUserPhoto())
                .setB0101(sysUser.getB0101())
                .setB000(sysUser.getB000());

    }


    /**
     * list分页统一方法
     */
    public static List startPage(List list, Integer pageNum, Integer pageSize) {
        // 防止空指针异常
        if (list == null) {
            // Both null and empty input return null, not an empty list, so callers such as getPage
            // receive null for no rows.
            return null;
        }
        // list为空
        if (list.size() == 0) {
            return null;
        }
        // 总记录数
        Integer count = list.size();
        // 总页数
        Integer pageCount = 0;
        // Ceiling division: 23 rows with pageSize 10 give pageCount 3. A pageSize of 0 makes this
        // modulo throw ArithmeticException.
        if (count % pageSize == 0) {
            pageCount = count / pageSize;
        } else {
            pageCount = count / pageSize + 1;
        }
        int fromIndex = 0;
        int toIndex = 0;
        // pageNum and pageCount are Integers compared with equals, so their values are compared,
        // not references. For 23 rows and size 10, page 2 yields indexes 10 to 20, and page 3, the
        // last, yields 20 to 23.
        if (!pageNum.equals(pageCount)) {
            // 非最后一页
            fromIndex = (pageNum - 1) * pageSize;
            toIndex = fromIndex + pageSize;
        } else {
            // 最后一页
            fromIndex = (pageNum - 1) * pageSize;
            toIndex = count;
        }
        // Clamping to count turns a page past the end into an empty result: page 5 of 23 rows
        // gives fromIndex 40 and toIndex 50, both clamped to 23. The result is a subList view
        // backed by the input list.
        return list.subList(Math.min(fromIndex, count), Math.min(toIndex, count));
    }

}
