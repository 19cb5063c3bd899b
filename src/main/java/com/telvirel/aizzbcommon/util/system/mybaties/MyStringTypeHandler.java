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
    parameter = parameter == null ? null : parameter.trim();
    ps.setString(i, parameter);
  }

  @Override
  public String getResult(ResultSet rs, String columnName) throws SQLException {
    String parameter = rs.getString(columnName);
    parameter = parameter == null ? null : parameter.trim();
    return parameter;
  }

  @Override
  public String getResult(ResultSet rs, int columnIndex) throws SQLException {

    String parameter = rs.getString(columnIndex);
    parameter = parameter == null ? null : parameter.trim();
    return parameter;
  }

  @Override
  public String getResult(CallableStatement cs, int columnIndex) throws SQLException {

    String parameter = cs.getString(columnIndex);
    parameter = parameter == null ? null : parameter.trim();
    return parameter;
  }

}
