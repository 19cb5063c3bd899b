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
        List<ServiceMvcHandle> serviceMvcHandles = Lists.newArrayList();
        Set<Map.Entry<String, ServiceMvcHandle>> entries1 = beansOfType.entrySet();
        Iterator<Map.Entry<String, ServiceMvcHandle>> entryIterator = entries1.iterator();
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
    public <T> List<T> getBussinessLoginValidHandle(Class<T> t) {
        Map<String, T> beansOfType = SpringContextHolder.getApplicationContext().getBeansOfType(t);
        if (beansOfType == null || beansOfType.size() <= 0) {
            return null;
        }
        List<T> serviceMvcHandles = Lists.newArrayList();
        Set<Map.Entry<String,T>> entries1 = beansOfType.entrySet();
        Iterator<Map.Entry<String,T>> entryIterator = entries1.iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String,T> next = entryIterator.next();
            T value = next.getValue();
            serviceMvcHandles.add(value);
        }
        return serviceMvcHandles;
    }
}
