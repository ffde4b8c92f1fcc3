/*
 * Runs a raw SQL query on a caller's JDBC connection and turns each row into a HashMap. The
 * statement and result set are closed here, while the connection stays open for the caller.
 */
package app.pub.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直接执行SQL的工具
 */
public class SqlTool {

	/**
	 * 执行查询，每行为以列标签为键的HashMap
	 */
	public static List getMultDoc(String sql, Connection connection) throws Exception {
		List rows = new ArrayList();
		try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				HashMap row = new HashMap();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					// Columns are numbered from 1. A label is the alias when one is given, and
					// when two columns share a label only the later value is kept.
					row.put(meta.getColumnLabel(i), rs.getObject(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}
}
