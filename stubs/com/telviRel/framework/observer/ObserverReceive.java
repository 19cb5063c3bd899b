/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.observer;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * One push: what it is about ({@link PermissionHandleEnum#getType()}), the request type
 * ("1" add, "0" update, "2" delete) and the pushed objects as a JSON array.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ObserverReceive implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String requestType;
    private String receiveObjJson;
}
