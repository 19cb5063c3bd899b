/*
 * Re-encrypts user display names that older releases left in plain text. run finds the jar this
 * class was loaded from and goes on only when the encryption switch is off and the jar's version
 * is at or below 1.2.3. handlerShowName then loads all users and skips admins. It keeps the users
 * whose names decryShowName flags, re-encrypts them through handlerNeedFixShowName and writes them
 * back in one batch update.
 */
package com.telvirel.aizzbplatformcenter.config.task;

import cn.hutool.core.util.ClassUtil;

import com.telvirel.aizzbcommon.util.common.DesUtilsPadding;
import com.telvirel.aizzbcommon.util.security.EncryAndDecryAppendUtils;
import com.telvirel.aizzbconfig.config.ConfigBean;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;
import com.telvirel.aizzbplatformcenter.authority.service.SysUserService;
import com.telvirel.aizzbplatformcenter.runner.VersionComparator;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;

/**
 * 以前版本加解密后处理数据
 */
public class UpdateEncryContent implements ApplicationRunner {
    @Autowired
    private SysUserService sysUserService;
    @Autowired
    private ConfigBean configBean;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        String locationPath = ClassUtil.getLocationPath(UpdateEncryContent.class);
        // The location path is URL-decoded so that escaped characters match the file system. If
        // the path is not a readable jar, the constructor throws and the runner stops.
        JarFile jarFile = new JarFile(URLDecoder.decode(locationPath, "UTF-8"));
        // 升级且已关闭加密功能,才执行
        if (StringUtils.isNotEmpty(configBean.encrySwitch) && Boolean.FALSE.equals(Boolean.valueOf(configBean.encrySwitch)) && null != jarFile
                && StringUtils.isNotEmpty(jarFile.getName()) && handlerJarVersion(jarFile.getName())) {
            // Reached only when encrySwitch is non-empty and is not "true" in any letter case,
            // since Boolean.valueOf reads every other text as false. The jar name must also pass
            // handlerJarVersion.
            handlerShowName();
        }

    }

    /**
     * 版本号处理
     *
     * @param name
     * @return
     */
    private boolean handlerJarVersion(String name) {
        String jarName = name.substring(name.lastIndexOf(File.separator) + 1);
//        aizzb-platformcenter-version-2.3.2-SNAPSHOT.jar
        if (jarName.startsWith("aizzb-platformcenter-version-")) {
            // Example: aizzb-platformcenter-version-1.2.3-SNAPSHOT.jar splits on hyphens into five
            // parts, and index 3 holds the version, 1.2.3. That version is compared against 1.2.3,
            // and a result of zero or less returns true.
            String[] split = jarName.split("-");
            if (VersionComparator.compare(split[3], "1.2.3") <= 0) {
                return true;
            }

        }
        return false;
    }

    /**
     * 展示名称处理
     */
    private void handlerShowName() {
        List<SysUser> sysUsers = sysUserService.selectAll();
        if (CollectionUtils.isNotEmpty(sysUsers)) {
            // 固定去除management用户
            List<SysUser> collect = sysUsers.stream().filter(m -> !m.getIsAdmin().equals("1")).collect(Collectors.toList());

            // Users whose isAdmin is "1" were removed in the step above. Of the rest, only users
            // with a non-empty name that decryShowName flags are kept.
            List<SysUser> needHandlerList = collect.stream().filter(m -> {
                String showname = m.getShowname();
                if (StringUtils.isNotEmpty(showname) && decryShowName(showname)) {
                    return true;
                } else {
                    return false;
                }
            }).collect(Collectors.toList());

            if (CollectionUtils.isNotEmpty(needHandlerList)) {
                sysUserService.batchUpdateUser(handlerNeedFixShowName(needHandlerList));
            }
        }
    }

    /**
     * 需要处理的重新加密
     *
     * @param needHandlerList
     * @return
     */
    private List<SysUser> handlerNeedFixShowName(List<SysUser> needHandlerList) {
        // Names under 12 characters are encrypted as they are. Names of 24 or more characters are
        // encrypted whole only when characters 12 to 23 do not decrypt. The same objects are
        // changed in place and returned for the batch update.
        needHandlerList.stream().forEach(m -> {
            String showname = m.getShowname();
            // 明文加密
            int length = showname.length();
            if (length < 12) {
                m.setShowname(EncryAndDecryAppendUtils.encrypt(showname));
            } else if (length >= 12 && length >= 24) {
                // 可能兼容差异部分不同的解密，方式不同
                String middleName = showname.substring(12, 24);
                if (StringUtils.isEmpty(handlerDecryName(middleName))) {
                    m.setShowname(EncryAndDecryAppendUtils.encrypt(showname));
                }
            } else {
                // 能解密则用解密结果重新加密
                String name = handlerDecryName(showname);
                if (StringUtils.isNotEmpty(name)) {
                    m.setShowname(EncryAndDecryAppendUtils.encrypt(name));
                }
            }
        });
        return needHandlerList;
    }

    /**
     * 判断展示名称是否转换
     *
     * @param showname
     * @return
     */
    private boolean decryShowName(String showname) {
        // 可能性较大order字段,纯明文,需要处理该字段,不存在加密逻辑,直接进行加密
        int length = showname.length();
        // Example: a 5-character name returns true and a 15-character name returns false. A
        // 30-character name returns true only when its characters 12 to 23 fail to decrypt.
        if (length < 12) {
            return true;
        } else if (length >= 12 && length >= 24) {
            // 可能兼容差异部分不同的解密，方式不同
            String middleName = showname.substring(12, 24);
            if (StringUtils.isNotEmpty(handlerDecryName(middleName))) {
                // 能解密,就不需要处理
                return false;
            }
        } else if (length >= 12 && length < 24) {
            // 能解密,就不需要处理
            return false;
        }
        return true;
    }

    /**
     * Any decryption failure becomes null, and callers treat null as meaning the text is not
     * encrypted.
     */
    private String handlerDecryName(String showname) {
        try {
            return DesUtilsPadding.decrypt(showname);
        } catch (Exception e) {
            return null;
        }
    }
    
    
    public static void  main(String args[]) {
    	
    	
        String name="aizzb-platformcenter-version-1.2.4-SNAPSHOT.jar";
        String[] split = name.split("-");
        System.out.println(split[3]);
        int compare = VersionComparator.compare(split[3], "1.2.3");
        System.out.println(compare);
    	
    }
}
