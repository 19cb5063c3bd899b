/*
 * Translates a code to its display name through the platform cache. The code group selects a map
 * of code to SysCode stored under the region "code", and the matching entry's codeName is
 * returned.
 */
package com.telvirel.aizzbplatformcenter.config.translate;

import com.telvirel.aizzbconfig.cache.PlatformCacheUtils;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component("code")
public class TransDriverCode implements TransDriver {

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
        String value = null;
        Object t_obj = PlatformCacheUtils.hget("code", codeType);
        if (null != t_obj) {
            Map<String, SysCode> t_codeMap = (Map) t_obj;
            // A missing group, an empty map or an unknown code all yield null. moduleId is not
            // used.
            if (null != t_codeMap && !t_codeMap.isEmpty() && t_codeMap.size() > 0) {
                if (t_codeMap.get(code) != null)
                    value = t_codeMap.get(code).getCodeName();
            }
        }
        return value;
    }
}
