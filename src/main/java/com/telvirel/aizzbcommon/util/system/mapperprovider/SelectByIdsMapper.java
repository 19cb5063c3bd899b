/*
 * Mapper mixin adding selectByIds(String), which returns the entities whose single primary key
 * appears in a comma-separated id string.
 */
package com.telvirel.aizzbcommon.util.system.mapperprovider;

import java.util.List;

import org.apache.ibatis.annotations.SelectProvider;

import tk.mybatis.mapper.annotation.RegisterMapper;

@RegisterMapper
public interface SelectByIdsMapper<T> {

  @SelectProvider(type = MyIdsProvider.class, method = "dynamicSQL")
  public List<T> selectByIds(String ids);

}
