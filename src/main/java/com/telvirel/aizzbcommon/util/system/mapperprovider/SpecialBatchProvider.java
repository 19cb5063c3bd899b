/*
 * Generates the MyBatis XML-script text for the two batch inserts; both mapper methods share one
 * builder, so they emit identical SQL.
 */
package com.telvirel.aizzbcommon.util.system.mapperprovider;

import org.apache.ibatis.mapping.MappedStatement;

import tk.mybatis.mapper.entity.EntityColumn;
import tk.mybatis.mapper.mapperhelper.EntityHelper;
import tk.mybatis.mapper.mapperhelper.MapperHelper;
import tk.mybatis.mapper.mapperhelper.MapperTemplate;
import tk.mybatis.mapper.mapperhelper.SqlHelper;

/**
 * Batch inserts over all insertable columns including the primary key. Ids are not generated
 * here: BaseServiceImpl fills missing ids before calling either method.
 */
public class SpecialBatchProvider extends MapperTemplate {
  public SpecialBatchProvider(Class<?> mapperClass, MapperHelper mapperHelper) {
    super(mapperClass, mapperHelper);
  }

  public String insertListUseAllCols(MappedStatement ms) {
    return insertAllColumns(ms);
  }

  public String insertListUseAllColsNoOverId(MappedStatement ms) {
    return insertAllColumns(ms);
  }

  /**
   * INSERT INTO table (col1, col2, ...) VALUES (#{record.p1}, ...), (...) over the list.
   */
  private String insertAllColumns(MappedStatement ms) {
    final Class<?> entityClass = getEntityClass(ms);
    StringBuilder sql = new StringBuilder();
    sql.append(SqlHelper.insertIntoTable(entityClass, tableName(entityClass)));
    // The false flags keep the id and every column whether values are null or empty. The column
    // list here and the value list below both filter on insertability, which keeps columns and
    // values aligned by position.
    sql.append(SqlHelper.insertColumns(entityClass, false, false, false));
    sql.append(" VALUES ");
    // Iterates the mapper's single List argument, which MyBatis exposes as "list"; each entity
    // becomes one parenthesised row.
    sql.append("<foreach collection=\"list\" item=\"record\" separator=\",\" >");
    // suffixOverrides drops the comma after the last value, e.g. an entity with id and name gives
    // (#{record.id},#{record.name}).
    sql.append("<trim prefix=\"(\" suffix=\")\" suffixOverrides=\",\">");
    for (EntityColumn column : EntityHelper.getColumns(entityClass)) {
      if (column.isInsertable()) {
        sql.append(column.getColumnHolder("record")).append(",");
      }
    }
    sql.append("</trim>");
    sql.append("</foreach>");
    return sql.toString();
  }
}
