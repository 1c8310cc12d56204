package com.lf.battman.views.records;

import com.lf.battman.core.AppContext;
import com.lf.commons.db.DatabaseConnector;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

import javax.swing.table.DefaultTableModel;

/**
 * The batteries of the BATTERY table, one row each, formatted by {@link RecordRowFormatter}.
 */
public class RecordTableModel extends DefaultTableModel {
	/** the keys of the column headers in the bundle of this class */
	public static final String[] COLUMN_NAMES = {"COLUMN_ID", "COLUMN_NAME", "COLUMN_PHASE", "COLUMN_TYPE",
			"COLUMN_MANUFACTURER", "COLUMN_CAPACITY", "COLUMN_EMAIL", "COLUMN_DOCUMENT", "COLUMN_TEMPERATURE",
			"COLUMN_NOTES", "COLUMN_VOLTAGE", "COLUMN_CYCLES", "COLUMN_PURCHASED", "COLUMN_LOCATION"};
	/** the columns in the order the formatter reads them */
	static final String QUERY = "SELECT BATID, BATNAME, PHASE, BATTYPE, MANUFACTURER, CAPACITY, EMAIL, DOCURL, "
			+ "NOTES, VOLTAGE, CYCLES, PURCHASED, LOCATION, MINTEMP, MAXTEMP, TEMPUNIT FROM BATTERY ORDER BY BATID";

	final RecordRowFormatter formatter = new RecordRowFormatter(this);

	public RecordTableModel() {
		super(0, COLUMN_NAMES.length);
		String[] headers = new String[COLUMN_NAMES.length];
		for(int i = 0; i < headers.length; i++)
			headers[i] = AppContext.getString(RecordTableModel.class, COLUMN_NAMES[i]);
		setColumnIdentifiers(headers);
	}

	/**
	 * Reads the batteries through the connector; without one the table is empty.
	 */
	public void load(DatabaseConnector connector) {
		setRowCount(0);
		if (connector == null) return;
		try (Statement st = connector.getConnection().createStatement();
				ResultSet rs = st.executeQuery(connector.qualifyStatement(QUERY, "BATTERY"))) {
			int count = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] input = new Object[count];
				for(int i = 0; i < count; i++)
					input[i] = rs.getObject(i + 1);
				addRow(formatter.formatRow(input));
			}
		} catch (SQLException e) {
			AppContext.log(Level.WARNING, "Reading the batteries failed: " + e.getMessage());
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
