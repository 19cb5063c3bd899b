/*
 * Provides test endpoints that show different kinds of request binding. These are required query
 * or form parameters, form fields bound into objects, a path variable with optional parameters,
 * and a JSON body. Each logs what it received at error level and returns a plain success. Two more
 * endpoints publish the same fixed SeriesData event, one through each injected queue helper. All
 * endpoints except /index are marked @ExcludeInterceptor.
 */
package com.telvirel.aizzbplatformcenter.test.controller;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.common.PageData;
import com.telvirel.aizzbplatformcenter.config.annotation.ExcludeInterceptor;
import com.telvirel.aizzbplatformcenter.log.domain.dto.SysLoginfoVo;
import com.telvirel.aizzbplatformcenter.queuehandle.SeriesData;
import com.telvirel.aizzbplatformcenter.queuehandle.SeriesDataEventQueueHelper;
import com.telvirel.aizzbplatformcenter.queuehandle.SeriesDataMoreEventQueueHelper;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/test")
public class TestController {
    private static final Logger log = LoggerFactory.getLogger(TestController.class);

    /**
     * Helper used by test1 to publish a single event.
     */
    @Autowired
    private SeriesDataEventQueueHelper seriesDataEventQueueHelper;

    /**
     * Second helper, used by test2 with the same payload, so both publishing paths can be
     * triggered with identical data.
     */
    @Autowired
    private SeriesDataMoreEventQueueHelper seriesDataMoreEventQueueHelper;

    @PostMapping("/index")
    public ReturnMsg index(){
       return ReturnMsg.consSuccess();
    }


    @PostMapping("/index2")
    @ExcludeInterceptor
    public ReturnMsg index2(@RequestParam String content,@RequestParam String name,@RequestParam long id){
        log.error("===============index2:{},{},{}",content,name,id);
        return ReturnMsg.consSuccess();
    }

    @PostMapping("/index5")
    @ExcludeInterceptor
    public ReturnMsg index5(SysLoginfoVo sysLoginfoVo, PageData pageData){
        log.error("===============index5:{},{}",sysLoginfoVo.toString(),pageData.toString());
        return ReturnMsg.consSuccess();
    }

    @RequestMapping(value = "/index3/{content}",method = RequestMethod.GET)
    @ExcludeInterceptor
    public ReturnMsg index3(@PathVariable("content") String content,String name,String address){
        log.error("===============index3:content:{},{},{}",content,name,address);
        return ReturnMsg.consSuccess();
    }

    @RequestMapping("/index4")
    @ExcludeInterceptor
    public @ResponseBody ReturnMsg index4(@RequestBody SysRoleDto loginUser){
        log.error("===============index4:{}",loginUser.toString());
        return ReturnMsg.consSuccess();
    }

    @RequestMapping("/test1")
    @ExcludeInterceptor
    public ReturnMsg test1(){
        // The event payload is the constant "singleTest", so repeated calls publish identical
        // events.
        seriesDataEventQueueHelper.publishEvent(new SeriesData("singleTest"));
        return ReturnMsg.consSuccess();
    }
    @RequestMapping("/test2")
    @ExcludeInterceptor
    public ReturnMsg test2(){
        seriesDataMoreEventQueueHelper.publishEvent(new SeriesData("singleTest"));
        return ReturnMsg.consSuccess();
    }
}
