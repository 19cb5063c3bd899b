/*
 * Exposes a POST endpoint that turns a keyword into a department search and wraps the service
 * result, or any failure, in a ReturnMsg. The keyword reaches ButtjointService under the map key
 * deptName.
 */
package com.telvirel.aizzbplatformcenter.buttjoint.controller;

import com.google.common.collect.Maps;
import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbplatformcenter.buttjoint.domain.vo.ButtjointVO;
import com.telvirel.aizzbplatformcenter.buttjoint.service.ButtjointService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *数据对接模块中的查询功能
 */
@RestController
@RequestMapping("/buttjoint")
public class ButtjointController {
    private final static String S_MODULE = "数据对接";
    private static final Logger logger = LoggerFactory.getLogger(ButtjointController.class);

    @Autowired
    private ButtjointService buttjointService;

    @PostMapping("/treeSelect")
    public ReturnMsg treeSelect(String keyword){
        try {
            Map<String,Object> params = Maps.newHashMap();
            // A missing keyword request parameter is stored as a null value, which HashMap allows.
            params.put("deptName",keyword);
            List<ButtjointVO> list =buttjointService.getAuthDataDeptListByDept(params);
            return ReturnMsg.consSuccess(list);
        }catch (Exception e){
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }
}
