/*
 * Login step that fills in a user's business departments from every adapter bean in the Spring
 * context. For each adapter, handleDept passes that adapter's dept type to packageLoginUser.
 * packageLoginUser reads the user's current department for that type, keeps only its first
 * comma-separated value, asks the adapter to resolve it, and writes the result back. The same
 * LoginUser is changed in place and returned.
 */
package com.telvirel.aizzbtripartite.nxpermission.service;

import com.telvirel.aizzbcommon.util.common.SpringContextHolder;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbplatformcenter.adapter.base.BaseAdapterService;
import com.telvirel.aizzbplatformcenter.adapter.process.ProcessAdapter;
import com.telvirel.aizzbplatformcenter.strategy.business.LoginProcedure;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OSSLoginProcedure implements LoginProcedure {

    @Autowired(required = false)
    private ProcessAdapter processAdapter;

    /**
     * 遍历所有适配器，填充登录用户的业务部门信息
     *
     * @param loginUser 登录用户对象
     * @return 填充后的登录用户对象
     */
    @Override
    public LoginUser handleDept(LoginUser loginUser) {
        // Adapters are fetched at call time rather than injected. If the context holds no
        // adapters, the user is returned unchanged.
        Map<String, BaseAdapterService> beansOfType = SpringContextHolder.getApplicationContext().getBeansOfType(BaseAdapterService.class);
        if (beansOfType != null) {
            Set<Map.Entry<String, BaseAdapterService>> entries = beansOfType.entrySet();
            if (entries != null) {
                Iterator<Map.Entry<String, BaseAdapterService>> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, BaseAdapterService> entry = iterator.next();
                    BaseAdapterService baseAdapterService = entry.getValue();
                    packageLoginUser(loginUser, baseAdapterService.getDeptType(), baseAdapterService);
                }
            }
        }
        return loginUser;
    }

    private void packageLoginUser(LoginUser loginUser, String deptType, BaseAdapterService baseAdapterService) {
        String bizDept = loginUser.getBizDept(deptType);
        if (StringUtils.isNotEmpty(bizDept) && bizDept.indexOf(",") > -1) {
            // 如果返回多条信息，则取第一条
            bizDept = bizDept.split(",")[0];
        }
        String deptIdAndB0101 = baseAdapterService.getDept(bizDept);
        if (StringUtils.isNotEmpty(deptIdAndB0101)) {
            // The resolved value has the form "deptId,b0101". For example, "10,Sales" sets the
            // department to "10" and B0101 to "Sales". When several adapters return two parts, the
            // later one overwrites B0101.
            String[] deptIdAndB0101Arr = deptIdAndB0101.split(",");
            if (deptIdAndB0101Arr != null && deptIdAndB0101Arr.length > 1) {
                loginUser.setBizDept(deptType, deptIdAndB0101Arr[0]);
                loginUser.setB0101(deptIdAndB0101Arr[1]);
            } else if (deptIdAndB0101Arr != null && deptIdAndB0101Arr.length > 0) {
                loginUser.setBizDept(deptType, deptIdAndB0101Arr[0]);
            } else {
                // Reached when the value holds only commas, such as ",". Split drops trailing
                // empty strings, so it yields no elements, and the raw value is stored.
                loginUser.setBizDept(deptType, deptIdAndB0101);
            }
        }
    }
}
