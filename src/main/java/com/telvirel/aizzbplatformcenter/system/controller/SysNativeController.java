/*
 * Exposes a single /sys/native/list endpoint that searches SysNative records whose showName
 * contains the given keyword, using a tk.mybatis Example passed to SysNativeService. Any exception
 * is logged and returned as a failure ReturnMsg carrying its message.
 */
package com.telvirel.aizzbplatformcenter.system.controller;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysNative;
import com.telvirel.aizzbplatformcenter.system.service.SysNativeService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import tk.mybatis.mapper.entity.Example;

/**
 * 籍贯信息控制器
 */
@RestController
@RequestMapping("/sys/native")
public class SysNativeController {

    private static final String S_MODULE = "籍贯信息";

    private static final Logger logger = LoggerFactory.getLogger(SysNativeController.class);

    @Autowired
    private SysNativeService sysNativeService;

    /**
     * 模糊查询籍贯信息
     */
    @PostMapping("/list")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit"
            , optType = "select", content = "查询籍贯信息")
    public ReturnMsg selectSysNativeList(String keyword) {
        try {
            Example example = new Example(SysNative.class);
            Example.Criteria criteria = example.createCriteria();
            // The keyword is wrapped in % for a contains-style LIKE match, so "he" becomes "%he%".
            // Any % or _ typed in the keyword also acts as a wildcard.
            criteria.andLike("showName", "%" + keyword + "%");
            List<SysNative> sysNativeList = sysNativeService.selectByExample(example);
            return ReturnMsg.consSuccess(sysNativeList);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
}
