package com.lf.commons.combo;

import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Helpers to compare the items of combos and to keep two combos in step.
 */
public final class ComboHelper {

	private ComboHelper() {
	}

	/**
	 * @return true when the combo holds equal items in the same order
	 */
	@SuppressWarnings("rawtypes")
	public static boolean sameItems(JComboBox combo, List<ComboItem> items) {
		int size = combo.getItemCount();
		if (size != items.size()) return false;
		for(int i = 0; i < size; i++) {
			if (!items.get(i).equals(combo.getItemAt(i))) return false;
		}
		return true;
	}

	/**
	 * Gives the second combo the items of the first. The action listeners of the second combo are
	 * detached meanwhile, so the change does not flow back into the first one.
	 * @param keepSelection keep the item selected in the second combo, when it is still listed
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void syncItems(JComboBox first, JComboBox second, boolean keepSelection) {
		Vector<ComboItem> items = new Vector<ComboItem>();
		for(int i = 0; i < first.getItemCount(); i++)
			items.addElement((ComboItem)first.getItemAt(i));
		if (sameItems(second, items)) return;
		Object selected = second.getSelectedItem();
		ActionListener[] cs = second.getActionListeners();
		for(ActionListener cc : cs)
			second.removeActionListener(cc);
		try {
			second.removeAllItems();
			for(ComboItem item : items)
				second.addItem(item);
			if (keepSelection && items.contains(selected))
				second.setSelectedItem(selected);
		} finally {
			for(ActionListener cc : cs)
				second.addActionListener(cc);
		}
	}

	/**
	 * Keeps the second combo in step with the first: the items of the first flow into the second,
	 * and a selection in the second is taken by the first.
	 */
	@SuppressWarnings("rawtypes")
	public static void synchronize(JComboBox first, JComboBox second) {
		first.getModel().addListDataListener(new ComboSyncListener(first, second));
		second.addActionListener(new SelectionSyncListener(first, second));
		syncItems(first, second, false);
	}
}
