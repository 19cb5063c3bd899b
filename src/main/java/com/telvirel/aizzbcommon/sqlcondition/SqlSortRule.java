/*
 * Holds a column name and a direction flag; getSortType turns the flag into the SQL keyword.
 */
package com.telvirel.aizzbcommon.sqlcondition;

/**
 * One ORDER BY entry: column plus direction.
 */
public class SqlSortRule {

	private String sortColumn;

	/**
	 * Ascending unless setIsAsc(false) is called.
	 */
	private boolean isAsc = true;

	public String getSortColumn() {
		return sortColumn;
	}

	public void setSortColumn(String sortColumn) {
		this.sortColumn = sortColumn;
	}

	public void setIsAsc(boolean isAsc) {
		this.isAsc = isAsc;
	}

	/**
	 * "ASC" or "DESC", written after the column in ORDER BY.
	 */
	public String getSortType() {
		return isAsc ? "ASC" : "DESC";
	}
}
