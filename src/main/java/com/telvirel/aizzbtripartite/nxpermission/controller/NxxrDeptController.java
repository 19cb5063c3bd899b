/*
 * Exposes two HTTP endpoints under /nx/xrDept that pass department lookups to NxxrDeptService and
 * wrap the result in a success ReturnMsg.
 */
package com.telvirel.aizzbtripartite.nxpermission.controller;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbplatformcenter.config.annotation.ExcludeInterceptor;
import com.telvirel.aizzbtripartite.nxpermission.domain.dto.NxDeptDTO;
import com.telvirel.aizzbtripartite.nxpermission.service.NxxrDeptService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/nx/xrDept")
public class NxxrDeptController {
    private static final Logger log = LoggerFactory.getLogger(NxxrDeptController.class);

    @Autowired
    private NxxrDeptService nxxrDeptService;

    @RequestMapping("/getXRDeptById")
    @ExcludeInterceptor
    public ReturnMsg getNxDeptById(String id) {
        NxDeptDTO nxDeptById = nxxrDeptService.getNxDeptById(id);
        return ReturnMsg.consSuccess(nxDeptById);
    }

    @RequestMapping("/getNxDeptTree")
    @ExcludeInterceptor
    public ReturnMsg getNxDeptTree(NxDeptDTO nxDeptDTO) {
        List<NxDeptDTO> nxDept = nxxrDeptService.getNxDept(nxDeptDTO);
        return ReturnMsg.consSuccess(nxDept);
    }


}
