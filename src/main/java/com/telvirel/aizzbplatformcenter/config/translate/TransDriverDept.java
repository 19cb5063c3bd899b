/*
 * Turns one department id, or a comma-separated list of ids, into department names read from a
 * hash cache under module aizzb and key zzb-dept. Each field is "ID::" followed by the id, and its
 * value is the department's B0101. When the key is missing, the whole department table is read
 * from SysB01SvService into the cache before any lookup.
 */
package com.telvirel.aizzbplatformcenter.config.translate;

import com.telvirel.aizzbconfig.cache.GeneralCacheUtil;
import com.telvirel.aizzbplatformcenter.constant.AizzbPlatformConst;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.SysB01Sv;
import com.telvirel.aizzbplatformcenter.maindata.service.SysB01SvService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("dept")
public class TransDriverDept implements TransDriver {

    @Autowired
    protected SysB01SvService deptService;

    /**
     * 转译处理
     *
     * @param moduleId 模块标识
     * @param codeType 编码分组
     * @param code     编码
     * @return
     */
    @Override
    public String TranslateFor(String moduleId, String codeType, String code) {
        //单个id或id集合,ID
        String  deptId = code;

        // The incoming group is ignored, so lookups always use the ID prefix that reloadDeptInfo
        // writes.
        codeType = "ID";
        String key = "zzb-dept";

        // Only the key's existence is checked. A department absent from an existing key is not
        // reloaded and translates to null.
        if (!GeneralCacheUtil.hasKey(AizzbPlatformConst.MODULE_ID, key)) {
            //重新加载缓存
            reloadDeptInfo();
        }

        if(deptId.indexOf(",") < 0){
            //单个
            return getCodeName(key, codeType, deptId);
        }

        //转为数组
        String split[] = deptId.split(",");
        StringBuilder sb = new StringBuilder();
        // Ids with no cached name are skipped. So "a,b,c" with b unknown yields "nameA,nameC", and
        // a list with no matches yields an empty string, not null.
        for (String codeTmp : split){
            String codeName = getCodeName(key, codeType, codeTmp);
            if (codeName != null) {
                sb.append(codeName).append(",");
            }
        }
        //去掉结尾的逗号
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }


    //从缓存中获取指定key中filedName中的编码数据
    private String getCodeName( String key, String typeFlag, String code) {
        String fieldName = typeFlag + "::" + code;
        return (String) GeneralCacheUtil.hget(AizzbPlatformConst.MODULE_ID, key, fieldName);
    }

    private void reloadDeptInfo() {
        List<SysB01Sv> deptList = deptService.selectAll();

        // This key must match the one in TranslateFor, or the hasKey check never sees the reloaded
        // entries.
        String key = "zzb-dept";
        for (SysB01Sv dept : deptList) {
            //添加部门编号中的codeName缓存
            String fieldName = "ID::" + dept.getId();
            GeneralCacheUtil.hset(AizzbPlatformConst.MODULE_ID, key,fieldName, dept.getB0101());
        }
    }
}
