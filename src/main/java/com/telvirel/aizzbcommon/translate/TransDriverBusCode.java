/*
 * Resolves a business code to its display name for the translation framework. It fetches the codes
 * of one type for a module through SysCodeService and returns the name of the matching entry. It
 * returns null when that list is null or empty, or has no match.
 */
package com.telvirel.aizzbcommon.translate;

import com.telvirel.aizzbplatformcenter.config.translate.TransDriver;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;
import com.telvirel.aizzbplatformcenter.system.service.SysCodeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @PackageName: com.telvirel.aizzbcommon.translate
 * @ClassName: TransDriverBusCode
 * @Description: 翻译注入实现类似 spring bean 注入方式
 */
@Component
public class TransDriverBusCode implements TransDriver {

    @Autowired
    private SysCodeService sysCodeService;

    @Override
    public String TranslateFor(String moduleId, String codeType, String code) {

        List<SysCode> sysCodes = sysCodeService.ListBusCodeCatchCode(moduleId,codeType);
        if (sysCodes != null && sysCodes.size() > 0) {
            // If codes repeat, the first matching entry wins; equals is called on each entry's
            // code, so a null code argument matches nothing.
            SysCode sysCode = sysCodes.stream().filter(t -> t.getCode().equals(code)).findFirst().orElse(null);
            return sysCode == null ? null : sysCode.getCodeName();
        }
        return null;
    }

}
