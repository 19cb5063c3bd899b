package com.telvirel.aizzbcommon.modulemanage;

/**
 * 关心业务编码表数据变化的实体实现此接口
 */
public interface BusinessCodeChangeInterested extends AizzbRegisterable {

    /**
     * 数据变化时的消息通知
     *
     * @param msg 变化消息内容
     */
    void onBusinessCodeChange(BusinessCodeChangeInfo msg);
}
