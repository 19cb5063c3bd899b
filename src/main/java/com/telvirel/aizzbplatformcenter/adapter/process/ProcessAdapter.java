/*
 * Resolves a raw department value to a department code through an optional ProcessAdapterService
 * and reports the type key rim. It also gathers filter URLs from every PassUrlAdapterService bean
 * in the context. getDept and getDeptIdAndB0101 return the same result.
 */
package com.telvirel.aizzbplatformcenter.adapter.process;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbplatformcenter.adapter.base.BaseAdapter;
import com.telvirel.aizzbplatformcenter.adapter.base.BaseAdapterService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * @description：流程系统适配器
 */
@Component
public class ProcessAdapter extends BaseAdapter implements BaseAdapterService {

    /**
     * Optional, so when no implementation bean exists the field stays null and lookups return
     * null.
     */
    @Autowired(required = false)
    private ProcessAdapterService processAdapterService;

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * 根据流程系统单位名称获取部门编码
     *
     * @param tempDeptId 未处理的单位编码指标
     * @return
     */
    public String getDeptIdAndB0101(String tempDeptId) {
        if (processAdapterService == null) return null;
        //获取到流程系统的单位编号  并且将单位名称的标准编码一同放到业务编号。
        ReturnMsg processDeptReturn = processAdapterService.getProcessDept(tempDeptId);
        return super.packageReturnDept(processDeptReturn);

    }

    /**
     * 获取过滤关键字
     *
     * @return
     */
    public List<String> getPassUrlList() {
        Map<String, PassUrlAdapterService> beansOfType = applicationContext.getBeansOfType(PassUrlAdapterService.class);
        List<String> passUrlList = new ArrayList<>();
        beansOfType.forEach((k, v) -> {
            // Lists from every bean are concatenated with duplicates kept; for example [/a] and
            // [/a, /b] give [/a, /a, /b]. Each bean must return a non-null list, since addAll
            // rejects null.
            passUrlList.addAll(v.passUrlStatute());
        });
        return passUrlList;
    }

    @Override
    public String getDept(String tempDeptId) {
        return getDeptIdAndB0101(tempDeptId);
    }

    @Override
    public String getDeptType() {
        return "rim";
    }
}
