package com.lf.commons.combo;

import com.lf.commons.db.DataSource;
import com.lf.commons.db.Entry;
import com.lf.commons.ui.ResourceLoader;
import com.lf.commons.ui.SwingUtils;

import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Combo Box which allows to choose Entry definitions (entities) from the bound source.
 * <b>This class represents a combo box that stores entries!</b>
 * <p>
 * Doesn't make any use of caching, if the cache is desired, it's up to the using application to implement it.
 * <p>
 * <b>Important</b>: Display of entry names is regulated by the entry definitions of the bound source
 * @see #getSelectedEntry()
 */
public class EntryComboBox extends JComboBox {

	// **************************************************************************
	//	Fields
	// **************************************************************************
	
	/** source to read from */
	protected DataSource source = null;
	
	/** show only active entries*/
	protected boolean activeOnly = false;
	/** show key flag */
	protected boolean showKey = false;
	/** items should be styled */
	protected boolean styled = true;
	
	// empty item support
	/** whether the content has a null item or not */
	protected boolean hasNullItem = true;
	/** representation of the null item */
	protected ComboItem nullItem = null;
	
	// **************************************************************************
	//	Methods
	// **************************************************************************
	
	private void rebuild() {
		// Without a source, the current items stay as they are.
		if (source == null) return;
		ComboItem citem = ((ComboItem)super.getSelectedItem());
		Entry cdef = null;
		if (citem != null)
			cdef = (Entry)citem.getValue();
		super.removeAllItems();
		// 1. add the null item - if exists
		int idx = -1;
		int i = 0;
		if (hasNullItem) {
			// Created once and reused across rebuilds, because the null item is recognized by
			// identity elsewhere.
			if (nullItem == null) {
				ImageIcon icon = ResourceLoader.getIcon(ResourceLoader.EMPTY_ICON.toString());
				nullItem = ComboItem.wrap(new Entry("","",icon,false));
			}
			super.addItem(nullItem);
			// the null item takes the first index
			i ++;
		}
		// 2. add the entries
		Entry[] defs = source.getEntries();
		for(int j = 0; j < defs.length; j++) {
			// The listed entries supply only codes. Each entry is looked up again by code, and
			// entries with no code or no lookup result are skipped.
			String key = defs[j].getCode();
			if (key == null) continue;
			// look up the entry by its code
			Entry d = source.getEntry(key);
			if (d == null) continue;
			// check flag
			if (activeOnly && !d.isActive()) continue;
			// handle the rest
			String name = d.getName();
			if (styled)
				name = SwingUtils.style(name, d.getStyle());
			super.addItem(new ComboItem(d, name));
			// The previous selection is matched by name. If names repeat, the last match wins.
			if (cdef != null && Objects.equals(d.getName(), cdef.getName())) idx = i;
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
	 * @param source
	 * Cannot be null. 
	 */
	public void setSource(DataSource source) {
		if (source == null) throw new NullPointerException();
		this.source = source;
		rebuild();
	}
	
	/**
	 * Source of entries
	 * @return the source bound to this combo
	 */
	public DataSource getSource() {
		return this.source;
	}
	
	/**
	 * @see #setActiveOnly(boolean)
	 * @return true if the combo will show only active entries
	 */
	public boolean isActiveOnly() {
		return this.activeOnly;
	}
	
	/**
	 * @param active if true the combo shows only active entries
	 */
	public void setActiveOnly(boolean active) {
		if (active == this.activeOnly) return;
		this.activeOnly = active;
		rebuild();
	}
	
	/**
	 * @see #setStyled(boolean)
	 * @return if the combo will display styled names
	 */
	public boolean isStyled() {
		return this.styled;
	}
	
	/**
	 * @param styled if true items are rendered with their own style
	 */
	public void setStyled(boolean styled) {
		if (styled == this.styled) return;
		this.styled = styled;
		rebuild();
	}
	
	/**
	 * Sets the show key flag and rebuilds the content.
	 * @param key the show key flag
	 */
	public void setShowKey(boolean key) {
		if (key == this.showKey) return;
		this.showKey = key;
		rebuild();
	}
	
	/**
	 * @see #setShowKey(boolean)
	 * @return the show key flag
	 */
	public boolean isShowKey() {
		return this.showKey;
	}
	
	
	/**
	 * The combo box can have a special item placed on top - the null item
	 * which can be interpreted by the runtime as a null Entry.
	 * While such an item is selected, calls to getSelectedEntry()
	 * return null.
	 * @see #getNullItem()
	 * @return true if the combo will show the default 'none' item
	 */
	public boolean hasNullItem() {
		return this.hasNullItem;
	}
	
	/**
	 * Creates, destroys the null item.
	 * @see #hasNullItem()
	 * @param flag if true items starts having a none empty item on top.
	 */
	public void setHasNullItem(boolean flag) {
		// Turning the null item off keeps the nullItem object, so turning it on again reuses it.
		if (flag == this.hasNullItem) return;
		
		this.hasNullItem = flag;
		rebuild();
	}
	
	/**
	 * Removes the Entry item from the list
	 * @param entry the entry to remove
	 */
	public void removeEntry(Entry entry) {
		// Compared with equals, unlike selectEntry, which uses identity.
		if (entry == null) throw new NullPointerException();
		
		int size = super.getItemCount();
		
		for(int i = 0; i < size; i++) {
			ComboItem ci = (ComboItem)super.getItemAt(i);
			Entry di = (Entry)ci.getValue();
			if (di.equals(entry)) {
				super.removeItemAt(i);
				return;
			}
		}
	}
	
	
	/**
	 * Removes the Entry item from the list based on the entry name
	 * @param name
	 */
	public void removeEntryByName(String name) {
		if (name == null) throw new NullPointerException();
		
		int size = super.getItemCount();
		
		for(int i = 0; i < size; i++) {
			ComboItem ci = (ComboItem)super.getItemAt(i);
			Entry di = (Entry)ci.getValue();
			String dn = di.getName();
			if (dn != null && dn.equals(name)) {
				super.removeItemAt(i);
				return;
			}
		}
	}
	
	/**
	 * Selects the entry
	 * @param entry
	 */
	public void selectEntry(Entry entry) {
		// design mode
		if (Beans.isDesignTime())
			return; // nothing todo
		
		if (entry == null) throw new NullPointerException();
		
		int size = super.getItemCount();
		
		for(int i = 0; i < size; i++) {
			ComboItem ci = (ComboItem)super.getItemAt(i);
			Entry di = (Entry)ci.getValue();
			// Identity comparison: an equal but different Entry instance is not selected, and the
			// selection stays unchanged.
			if (di == entry) {
				super.setSelectedIndex(i);
				return;
			}
		}
	}
	
	/**
	 * 
	 * @return the selected entry.
	 */
	public Entry getSelectedEntry() {
		// design mode
		if (Beans.isDesignTime())
			return null;

		// justify the null item
		ComboItem ci = (ComboItem)super.getSelectedItem();
		// The null item reads as no selection.
		if (hasNullItem && (ci == nullItem)) ci = null;
		if (ci == null) return null;
		return (Entry)ci.getValue();
	}
	
	
	/**
	 * Bean property
	 * 
	 * @return the name of the selected entry
	 */
	public String getSelectedEntryName() {
		// design mode
		if (Beans.isDesignTime())
			return null;
		
		// justify the null item
		ComboItem ci = (ComboItem)super.getSelectedItem();
		// The null item reads as no selection.
		if (hasNullItem && (ci == nullItem)) ci = null;
		// no selected item
		if (ci == null) return null;
		// no value for the item
		Entry di = (Entry)ci.getValue();
		if (di == null) return null;
		
		return di.getName();
	}
	
	/**
	 * Selects the Entry with the specified name
	 * @param name of the Entry to select
	 */
	public void selectEntryByName(String name) {
		// design mode
		if (Beans.isDesignTime())
			return;

		if (name == null) throw new NullPointerException();
		
		int size = super.getItemCount();
		
		for(int i = 0; i < size; i++) {
			ComboItem ci = (ComboItem)super.getItemAt(i);
			Entry di = (Entry)ci.getValue();
			String dn = di.getName();
			if (dn != null && dn.equals(name)) {
				super.setSelectedIndex(i);
				return; // success selection
			}
		}
	}
	
	/**
	 * Bean property
	 * @return the code assigned to the Entry selected in this combo box.
	 */
	public String getSelectedEntryCode() {
		// design mode
		if (Beans.isDesignTime())
			return null;

		// justify the null item
		ComboItem ci = (ComboItem)super.getSelectedItem();
		// The null item reads as no selection.
		if (hasNullItem && (ci == nullItem)) ci = null;
		// no selected item
		if (ci == null) return null;
		// no value for the item
		Entry di = (Entry)ci.getValue();
		if (di == null) return null;
		
		return di.getCode();
	}
	
	/**
	 * Selects entry by its unique code
	 * @param code entry code
	 * @param notify if false the action listeners are not notified
	 */
	public void selectByCode(String code, boolean notify) {
		// design mode
		if (Beans.isDesignTime())
			return;
		if (code == null) throw new NullPointerException();

		// support threads
		if (!SwingUtilities.isEventDispatchThread()) {
			// Queued for the event dispatch thread with the same code and flag. The selection has
			// not happened yet when this returns.
			SwingUtilities.invokeLater(new SelectByCodeTask(this, code, notify));
			return;
		}

		int size = super.getItemCount();

		for(int i = 0; i < size; i++) {
			ComboItem ci = (ComboItem)super.getItemAt(i);
			Entry di = (Entry)ci.getValue();
			String dn = di.getCode();
			if (dn != null && dn.equals(code)) {
				// With notify off, the action listeners are detached for the change. Item
				// listeners still fire.
				ActionListener[] cs = super.getActionListeners();
				
				if (!notify) {
					for(ActionListener cc : cs)
						this.removeActionListener(cc);
				}

				// The finally block re-adds the listeners in their original order, even when
				// selecting throws; the failure then reaches the caller.
				try {
					super.setSelectedIndex(i);
				} finally {
					if (!notify) {
						for(ActionListener cc : cs)
							this.addActionListener(cc);
					}
				}

				return; // success selection
			}
		}
	}
	
	/**
	 * 
	 * Selects the null item case.
	 * @param notify if false the action listeners are not notified
	 */
	public void selectNullItem(boolean notify) {
		// validate function mode
		if (!hasNullItem) return;
		
		// support threads
		if (!SwingUtilities.isEventDispatchThread()) {
			// Queued for the event dispatch thread. The selection has not happened yet when this
			// returns.
			SwingUtilities.invokeLater(new SelectNullItemTask(this, notify));
			return;
		}
		
		int size = super.getItemCount();
		
		// the null item is compared by identity
		for(int i = 0; i < size; i++) {
			ComboItem ci = (ComboItem)super.getItemAt(i);
			// Only the exact nullItem instance matches.
			if (ci == nullItem) {
				// change notify
				ActionListener[] cs = super.getActionListeners();
				
				// With notify off, the action listeners are detached for the change and re-added
				// in order by the finally block.
				if (!notify) {
					for(ActionListener cc : cs)
						this.removeActionListener(cc);
				}

				try {
					super.setSelectedIndex(i);
				} finally {
					if (!notify) {
						for(ActionListener cc : cs)
							this.addActionListener(cc);
					}
				}
				return;
			}
		}
	}
	
	/**
	 * 
	 * @return is the none item selected
	 */
	public boolean isNullItemSelected() {
		// False whenever the null item is turned off.
		return hasNullItem && (super.getSelectedItem() == nullItem);
	}
	
	/**
	 * Null until a rebuild has created the null item. The same instance is returned afterwards.
	 */
	public ComboItem getNullItem() {
		return this.nullItem;
	}
	
	/**
	 * Scans the source and repopulates the contents of this combo then updates
	 * the size of the combo (sets the preferred size to minimum size of its model)
	 */
	public void refresh() {
		rebuild();
		// Unlike the setters, refresh also resizes the combo to its minimum size.
		super.setPreferredSize(super.getMinimumSize());
	}
	
	/**
	 * Does look for the entry by the code, then returns the ComboItem.
	 * Can be used for checking, etc ...
	 * @param code to search with
	 * @return ComboItem if exists in the combo
	 */
	public ComboItem findEntry(String code) {
		// Returns the first item with an equal code, or null if none. Items without a code are
		// skipped.
		if (code == null)
			throw new NullPointerException();
		
		int size = super.getItemCount();
		
		for(int i = 0; i < size; i++) {
			ComboItem ci = (ComboItem)super.getItemAt(i);
			Entry entry = (Entry)ci.getValue();
			String key = entry.getCode();
			if (key == null) continue;
			if (key.equals(code))
				return ci;
		}
		
		return null;
	}
	
}
