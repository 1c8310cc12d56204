package com.lf.battman.views.fileimport;

import com.lf.battman.core.AppContext;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.plugin.file.FileImportPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.logging.Level;

/**
 * Imports a battery log file into the BATTERY table of the first connected session: a header line
 * naming BATTERY columns separated by ';', then one battery per line. A file imports whole or not
 * at all.
 */
public class LogFileImporter implements FileImportPlugin {

	@Override
	public boolean importFile(File file) {
		DatabaseConnector connector = AppContext.getInstance().getMainWindow().getSessionConnector();
		if (connector == null) return false;
		Connection c = connector.getConnection();
		try (BufferedReader in = Files.newBufferedReader(file.toPath())) {
			String header = in.readLine();
			if ((header == null) || !header.trim().matches("\\w+(\\s*;\\s*\\w+)*")) return false;
			String[] columns = header.trim().split("\\s*;\\s*");
			String sql = "INSERT INTO BATTERY (" + String.join(", ", columns) + ") VALUES ("
					+ "?, ".repeat(columns.length - 1) + "?)";
			c.setAutoCommit(false);
			try (Statement st = c.createStatement();
					PreparedStatement ps = c.prepareStatement(connector.qualifyStatement(sql, "BATTERY"))) {
				/* The columns' types and scales, as every connector reports them for a query */
				ResultSetMetaData meta = st.executeQuery(connector.qualifyStatement("SELECT " + String.join(", ", columns)
						+ " FROM BATTERY WHERE 1 = 0", "BATTERY")).getMetaData();
				int lineNo = 1;
				for(String line = in.readLine(); line != null; line = in.readLine()) {
					lineNo++;
					if (line.trim().isEmpty()) continue;
					String[] values = line.split(";", -1);
					if (values.length != columns.length) throw new SQLException("Line " + lineNo + " has " + values.length + " values");
					for(int i = 0; i < values.length; i++) {
						String value = values[i].trim();
						int type = meta.getColumnType(i + 1);
						// An empty value is empty text in a text column, else null.
						if (value.isEmpty() && (type != Types.VARCHAR) && (type != Types.CHAR)) ps.setNull(i + 1, type);
						else ps.setObject(i + 1, value, type, meta.getScale(i + 1));
					}
					ps.executeUpdate();
				}
				c.commit();
				return true;
			} catch (SQLException | RuntimeException e) {
				/* Some drivers fail a bad value with an unchecked exception */
				c.rollback();
				throw e;
			} finally {
				c.setAutoCommit(true);
			}
		} catch (IOException | SQLException | RuntimeException e) {
			AppContext.log(Level.WARNING, "Importing " + file + " failed: " + e.getMessage());
			return false;
		}
	}
}
