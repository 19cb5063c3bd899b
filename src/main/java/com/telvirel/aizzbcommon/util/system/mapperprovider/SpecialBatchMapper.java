/*
 * tk Mapper mixin whose two insert methods resolve to the methods of the same name in
 * SpecialBatchProvider. @RegisterMapper lets tk pick them up on any mapper that extends this
 * interface. "dynamicSQL" is tk's placeholder, which the provider's output replaces.
 */
package com.telvirel.aizzbcommon.util.system.mapperprovider;

import java.util.List;

import org.apache.ibatis.annotations.InsertProvider;

import tk.mybatis.mapper.annotation.RegisterMapper;

@RegisterMapper
public interface SpecialBatchMapper<T> {

  /**
   * One multi-row INSERT of every column, the id included, with the values the entities carry.
   */
  @InsertProvider(type = SpecialBatchProvider.class, method = "dynamicSQL")
  int insertListUseAllCols(List<T> list);

  /**
   * Same statement as insertListUseAllCols: the ids the entities carry are written unchanged.
   */
  @InsertProvider(type = SpecialBatchProvider.class, method = "dynamicSQL")
  int insertListUseAllColsNoOverId(List<T> list);

}
