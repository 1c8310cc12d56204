package com.lf.commons.combo;

import com.lf.commons.db.DataSource;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.ui.SwingUtils;

import javax.swing.JComboBox;

/**
 * Combo to select DatabaseConnector objects (definitions).
 */
public class DefinitionComboBox extends JComboBox {
	
	// **************************************************************************
	//	Fields
	// **************************************************************************
	
	/** datasource to read from */
	protected DataSource source = null;
	/** a flag to show only active connectors */
	protected boolean activeOnly = true;
	/** shall the items be styled or not */
	protected boolean styled = true;
	
	// **************************************************************************
	//	Implementation
	// **************************************************************************
	
	/**
	 * Rebuilds the content of the combo according to the bound datasource.
	 */
	private void rebuild() {
		// Without a source, the current items stay as they are. The current selection is taken
		// before the items are cleared.
		if (source == null) return;
		ComboItem citem = ((ComboItem)super.getSelectedItem());
		DatabaseConnector cdef = null;
		if (citem != null)
			cdef = (DatabaseConnector)citem.getValue();
		super.removeAllItems();
		// add the definitions
		int idx = -1;
		int i = 0;
		DatabaseConnector[] defs = source.getConnectors();
		for(int j = 0; j < defs.length; j++) {
			DatabaseConnector d = defs[j];
			// check flag
			if (activeOnly && !d.isActive()) continue;
			// handle the rest
			String name = d.getName();
			if (styled)
				name = SwingUtils.style(name, d.getStyle());
			super.addItem(new ComboItem(d, name));
			// Reselects by object identity, so only the same connector instance counts. i counts
			// added items only.
			if (d == cdef) idx = i;
			i ++;
		}
		// reset index
		if (idx != -1)
			super.setSelectedIndex(idx);
		
	}
	
	// **************************************************************************
	//	Core API
	// **************************************************************************
	
	/**
	 * @param source datasource bound to this combo.
	 *	Cannot be null.
	 */
	public void setSource(DataSource source) {
		// A new source rebuilds the items at once.
		if (source == null) throw new NullPointerException();
		this.source = source;
		rebuild();
	}
	
	/**
	 * 
	 * @return the datasource bound to this combo
	 */
	public DataSource getSource() {
		return this.source;
	}
	
	/**
	 * 
	 * @param active if true the combo shows only active connectors
	 */
	public void setActiveOnly(boolean active) {
		// An unchanged value skips the rebuild.
		if (active == this.activeOnly) return;
		this.activeOnly = active;
		rebuild();
	}
	
	/**
	 * 
	 * @return true if the combo will show only active definitions
	 */
	public boolean isActiveOnly() {
		return this.activeOnly;
	}
	
	/**
	 * @param styled add styling to the connector names
	 */
	public void setStyled(boolean styled) {
		// An unchanged value skips the rebuild.
		if (styled == this.styled) return;
		this.styled = styled;
		rebuild();
	}
	
	/**
	 * 
	 * @return true if combo will display styled names, false if no.
	 */
	public boolean isStyled() {
		return this.styled;
	}
	
	/**
	 * Removes the DatabaseConnector item from the list
	 * @param def
	 */
	public void removeDefinition(DatabaseConnector def) {
		// Only the first equal item is removed; an absent connector is a no-op.
		if (def == null) throw new NullPointerException();
		
		int size = super.getItemCount();
		
		for(int i = 0; i < size; i++) {
			ComboItem ci = (ComboItem)super.getItemAt(i);
			DatabaseConnector di = (DatabaseConnector)ci.getValue();
			if (di.equals(def)) {
				super.removeItemAt(i);
				return;
			}
		}
	}
	
	/**
	 * 
	 * @return the selected connector.
	 */
	public DatabaseConnector getSelectedDefinition() {
		ComboItem ci = (ComboItem)super.getSelectedItem();
		if (ci == null) return null;
		return (DatabaseConnector)ci.getValue();
	}
	
}
