/*
 * Declares a registrable source of a JDBC DataSource together with the properties that describe
 * it.
 */
package com.telvirel.aizzbcommon.modulemanage;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;

public interface DataSourceProvider extends AizzbRegisterable {
    DataSource getDataSource();
    DataSourceProperties getDataSourceProperties();
}
