/*
 * Pre-SQL-update hook that rewrites stored user display names when the version check for this
 * module approves the configured update. It loads the rows to fix and decrypts each showname with
 * DesUtils, stripping a trailing tfkj suffix. It collects every row that decrypted this way, plus
 * every row that neither DesUtils nor MultipleDesUtils could read; rows MultipleDesUtils can read
 * are left alone. The collected rows are converted to SysUser through JSON and written with one
 * batch update.
 */
package com.telvirel.aizzbplatformcenter.fix;

import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSONArray;
import com.telvirel.aizzbcommon.util.common.DesUtils;
import com.telvirel.aizzbcommon.util.security.MultipleDesUtils;
import com.telvirel.aizzbplatformcenter.authority.domain.dto.FixSysUserDto;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;
import com.telvirel.aizzbplatformcenter.authority.service.SysUserService;
import com.telvirel.aizzbplatformcenter.constant.AizzbPlatformConst;
import com.telvirel.aizzbplatformcenter.strategy.business.PreSqlUpdateHook;
import com.telvirel.aizzbplatformcenter.version.service.VersionService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * updateVersion配置为当前修改版本时,将用户显示名的老数据重新处理后批量更新
 */
@Component
public class FixEncryData implements PreSqlUpdateHook {
    private static final Logger log = LoggerFactory.getLogger(FixEncryData.class);

    @Autowired
    private VersionService versionService;

    @Autowired
    private SysUserService sysUserService;

    /**
     * Version handed to judgeVersion. It can be overridden by the aizzb.force.update.version
     * property, with the shown default.
     */
    @Value("${aizzb.force.update.version:1.0.2.1}")
    private String updateVersion;

    @Override
    public void preSqlUpdate() throws Exception {
        // Any Exception, including one from the batch update, is logged and swallowed, so none
        // from this body reaches the caller's SQL update.
        try {
            Boolean judgeVersion = versionService.judgeVersion(AizzbPlatformConst.MODULE_ID, updateVersion, "UPDATE");
            if (judgeVersion) {
                handlerUserShowName();
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    private void handlerUserShowName() {
        List<FixSysUserDto> list = sysUserService.selectFixUserList();
        if (CollectionUtils.isNotEmpty(list)) {
            //判断通过解密者,解密方式为文本全部作用,且末尾为tfkj时,需截取4位长度
            List<FixSysUserDto> noDecrypt = new ArrayList<>();
            // The filter has a side effect: rows that fail both decryptions are added to noDecrypt
            // while the stream runs, so noDecrypt is complete only after collect returns. Rows
            // that DesUtils decrypts are rewritten in place and kept.
            List<FixSysUserDto> collect = list.stream().filter(m -> {
                String showname = m.getShowname();
                String decrypt = null;
                // A DesUtils failure only logs and leaves decrypt null, which sends the row on to
                // the MultipleDesUtils test.
                try {
                    decrypt = DesUtils.decrypt(showname);
                } catch (Exception e) {
                    log.info("解析异常,showname:{}", showname);
                }
                if (StringUtils.isNotEmpty(decrypt)) {
                    // The last four characters are stripped only when tfkj ends a longer string.
                    // For example, a 9-character value ending in tfkj keeps its first 5, while the
                    // bare value tfkj is kept whole.
                    if (decrypt.length() > 4 && decrypt.endsWith("tfkj")) {
                        m.setShowname(decrypt.substring(0, decrypt.length() - 4));
                    } else {
                        m.setShowname(decrypt);
                    }
                    return true;
                } else if (StringUtils.isNotEmpty(MultipleDesUtils.decrypt(showname))) {
                    //已经记录好,无需调整
                    return false;
                } else {
                    // Rows neither utility can read are queued for update with showname exactly as
                    // loaded.
                    noDecrypt.add(m);
                    return false;
                }
            }).collect(Collectors.toList());
            // Concatenates both lists with the undecryptable rows first. They never share a row
            // because each row takes exactly one branch.
            List<FixSysUserDto> unionList = ListUtils.union(noDecrypt, collect);
            if (CollectionUtils.isNotEmpty(unionList)) {
                // The JSON round trip builds SysUser objects from the FixSysUserDto fields with
                // matching names.
                List<SysUser> resultList = JSONArray.parseArray(JSONUtil.toJsonStr(unionList), SysUser.class);
                sysUserService.batchUpdateUser(resultList);
            }
        }
    }
}
