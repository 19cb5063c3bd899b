/*
 * Bundles the select and delete by-ids mixins into one mapper interface.
 */
package com.telvirel.aizzbcommon.util.system.mapperprovider;

import tk.mybatis.mapper.annotation.RegisterMapper;

@RegisterMapper
public interface MyIdsMapper<T> extends SelectByIdsMapper<T>, DeleteByIdsMapper<T> {

}
