/*
 * Runs once at startup, after runners with higher precedence such as one ordered -5. It asks the
 * DataMessengerHolder to initialise two business-code tables, so that SQL can pick them
 * dynamically.
 */
package com.telvirel.aizzbplatformcenter.config.task;

import com.telvirel.aizzbcommon.modulemanage.BusinessCodeChangeInfo;
import com.telvirel.aizzbcommon.modulemanage.DataMessengerHolder;
import com.telvirel.aizzbcommon.modulemanage.OperationType;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.SysB01Sv;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysBuscodeCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * @Description: 启动初始化spv表供 sql动态选择并返回对象用
 */
@Order(Ordered.LOWEST_PRECEDENCE - 1)
@Component
public class InitDifDatabaseTable implements ApplicationRunner
{

    private static final Logger log = LoggerFactory.getLogger( InitDifDatabaseTable.class );

    @Autowired
    private DataMessengerHolder dataMessengerHolder;


    /**
     * Each call sends an INIT notice that pairs a key with its model class and passes an empty
     * last argument. Here spv maps to SysB01Sv and buscode maps to SysBuscodeCode.
     */
    private void initTable(){
        //初始化spv表
        dataMessengerHolder.onBusinessCodeChange( BusinessCodeChangeInfo.createNew( "spv", SysB01Sv.class, OperationType.INIT, "" ) );
        dataMessengerHolder.onBusinessCodeChange( BusinessCodeChangeInfo.createNew( "buscode", SysBuscodeCode.class, OperationType.INIT, "" ) );

    }

    @Override
    public void run(ApplicationArguments args) throws Exception {
        initTable();

    }
}
