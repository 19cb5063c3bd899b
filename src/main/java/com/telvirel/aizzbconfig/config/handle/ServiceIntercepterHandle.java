/*
 * Collects beans from the Spring application context into plain lists: every ServiceMvcHandle, or
 * every bean of a type the caller passes in. Both methods look up the context through
 * SpringContextHolder each time they are called, so they must run after the context is ready. Both
 * return null, not an empty list, when no bean matches, so callers must check for null.
 */
package com.telvirel.aizzbconfig.config.handle;

import com.google.common.collect.Lists;
import com.telvirel.aizzbcommon.util.common.SpringContextHolder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class ServiceIntercepterHandle {

    public List<ServiceMvcHandle> getServiceMvcHandles() {
        Map<String, ServiceMvcHandle> beansOfType = SpringContextHolder.getApplicationContext().getBeansOfType(ServiceMvcHandle.class);
        if (beansOfType == null || beansOfType.size() <= 0) {
            return null;
        }
        // Only the bean values are copied and the bean names are dropped; the list order follows
        // the map that getBeansOfType returns.
        List<ServiceMvcHandle> serviceMvcHandles = Lists.newArrayList();
        Set<Map.Entry<String, ServiceMvcHandle>> entries = beansOfType.entrySet();
        Iterator<Map.Entry<String, ServiceMvcHandle>> entryIterator = entries.iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, ServiceMvcHandle> next = entryIterator.next();
            ServiceMvcHandle value = next.getValue();
            serviceMvcHandles.add(value);
        }
        return serviceMvcHandles;
    }

    /**
     * 获取业务登录验证逻辑
     */
    public <T> List<T> getBussinessLoginValidHandle(Class<T> type) {
        // Works the same way as getServiceMvcHandles, but the type argument alone decides which
        // beans are gathered.
        Map<String, T> beansOfType = SpringContextHolder.getApplicationContext().getBeansOfType(type);
        if (beansOfType == null || beansOfType.size() <= 0) {
            return null;
        }
        List<T> handles = Lists.newArrayList();
        Set<Map.Entry<String,T>> entries = beansOfType.entrySet();
        Iterator<Map.Entry<String,T>> entryIterator = entries.iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String,T> next = entryIterator.next();
            T value = next.getValue();
            handles.add(value);
        }
        return handles;
    }
}
