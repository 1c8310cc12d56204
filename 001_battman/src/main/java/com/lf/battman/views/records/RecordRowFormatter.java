/*
 * Turns one raw record row into a display row for the record table. formatRow moves one cursor
 * through the input and another through the output. Six values pass through unchanged, the e-mail
 * and document URL become hyperlinks, and one column is reserved for temperature. Notes lose their
 * line breaks and four more values pass through. The last three inputs (minimum, maximum, unit)
 * are then folded into the reserved column.
 */
package com.lf.battman.views.records;

import java.math.BigDecimal;

class RecordRowFormatter implements com.lf.commons.table.RowFormatter {
	RecordRowFormatter(RecordTableModel owner) {
		this.owner = owner;
	}

	@Override
	public Object[] formatRow(Object[] input) {
		int in = 0;
		int out = 0;
		// The input must hold at least 16 values in this order, or an
		// ArrayIndexOutOfBoundsException is thrown. The output needs room for the 14 columns
		// filled below.
		final Object[] o = new Object[RecordTableModel.COLUMN_NAMES.length];
		o[out++] = input[in++];
		o[out++] = input[in++];
		o[out++] = input[in++];
		o[out++] = input[in++];
		o[out++] = input[in++];
		o[out++] = input[in++];

		final String eMail = String.valueOf(input[in++]);
		// The e-mail hyperlink target gets a mailto: prefix, while the URL column uses the value
		// itself as its target.
		o[out++] = new com.lf.commons.swing.link.Hyperlink(eMail, "mailto:" + eMail, eMail);
		final String docURL = String.valueOf(input[in++]);
		o[out++] = new com.lf.commons.swing.link.Hyperlink(docURL, docURL, docURL);

		final int indexOfTemperature = out;
		o[out++] = ""; // Temperature range; assigned to later
		final String notes = String.valueOf(input[in++]);
		o[out++] = notes.replaceAll("[\n\r]", " ");
		o[out++] = input[in++];
		o[out++] = input[in++];
		o[out++] = input[in++];
		o[out++] = input[in++];
		Object minObj = input[in++];
		// A BigDecimal is truncated to its integer part, so 10.7 shows as 10. A null goes through
		// String.valueOf and becomes the text "null", which the checks below treat as absent.
		final String minTemperature = minObj instanceof BigDecimal ? String.valueOf(((BigDecimal) minObj).intValue()) : String.valueOf(minObj);
		Object maxObj = input[in++];
		final String maxTemperature = maxObj instanceof BigDecimal ? String.valueOf(((BigDecimal)maxObj).intValue()) : String.valueOf(maxObj);
		final String temperatureUnit = String.valueOf(input[in++]);

		// Example: min 10, max 40, unit C gives 10°...40° C. Only max 40 gives ...40°. With all
		// three null the column is set to an empty string, not an empty builder.
		final StringBuilder sb = new StringBuilder(0);
		if(!minTemperature.equals("null")) {
			sb.append(minTemperature + "\u00b0");
		}

		if(!maxTemperature.equals("null")) {
			sb.append("..." + maxTemperature + "\u00b0");
		}

		if(!temperatureUnit.equals("null")) {
			sb.append(' ' + temperatureUnit);
		}

		if(sb.length() == 0) {
			o[indexOfTemperature] = "";
		} else {
			o[indexOfTemperature] = sb;
		}
		return o;
	}

	final RecordTableModel owner;
}
