/*
 * Callbacks around a database update; getResult returns a value of type R.
 */
package com.telvirel.aizzbplatformcenter.runner.sqlhandle;

public interface SqlUpdateEventListener<R> {
    void onBeforeUpdate();
    void onCompleteDate();
    void onException();
    R getResult();
}
