/*
 * Type handler for String values on CHAR columns that trims both bound parameters and read
 * results. Fixed-width padding is stripped from values read back, and bound values lose their
 * outer spaces.
 */
package com.telvirel.aizzbcommon.util.system.mybaties;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedJdbcTypes;
import org.apache.ibatis.type.MappedTypes;
import org.apache.ibatis.type.TypeHandler;

@MappedJdbcTypes(JdbcType.CHAR)
@MappedTypes(String.class)
public class MyStringTypeHandler implements TypeHandler<String> {

  @Override
  public void setParameter(PreparedStatement ps, int i, String parameter, JdbcType jdbcType)
      throws SQLException {
    // Null stays null; otherwise leading and trailing whitespace go, so "  ab " is bound as "ab".
    parameter = parameter == null ? null : parameter.trim();
    ps.setString(i, parameter);
  }

  @Override
  public String getResult(ResultSet rs, String columnName) throws SQLException {
    String result = rs.getString(columnName);
    // Same trim on read: a CHAR(5) holding "ab" comes back as "ab", not "ab   ".
    result = result == null ? null : result.trim();
    return result;
  }

  @Override
  public String getResult(ResultSet rs, int columnIndex) throws SQLException {

    String result = rs.getString(columnIndex);
    result = result == null ? null : result.trim();
    return result;
  }

  @Override
  public String getResult(CallableStatement cs, int columnIndex) throws SQLException {

    String result = cs.getString(columnIndex);
    result = result == null ? null : result.trim();
    return result;
  }

}
