// Stand-in for the taurus framework: runs SQL over JDBC on the database the config names.
package com.taurus.core.plugin.database;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class DataBase {
	private static DataBase main;

	private final String url;
	private final String user;
	private final String password;

	private DataBase(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public static void init(String url, String user, String password) {
		main = new DataBase(url, user, password);
	}

	public static DataBase use() {
		return main;
	}

	/**
	 * Each row becomes an object keyed by column label.
	 */
	public ITArray executeQueryByTArray(String sql) throws SQLException {
		try (Connection conn = DriverManager.getConnection(url, user, password);
				Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			ResultSetMetaData meta = rs.getMetaData();
			ITArray arr = TArray.newInstance();
			while (rs.next()) {
				ITObject row = TObject.newInstance();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					Object v = rs.getObject(i);
					String label = meta.getColumnLabel(i);
					if (v instanceof Number) {
						row.putLong(label, ((Number) v).longValue());
					} else if (v != null) {
						row.putUtfString(label, v.toString());
					}
				}
				arr.addTObject(row);
			}
			return arr;
		}
	}
}
