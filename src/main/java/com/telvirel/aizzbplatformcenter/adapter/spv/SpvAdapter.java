/*
 * Counterpart of the process adapter for the spv service. It resolves a raw department value
 * through an optional SpvAdapterService and reports the type key spv, while getPassUrlList
 * collects filter URLs from all PassUrlAdapterService beans exactly as the process adapter does.
 */
package com.telvirel.aizzbplatformcenter.adapter.spv;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbplatformcenter.adapter.base.BaseAdapter;
import com.telvirel.aizzbplatformcenter.adapter.base.BaseAdapterService;
import com.telvirel.aizzbplatformcenter.adapter.process.PassUrlAdapterService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * @description：spv服务接口适配器
 */
@Component
public class SpvAdapter extends BaseAdapter implements BaseAdapterService {

    /**
     * Not required, so without an implementation it is null and getDeptIdAndB0101 returns null
     * before calling packageReturnDept.
     */
    @Autowired(required = false)
    private SpvAdapterService spvAdapterService;

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * 根据spv服务单位名称获取部门编码
     *
     * @param tempDeptId 未处理的单位编码指标
     * @return
     */
    public String getDeptIdAndB0101(String tempDeptId) {
        if (spvAdapterService == null) return null;
        //获取到spv服务的单位编号
        ReturnMsg spvDeptReturn = spvAdapterService.getSpvDept(tempDeptId);
        return super.packageReturnDept(spvDeptReturn);

    }

    public List<String> getPassUrlList() {
        Map<String, PassUrlAdapterService> beansOfType = applicationContext.getBeansOfType(PassUrlAdapterService.class);
        List<String> passUrlList = new ArrayList<>();
        beansOfType.forEach((k, v) -> {
            // Bean map iteration order decides list order; empty lists add nothing.
            passUrlList.addAll(v.passUrlStatute());
        });
        return passUrlList;
    }

    @Override
    public String getDept(String tempDeptId) {
        // Interface entry point; it delegates, so both method names return the same code.
        return getDeptIdAndB0101(tempDeptId);
    }

    @Override
    public String getDeptType() {
        return "spv";
    }
}
