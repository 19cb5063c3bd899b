/*
 * Contract for data synchronisation handlers; each operation receives the change info, and
 * SyncDataServiceHold picks the implementation by module and table.
 */
package com.telvirel.aizzbcommon.syncdata;

import com.telvirel.aizzbcommon.modulemanage.BusinessCodeChangeInfo;

public interface SyncDataServer {

    void insert(BusinessCodeChangeInfo businessCodeChangeInfo);
    void update(BusinessCodeChangeInfo businessCodeChangeInfo);
    void delete(BusinessCodeChangeInfo businessCodeChangeInfo);
    void init(BusinessCodeChangeInfo businessCodeChangeInfo);

}
