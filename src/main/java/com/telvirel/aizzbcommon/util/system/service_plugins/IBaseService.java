/*
 * Service contract that pairs each common tk.mybatis mapper operation with a method of the same
 * meaning. It adds by-ids variants that take a comma-separated id string, and a batch insert that
 * adds rows one at a time and is declared transactional.
 */
package com.telvirel.aizzbcommon.util.system.service_plugins;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * BaseServiceImpl implements every method here and stamps audit fields on all update paths and on
 * every insert path except insertList.
 */
public interface IBaseService<T> {

	/**
	 * 根据实体中的属性值进行查询，查询条件使用等号
	 * 
	 * @param t
	 * @return
	 */
	public List<T> select(T t);

	/**
	 * 根据主键字段进行查询，方法参数必须包含完整的主键属性，查询条件使用等号
	 * 
	 * @param key
	 * @return
	 */
	public T selectByPrimaryKey(Object key);

	/**
	 * 查询全部结果
	 * 
	 * @return
	 */
	public List<T> selectAll();

	/**
	 * 根据example条件查询
	 * 
	 * @param example
	 * @return
	 */
	public List<T> selectByExample(Object example);

	/**
	 * 保存一个实体，null的属性也会保存，不会使用数据库默认值
	 * 
	 * @param t
	 * @return
	 */
	public int insert(T t);

	/**
	 * 插入一个实体，属性不为空的才进入到sql中<br/>
	 * 
	 * 
	 * @param t
	 * @return
	 */
	public int insertSelective(T t);

	/**
	 * 插入实体并获取自增的主键
	 * 
	 * @param t
	 * @return
	 */
	public T insertUseGeneratedKeys(T t);

	/**
	 * 批量插入
	 * 
	 * @param list
	 * @return
	 */
	public int insertList(List<T> list);

	/**
	 * 批量插入数据
	 * 
	 * @param list
	 * @return
	 */
	public int insertListUseAllCols(List<T> list);

	/**
	 * 在一个事务中逐条插入数据
	 * 
	 * @param list
	 * @return
	 */
	@Transactional
	public int insertListNormal(List<T> list);

	/**
	 * 根据主键更新实体全部字段，null值会被更新
	 * 
	 * @param obj
	 * @return
	 */
	public int updateByPrimaryKey(T obj);

	/**
	 * 根据逗号分隔的多个主键更新属性不为null的值
	 * 
	 * @param obj
	 * @param ids
	 * @return
	 */
	public int updateByPrimaryKeysSelective(T obj, String ids);
	/**
	 * 根据example条件更新属性不为null的值
	 * 
	 * @param obj
	 * @param ex
	 * @return
	 */
	public int updateByExampleSelective(T obj, Example ex);

	/**
	 * 根据主键更新属性不为null的值
	 * 
	 * @param obj
	 * @return
	 */
	public int updateByPrimaryKeySelective(T obj);

	/**
	 * 根据实体属性作为条件进行删除，查询条件使用等号
	 * 
	 * @param t
	 * @return
	 */
	public int delete(T t);

	/**
	 * 根据主键字段进行删除，方法参数必须包含完整的主键属性，查询条件使用等号
	 * 
	 * @param key
	 * @return
	 */
	public int deleteByPrimaryKey(Object key);

	/**
	 * 根据逗号分隔的多个主键进行删除
	 * 
	 * @param ids
	 * @return
	 */
	public int deleteByIds(String ids);

	/**
	 * 根据example条件进行删除
	 * 
	 * @param example
	 * @return
	 */
	public int deleteByExample(Example example);

	/**
	 * In BaseServiceImpl this returns 0 for a null or empty list; otherwise it stamps ids and
	 * audit fields on each element and calls the mapper method of the same name.
	 */
	public int insertListUseAllColsNoOverId(List<T> list);

}
