/*
 * Exposes a GET endpoint that runs the nightly disk-usage recording on demand, so a record can be
 * written without waiting for midnight.
 */
package com.telvirel.aizzbbm.controller;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbbm.schedule.DiskUtilScheduled;
import com.telvirel.aizzbplatformcenter.config.annotation.ExcludeInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sys/disk")
public class DiskController {

    @Autowired
    private DiskUtilScheduled diskUtilScheduled;
    
    /**
     *  <p>项目下排除拦截器地址，手动触发磁盘使用情况记录
     */
    @GetMapping("/testDisk")
    @ExcludeInterceptor
    public ReturnMsg testDisk() {
    	// Runs in the request thread, and failures are caught and logged inside the called method,
    	// so the caller still gets a success reply.
    	diskUtilScheduled.backupScheduleData();
        return ReturnMsg.consSuccess();
    }
}
