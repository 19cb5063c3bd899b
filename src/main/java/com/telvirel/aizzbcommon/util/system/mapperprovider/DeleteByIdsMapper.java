/*
 * Mapper mixin adding deleteByIds(String), whose SQL MyIdsProvider builds from a comma-separated
 * id string.
 */
package com.telvirel.aizzbcommon.util.system.mapperprovider;

import org.apache.ibatis.annotations.DeleteProvider;

import tk.mybatis.mapper.annotation.RegisterMapper;

@RegisterMapper
public interface DeleteByIdsMapper<T> {

  @DeleteProvider(type = MyIdsProvider.class, method = "dynamicSQL")
  public int deleteByIds(String ids);

}
