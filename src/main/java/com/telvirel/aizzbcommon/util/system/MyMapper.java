package com.telvirel.aizzbcommon.util.system;

import com.telvirel.aizzbcommon.util.system.mapperprovider.MyIdsMapper;
import com.telvirel.aizzbcommon.util.system.mapperprovider.SpecialBatchMapper;

import tk.mybatis.mapper.annotation.RegisterMapper;
import tk.mybatis.mapper.common.Mapper;
import tk.mybatis.mapper.common.MySqlMapper;

/**
 * 继承自己的IdsMapper
 */
@RegisterMapper
public interface MyMapper<T> extends Mapper<T>, MySqlMapper<T>, MyIdsMapper<T>, SpecialBatchMapper<T> {
}
