/*
 * Stand-in for the maker's framework library (com.telviRel.framework): the receiving side of the
 * permission-push channel, written from this project's callers. The NX permission platform posts
 * its pushes here, server to server, without a user's token.
 */
package com.telviRel.framework.observer;

import com.telviRel.framework.vo.ReturnMsg;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Takes one push (form fields type, requestType, receiveObjJson) and hands it to the
 * PermissionSubject bean, which dispatches it to the observers.
 */
@RestController
public class PermissionReceiveController {

    public static final String PATH = "/permission/receive";

    @Autowired
    private PermissionSubject permissionSubject;

    @PostMapping(PATH)
    public ReturnMsg receive(ObserverReceive observerReceive) {
        try {
            permissionSubject.notifyObservers(observerReceive);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            return ReturnMsg.consFail(e.getMessage());
        }
    }
}
