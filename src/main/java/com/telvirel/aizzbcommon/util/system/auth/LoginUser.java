/*
 * Holds a logged-in user's session data on top of BaseZzbLoginUser: flags, menu and data
 * permissions and app lists, with accessors generated by Lombok. Department ids live in the JSON
 * string b000, keyed by department type. The biz-based accessors first look up the business code's
 * department type in bizMapDeptType, then read or rewrite that JSON.
 */
package com.telvirel.aizzbcommon.util.system.auth;

import com.alibaba.fastjson.JSONObject;
import com.telviRel.framework.auth.BaseZzbLoginUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.apache.commons.lang3.StringUtils;

@Data
@EqualsAndHashCode(callSuper = false)
public class LoginUser extends BaseZzbLoginUser {

    /* 业务标识到部门类型的映射 */
    public static final Map<String, String> bizMapDeptType = new HashMap<String, String>() {{
        // Several business codes share one department type and so share one JSON key; for example
        // "sys", "data" and "gbs" all resolve to "zzb".
        put("sys", "zzb");
        put("data", "zzb");
        put("gbs", "zzb");
        put("rim", "rim");
        put("chpt", "spv");
        put("jsjd", "spv");
        put("familymajor", "spv");
    }};

    public static final String S_CACHE_KEY = "loginUser";
    /* 唯一标识 */
    private String key;
    /* 是否是第一次登陆 */
    private String fristFlag;
    /* 是否是超级用户*/
    private String superAdmin;
    /* 是否是管理员 */
    private String isAdmin;
    /* 人员类型 */
    private String personType;
    /* 拥有的菜单权限 */
    private Map<String, String> menuResource;
    /* 拥有的数据权限 */
    private Map<String, Map<String, String>> dataResource;
    /* app端发布至手机端的应用 */
    private List pushApp;
    /* app端手机端的应用分组 */
    private List groupApp;
    /* app端手机端的常用应用 */
    private List commonApp;
    /* app端发布至手机端的其他应用 */
    private List pushAppExtra;
    /* 项目图标 */
    private String projectIcon;
    /* 项目名称图片 */
    private String projectImg;
    private String daptType;
    /* 是否需要修改密码 */
    private String changePassword;
    /* 控制数据中心是否显示*/
    private String dataCenter;
    /* 控制统计系统是否显示*/
    private String statisticsSystem;
    private String bmMsg;
    /* 打开的接口类型*/
    private String openType;


    /**
     * Returns the inner permission map for one business code, or null when dataResource has no
     * entry for it.
     */
    public Map<String, String> getDataReAuth(String biz) {
        return this.dataResource.get(biz);
    }

    /* b000 保存按部门类型组织的部门信息 JSON */
    public String getBizDept(String deptType) {
        // With no JSON stored there is nothing to read, so the result is null rather than a parse
        // result.
        if (StringUtils.isBlank(b000)) {
            return null;
        }
        JSONObject deptInfo = JSONObject.parseObject(b000);
        return deptInfo.getString(deptType);
    }

    public void setBizDept(String deptType, String deptId) {
        // A blank b000 is never initialised here, so a department id can only be added to JSON
        // that already exists.
        if (StringUtils.isBlank(b000)) {
            return;
        }
        JSONObject deptInfo = JSONObject.parseObject(b000);
        deptInfo.put(deptType, deptId);
        // Each write re-serialises the whole object, which keeps the other department types'
        // entries.
        b000 = deptInfo.toJSONString();
    }

    public String getBizDeptByBiz(String biz) {
        if (StringUtils.isAnyBlank(b000, biz)) {
            return null;
        }
        String deptType = bizMapDeptType.get(biz);
        // A business code missing from bizMapDeptType, such as "abc", yields null; "chpt" maps to
        // "spv" and returns the value stored under "spv".
        if (StringUtils.isBlank(deptType)){
            return null;
        }
        JSONObject deptInfo = JSONObject.parseObject(b000);
        return deptInfo.getString(deptType);
    }

    public void setBizDeptByBiz(String biz, String deptId) {
        if (StringUtils.isAnyBlank(b000, biz)) {
            return;
        }
        // Unknown business codes are ignored silently, so b000 stays unchanged.
        String deptType = bizMapDeptType.get(biz);
        if (StringUtils.isBlank(deptType)){
            return;
        }
        JSONObject deptInfo = JSONObject.parseObject(b000);
        deptInfo.put(deptType, deptId);
        b000 = deptInfo.toJSONString();
    }

}
