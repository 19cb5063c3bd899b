/*
 * Copies every SysCodeInner row into the platform cache on a background thread. Rows are grouped
 * into one hash field per type under Const.CodeConstants.S_CODEINNER, and each field holds a map
 * from code to row. loadCode returns as soon as the task is submitted and drops the future, so the
 * caller neither waits for the load nor sees an exception thrown inside it.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.google.common.collect.Maps;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbconfig.cache.PlatformCacheUtils;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCodeInner;
import com.telvirel.aizzbplatformcenter.system.service.SysCodeInnerService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

@Service
public class SysCodeInnerServiceImpl extends BaseServiceImpl<SysCodeInner> implements SysCodeInnerService {
    private static final Logger logger = LoggerFactory.getLogger(SysCodeInnerServiceImpl.class);

    @Override
    public void loadCode(){
        CompletableFuture.supplyAsync(()->{
            logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>加载内部码表进入异步");
            Example ex = new Example(SysCodeInner.class);
            // Sorting by type and then id fixes the encounter order, which decides which row wins
            // when a code repeats within a type.
            ex.setOrderByClause("type,id ");
            List<SysCodeInner> sysCodeInners = selectByExample(ex);
            if (CollectionUtils.isNotEmpty(sysCodeInners)) {
                sysCodeInners.stream().map(SysCodeInner::getType)
                        .distinct()
                        .forEach(t_typeFlag -> { Map<String, SysCodeInner> t_codeMap = Maps.newHashMap();
                            // forEachOrdered keeps encounter order even on a parallel stream, so
                            // for a duplicate code the row with the highest id stays in the map.
                            // The HashMap itself keeps no order.
                            sysCodeInners.parallelStream()
                                    .filter(t_sysCode -> t_typeFlag.equals(t_sysCode.getType()))
                                    .forEachOrdered(t_typeFlagCode -> {

                                        t_codeMap.put(t_typeFlagCode.getCode(), t_typeFlagCode);
                                    });
                            // Each type's field is written without first deleting the hash, so a
                            // type that no longer has rows keeps its old field.
                            PlatformCacheUtils.hset(Const.CodeConstants.S_CODEINNER, t_typeFlag, t_codeMap);
                        });
            }
            logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>加载内部码表结束");
            return Boolean.TRUE;
        });

    }
}
