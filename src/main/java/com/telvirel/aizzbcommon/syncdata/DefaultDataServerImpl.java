/*
 * A do-nothing SyncDataServer whose annotation takes its default values, so the registry stores it
 * under "0-default" and returns it when no module- and table-specific handler is found.
 */
package com.telvirel.aizzbcommon.syncdata;

import com.telvirel.aizzbcommon.modulemanage.BusinessCodeChangeInfo;

import org.springframework.stereotype.Service;

@SyncDataTableName

@Service
public class DefaultDataServerImpl implements SyncDataServer{
    @Override
    public void insert(BusinessCodeChangeInfo businessCodeChangeInfo) {

    }

    @Override
    public void update(BusinessCodeChangeInfo businessCodeChangeInfo) {

    }

    @Override
    public void delete(BusinessCodeChangeInfo businessCodeChangeInfo) {

    }

    @Override
    public void init(BusinessCodeChangeInfo businessCodeChangeInfo) {

    }
}
