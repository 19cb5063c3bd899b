/*
 * Builds the SQL for the selectByIds and deleteByIds mapper methods when the statement is set up.
 * Each method reads the entity class, requires exactly one @Id column, and adds a where clause
 * whose foreach splits the single string parameter on commas. Both methods build the same where
 * clause, so a change to one usually belongs in the other.
 */
package com.telvirel.aizzbcommon.util.system.mapperprovider;

import java.util.Set;

import org.apache.ibatis.mapping.MappedStatement;

import tk.mybatis.mapper.MapperException;
import tk.mybatis.mapper.entity.EntityColumn;
import tk.mybatis.mapper.mapperhelper.EntityHelper;
import tk.mybatis.mapper.mapperhelper.MapperHelper;
import tk.mybatis.mapper.mapperhelper.MapperTemplate;
import tk.mybatis.mapper.mapperhelper.SqlHelper;

/**
 * The tk.mybatis MapperTemplate calls the provider method whose name matches the mapper method
 * behind dynamicSQL, so these method names must stay deleteByIds and selectByIds.
 */
public class MyIdsProvider extends MapperTemplate {
  public MyIdsProvider(Class<?> mapperClass, MapperHelper mapperHelper) {
    super(mapperClass, mapperHelper);
  }

  public String deleteByIds(MappedStatement ms) {
    final Class<?> entityClass = getEntityClass(ms);
    StringBuilder sql = new StringBuilder();
    sql.append(SqlHelper.deleteFromTable(entityClass, tableName(entityClass)));
    Set<EntityColumn> pkColumns = EntityHelper.getPKColumns(entityClass);
    // Composite or missing keys fail with MapperException when the statement is built, not when it
    // runs.
    if (pkColumns.size() == 1) {
      EntityColumn column = pkColumns.iterator().next();
      // The OGNL projection trims each piece and converts it with the id type's static valueOf:
      // for a Long id, "1, 2" becomes 1 and 2, bound as ( ?,? ). An empty string still splits to
      // one empty piece, which Long.valueOf rejects.
      String idwhere = " in       <foreach collection=\"_parameter.split(',').{#v = trim(), @" + column.getJavaType().getName()
          + "@valueOf(#v)}\" close=\")\" open=\" ( \"  item=\"id\" separator=\",\">                       #{id}                    </foreach>";
      // String ids are bound just as split, without trimming, so "a, b" matches "a" and " b".
      if (column.getJavaType() == String.class) {
        idwhere =
            " in       <foreach collection=\"_parameter.split(',')\" close=\")\" open=\" ( \"  item=\"id\" separator=\",\">                       #{id}                    </foreach>";
      }
      sql.append(" where ");
      sql.append(column.getColumn());
      sql.append(idwhere);
      return sql.toString();
    } else {
      throw new MapperException("继承 deleteByIds 方法的实体类[" + entityClass.getCanonicalName()
          + "]中必须只有一个带有 @Id 注解的字段");
    }
  }

  public String selectByIds(MappedStatement ms) {
    final Class<?> entityClass = getEntityClass(ms);
    // 将返回值修改为实体类型
    setResultType(ms, entityClass);
    StringBuilder sql = new StringBuilder();
    sql.append(SqlHelper.selectAllColumns(entityClass));
    sql.append(SqlHelper.fromTable(entityClass, tableName(entityClass)));
    Set<EntityColumn> pkColumns = EntityHelper.getPKColumns(entityClass);
    if (pkColumns.size() == 1) {
      EntityColumn column = pkColumns.iterator().next();
      String idwhere = " in       <foreach collection=\"_parameter.split(',').{#v = trim(), @" + column.getJavaType().getName()
          + "@valueOf(#v)}\" close=\")\" open=\" ( \"  item=\"id\" separator=\",\">                       #{id}                    </foreach>";
      if (column.getJavaType() == String.class) {
        idwhere =
            " in       <foreach collection=\"_parameter.split(',')\" close=\")\" open=\" ( \"  item=\"id\" separator=\",\">                       #{id}                    </foreach>";
      }
      sql.append(" where ");
      sql.append(column.getColumn());
      sql.append(idwhere);
      return sql.toString();
    } else {
      throw new MapperException("继承 selectByIds 方法的实体类[" + entityClass.getCanonicalName()
          + "]中必须只有一个带有 @Id 注解的字段");
    }
  }
}
