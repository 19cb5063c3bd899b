/*
 * Builds the PermissionSubject Spring bean and attaches the injected PermissionObserver to it
 * before returning it.
 */
package com.telvirel.aizzbtripartite.nxpermission.config;

import com.telviRel.framework.observer.PermissionSubject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ObserverConfig {

    @Autowired
    private PermissionObserver permissionObserver;

    @Bean
    public PermissionSubject createPermissionSubject(){
        final PermissionSubject permissionSubject = new PermissionSubject();
        // The observer is attached when the bean is created, so it is registered before any other
        // bean receives the subject.
        permissionSubject.add(permissionObserver);
        return permissionSubject;
    }
}
