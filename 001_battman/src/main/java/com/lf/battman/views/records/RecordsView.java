package com.lf.battman.views.records;

import com.lf.battman.core.AppContext;
import com.lf.battman.model.battery.BatteryPhase;
import com.lf.battman.views.records.renderer.PhaseCellRenderer;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.table.Constraint;
import com.lf.commons.table.ConstraintRowFilter;
import com.lf.commons.table.DisplayStringConverter;
import com.lf.commons.table.RendererSettings;
import com.lf.commons.swing.link.HyperlinkOpener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableRowSorter;

/**
 * Shows the batteries of the first connected session, filtered by phase and sorted by column.
 * Reloads when the sessions change, and when run.
 */
public class RecordsView extends JPanel implements ActionListener, ChangeListener, Runnable {
	/** the model column of the phase */
	static final int PHASE_COLUMN = 2;

	protected final RecordTableModel model = new RecordTableModel();
	protected final JTable table = new JTable(model);
	protected final TableRowSorter<RecordTableModel> sorter = new TableRowSorter<RecordTableModel>(model);
	protected final JComboBox<ComboItem> phaseCombo = new JComboBox<ComboItem>();

	public RecordsView() {
		super(new BorderLayout());
		table.getColumnModel().getColumn(PHASE_COLUMN).setCellRenderer(new PhaseCellRenderer(new RendererSettings()));
		sorter.setStringConverter(new DisplayStringConverter(table));
		table.setRowSorter(sorter);
		table.addMouseListener(new HyperlinkOpener(table));
		phaseCombo.addItem(new ComboItem("", ""));
		for(BatteryPhase phase : BatteryPhase.values())
			phaseCombo.addItem(new ComboItem(phase.name(), PhaseCellRenderer.phaseText(phase.name())));
		phaseCombo.addActionListener(this);
		JPanel filter = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filter.add(new JLabel(model.getColumnName(PHASE_COLUMN)));
		filter.add(phaseCombo);
		add(filter, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * Filters the rows by the chosen phase; the empty item shows all.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String code = (String) ((ComboItem) phaseCombo.getSelectedItem()).getValue();
		sorter.setRowFilter(code.isEmpty() ? null
				: new ConstraintRowFilter(table, PHASE_COLUMN, new Constraint(Constraint.EQUALS, code)));
	}

	/**
	 * The sessions changed.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		run();
	}

	/**
	 * Reloads the batteries through the connector of the first connected session.
	 */
	@Override
	public void run() {
		model.load(AppContext.getInstance().getMainWindow().getSessionConnector());
	}
}
