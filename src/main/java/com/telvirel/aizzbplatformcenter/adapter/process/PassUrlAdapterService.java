package com.telvirel.aizzbplatformcenter.adapter.process;

import java.util.List;

/**
 * @description：过滤地址接口
 */
public interface PassUrlAdapterService {

    /**
     * 返回可以过滤的地址 可留空
     *
     * @return
     */
    List<String> passUrlStatute();

}
