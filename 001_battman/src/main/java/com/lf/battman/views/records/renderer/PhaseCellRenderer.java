/*
 * Renders battery phase codes in a table cell as localized text, with a tooltip and a colour pair
 * for each phase. getTableCellRendererComponent lets the base renderer prepare the cell, then
 * passes the cell string to four public static lookups. These lookups map the same thirteen codes
 * and return null for anything else. Selected cells take the look and feel's selection colours
 * instead. The class also matches phase values against table constraints and supplies the raw
 * value as the display string.
 */
package com.lf.battman.views.records.renderer;

import com.lf.battman.core.AppContext;
import com.lf.battman.model.battery.BatteryPhase;
import com.lf.commons.laf.LookAndFeelManager;
import com.lf.commons.swing.Colors;
import com.lf.commons.table.Constraint;
import com.lf.commons.table.ConstraintMatcher;
import com.lf.commons.table.DisplayStringProvider;
import com.lf.commons.table.RendererSettings;
import com.lf.commons.table.render.BaseCellRenderer;
import com.lf.commons.util.StringArrays;

import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Renders a battery phase table cell
 */
public class PhaseCellRenderer extends BaseCellRenderer
implements ConstraintMatcher, DisplayStringProvider {
	/**
	 * Constructor for design-time purposes. Don't use it otherwise!
	 */
	public PhaseCellRenderer() {
		// Outside a GUI builder this constructor always fails. sneakyThrow rethrows the checked
		// InstantiationException without a throws clause, and any error raised by the design-time
		// check is rethrown the same way.
		try {
			if(!(Beans.isDesignTime())) {
				throw new InstantiationException("Do not use this constructor!");
			}
		} catch(final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Specialized constructor for runtime use
	 */
	public PhaseCellRenderer(RendererSettings params) {
		settings = params;
		super.setHorizontalAlignment(SwingConstants.LEFT);
	}

	/**
	 * Supplied by the runtime constructor; it stays null for a design-time instance.
	 */
	private RendererSettings settings = null;

	@Override
	public Component getTableCellRendererComponent(final JTable table,
			final Object value,
			final boolean isSelected,
			final boolean hasFocus,
			final int row,
			final int column) {
		// The base call runs first so that its text and colours are then replaced by the
		// phase-specific ones below.
		super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
		// A null value becomes an empty string, which matches no phase, so text, tooltip and
		// colours are all null. A value that is not a String throws ClassCastException here.
		final String s = (String) ((value != null) ? value : "");
		final String tooltip;
		final Color foreground, background;

		super.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
		final String dispStr = phaseText(s);
		tooltip = phaseTooltip(s);
		background = phaseBackground(s);
		foreground = phaseForeground(s);
		super.setText(dispStr);
		super.setToolTipText(tooltip);
		// Selection colours come from UIManager. Nimbus keeps them under its own keys, so they are
		// looked up separately.
		if(isSelected) {
			if(LookAndFeelManager.getInstance().isNimbus()) {
				super.setForeground(UIManager.getColor("Table[Enabled+Selected].textForeground"));
				super.setBackground(UIManager.getColor("Table[Enabled+Selected].textBackground"));
			} else {
				super.setForeground(UIManager.getColor("Table.selectionForeground"));
				super.setBackground(UIManager.getColor("Table.selectionBackground"));
			}
		} else {
			super.setForeground(foreground);
			super.setBackground(background);
		}
		// The cell keeps this border, which leaves a 3-pixel gap to the left of the text.
		super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		return this;
	}

	/**
	 * Maps a phase code to its localized name from the BatteryPhase resources, for example "IDLE"
	 * to the string under PHASE_IDLE. The comparison is case-sensitive, so "idle", any other
	 * unknown code, and null all give null.
	 */
	public static String phaseText(String s) {
		if(s == null) {
			return null;
		}
		if(s.equals("NEW")) {
			return AppContext.getString(BatteryPhase.class, "PHASE_NEW");
		} else if(s.equals("DEPLOYED")) {
			return AppContext.getString(BatteryPhase.class, "PHASE_DEPLOYED");
		} else if(s.equals("IDLE")) {
			return AppContext.getString(BatteryPhase.class, "PHASE_IDLE");
		} else if(s.equals("EXHAUSTED")) {
			return AppContext.getString(BatteryPhase.class, "PHASE_EXHAUSTED");
		} else if(s.equals("DEFECT")) {
			return AppContext.getString(BatteryPhase.class, "PHASE_DEFECT");
		} else if(s.equals("RETOUR")) {
			return AppContext.getString(BatteryPhase.class, "PHASE_RETOUR");
		} else if(s.equals("DISPOSED")) {
			return AppContext.getString(BatteryPhase.class, "PHASE_DISPOSED");
		} else if(s.equals("GIVENAWAY")) {
			return AppContext.getString(BatteryPhase.class, "PHASE_GIVENAWAY");
		} else if(s.equals("CUST1")) {
			return AppContext.getString(BatteryPhase.class, "PHASE_CUST1");
		} else if(s.equals("CUST2")) {
			return AppContext.getString(BatteryPhase.class, "PHASE_CUST2");
		} else if(s.equals("CUST3")) {
			return AppContext.getString(BatteryPhase.class, "PHASE_CUST3");
		} else if(s.equals("UNKNOWN")) {
			return AppContext.getString(BatteryPhase.class, "PHASE_UNKNOWN");
		} else if(s.equals("EOL")) {
			return AppContext.getString(BatteryPhase.class, "PHASE_EOL");
		} else {
			return null;
		}
	}

	/**
	 * Uses the same codes as phaseText, looked up under TOOLTIP_ keys. Unknown codes and null give
	 * null, which leaves the cell without a tooltip.
	 */
	public static String phaseTooltip(String s) {
		if(s == null) {
			return null;
		}
		if(s.equals("NEW")) {
			return AppContext.getString(BatteryPhase.class, "TOOLTIP_NEW");
		} else if(s.equals("DEPLOYED")) {
			return AppContext.getString(BatteryPhase.class, "TOOLTIP_DEPLOYED");
		} else if(s.equals("IDLE")) {
			return AppContext.getString(BatteryPhase.class, "TOOLTIP_IDLE");
		} else if(s.equals("EXHAUSTED")) {
			return AppContext.getString(BatteryPhase.class, "TOOLTIP_EXHAUSTED");
		} else if(s.equals("DEFECT")) {
			return AppContext.getString(BatteryPhase.class, "TOOLTIP_DEFECT");
		} else if(s.equals("RETOUR")) {
			return AppContext.getString(BatteryPhase.class, "TOOLTIP_RETOUR");
		} else if(s.equals("DISPOSED")) {
			return AppContext.getString(BatteryPhase.class, "TOOLTIP_DISPOSED");
		} else if(s.equals("GIVENAWAY")) {
			return AppContext.getString(BatteryPhase.class, "TOOLTIP_GIVENAWAY");
		} else if(s.equals("CUST1")) {
			return AppContext.getString(BatteryPhase.class, "TOOLTIP_CUST1");
		} else if(s.equals("CUST2")) {
			return AppContext.getString(BatteryPhase.class, "TOOLTIP_CUST2");
		} else if(s.equals("CUST3")) {
			return AppContext.getString(BatteryPhase.class, "TOOLTIP_CUST3");
		} else if(s.equals("UNKNOWN")) {
			return AppContext.getString(BatteryPhase.class, "TOOLTIP_UNKNOWN");
		} else if(s.equals("EOL")) {
			return AppContext.getString(BatteryPhase.class, "TOOLTIP_EOL");
		} else {
			return null;
		}
	}

	/**
	 * The three custom codes and UNKNOWN share a white background, while EOL is black. Unknown
	 * codes and null give null.
	 */
	public static Color phaseBackground(String s) {
		if(s == null) {
			return null;
		}
		if(s.equals("NEW")) {
			return Color.YELLOW;
		} else if(s.equals("DEPLOYED")) {
			return Colors.DEPLOYED_BACKGROUND;
		} else if(s.equals("IDLE")) {
			return Colors.IDLE_BACKGROUND;
		} else if(s.equals("EXHAUSTED")) {
			return Color.ORANGE;
		} else if(s.equals("DEFECT")) {
			return Colors.DEFECT_BACKGROUND;
		} else if(s.equals("RETOUR")) {
			return Colors.RETOUR_BACKGROUND;
		} else if(s.equals("DISPOSED")) {
			return Colors.DISPOSED_BACKGROUND;
		} else if(s.equals("GIVENAWAY")) {
			return Color.MAGENTA;
		} else if(s.equals("CUST1")) {
			return Color.WHITE;
		} else if(s.equals("CUST2")) {
			return Color.WHITE;
		} else if(s.equals("CUST3")) {
			return Color.WHITE;
		} else if(s.equals("UNKNOWN")) {
			return Color.WHITE;
		} else if(s.equals("EOL")) {
			return Color.BLACK;
		} else {
			return null;
		}
	}

	/**
	 * Text is black except for GIVENAWAY and EOL, whose magenta and black backgrounds get white
	 * text.
	 */
	public static Color phaseForeground(String s) {
		if(s == null) {
			return null;
		}
		if(s.equals("NEW")) {
			return Color.BLACK;
		} else if(s.equals("DEPLOYED")) {
			return Color.BLACK;
		} else if(s.equals("IDLE")) {
			return Color.BLACK;
		} else if(s.equals("EXHAUSTED")) {
			return Color.BLACK;
		} else if(s.equals("DEFECT")) {
			return Color.BLACK;
		} else if(s.equals("RETOUR")) {
			return Color.BLACK;
		} else if(s.equals("DISPOSED")) {
			return Color.BLACK;
		} else if(s.equals("GIVENAWAY")) {
			return Color.WHITE;
		} else if(s.equals("CUST1")) {
			return Color.BLACK;
		} else if(s.equals("CUST2")) {
			return Color.BLACK;
		} else if(s.equals("CUST3")) {
			return Color.BLACK;
		} else if(s.equals("UNKNOWN")) {
			return Color.BLACK;
		} else if(s.equals("EOL")) {
			return Color.WHITE;
		} else {
			return null;
		}
	}

	/**
	 * EQUALS matches the exact string, and IN matches membership in a String array. Other
	 * types are logged at CONFIG and never match. A wrong value type or a null value is caught and
	 * counts as no match.
	 */
	public boolean matchesConstraint(final Constraint constraint,
			final Object value) {
		try {
			final int type = constraint.getType();
			if(type == Constraint.EQUALS) {
				return ((String) value).equals(constraint.getValue());
			} else if(type == Constraint.IN) {
				return StringArrays.contains((String) value, (String[]) constraint.getValue());
			} else {
				AppContext.log(Level.CONFIG, "Unsupported constraint type " + Constraint.typeName(type));
				return false;
			}
		} catch(final Exception e) {
			return false;
		}
	}

	@Override
	public String toDisplayString(final Object value,
			final int row,
			final int column,
			final Component renderer) {
		// Returns the raw phase code rather than the localized text shown in the cell, and "null"
		// for a null value.
		return String.valueOf(value);
	}

	/**
	 * Throws the given exception without the compiler requiring it to be declared
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable propagates unchanged.
		// The RuntimeException return type only lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}
}
