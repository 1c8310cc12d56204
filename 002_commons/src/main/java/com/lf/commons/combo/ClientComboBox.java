package com.lf.commons.combo;

import com.lf.commons.core.Log;
import com.lf.commons.db.ClientDefinition;
import com.lf.commons.db.DataSource;
import com.lf.commons.db.Entry;
import com.lf.commons.resolve.EnableResolver;
import com.lf.commons.ui.SwingUtils;

import java.beans.Beans;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Scans the datasource and populates the combo box with clients. The items in the list are
 * ComboItems with ClientDefinition stored as value for each item in the list.
 * <p>
 * Doesn't make any use of caching, if the cache is desired, it's up to the using application to implement it.
 * <b>Important</b>: Display of client names is styled by the entry definitions retrieved from the datasource.
 * 
 */
public class ClientComboBox extends JComboBox {

	/** db bridge (datasource) to use while loading clients from */
	protected DataSource dataSource = null;
	/** resolver to use while determining if the client is available or not */
	protected EnableResolver resolver = null;
	/** shall the combo box show only available clients or all */
	protected boolean showAvailable = false;
	/** empty item flag */
	protected boolean allowEmpty = false;
	/** shall the items be styled */
	protected boolean styled = true;

	/**
	 * In order to display the most recent clients, the panel has to be repopulated.
	 * If executed on a non-AWT thread, ClientRefreshTask is scheduled for execution later.
	 * Updates the preferred size of the combo
	 */
	final void populate() {
		if (dataSource == null)
			return;
		// Swing components are touched only on the event dispatch thread. From any other thread
		// the work is queued and this returns at once, before the items change.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new ClientRefreshTask(this));
			return;
		}
		// Indexes into the new item list, not into rdefs, so it is counted with j.
		int selectedIdx = -1;
		ClientDefinition[] rdefs = dataSource.getClients();
		// 1. grab current selection
		ComboItem citem = (ComboItem)super.getSelectedItem();
		ClientDefinition cdef = null;
		if (citem != null)
			cdef = (ClientDefinition)citem.getValue();
		// 2. sync items
		Vector<ComboItem> citems = new Vector<ComboItem>(0);
		// Counts only kept clients. For example, if rdefs[0] is skipped and rdefs[1] is kept,
		// rdefs[1] gets index 0.
		int j = 0;
		for(int i = 0; i < rdefs.length; i++) {
			ClientDefinition cd = rdefs[i];
			// 2.1 determine the class, check if exists
			String className = cd.getClassName(null);
			// Clients without a class name or entry definition are left out and only logged.
			if (className == null) {
				Log.logDetail(Level.CONFIG, "clazz=null");
				continue;
			}
			Entry ddef = dataSource.getEntry(className);
			if (ddef == null) {
				Log.logDetail(Level.CONFIG, "def=null class=" + className);
				continue;
			}
			// 2.2 check if the client is available or not
			boolean avail = cd.isAvailable();
			// Unavailable clients are hidden only when showAvailable is set.
			if (showAvailable && !avail) {
				Log.logDetail(Level.CONFIG, "showAvailable=" + showAvailable +", available=" + avail);
				continue;
			}
			// 2.3 check if have a valid result
			String invalidReason = cd.validate(dataSource.getContext(), resolver);
			String name = cd.getName("");
			// check if valid
			if ((invalidReason != null) || !avail) {
				// Invalid or unavailable clients stay listed but are struck through. This wrapping
				// happens before styling.
				name = "<html><s>" + name + "</s></html>";
			}
			// style the name with the style of its entry definition
			if (styled)
				name = SwingUtils.style(name, ddef.getStyle());
			// 2.4 add the item
			citems.addElement(new ComboItem(cd, name));
			// 2.5 compare selection
			if (cdef != null) {
				// Matched by id rather than by object, so a different definition object with the
				// same id is reselected.
				if (cd.getId("").equals(cdef.getId(" "))) selectedIdx = j;
			}
			j++;
		}
		// 3. Populate
		boolean equals = ComboHelper.sameItems(this, citems);
		// Equal items leave the model untouched, so the selection stays and no list events fire.
		if (equals)
			Log.log(Level.CONFIG, "Clients are being kept (equal items)");
		else {
			Log.log(Level.CONFIG, "Clients are populated (changed items)");
			// Clearing drops the selection. Adding to an empty default model selects the first
			// item, which stays selected when the previous client is no longer listed.
			super.removeAllItems();
			for(ComboItem cit : citems)
				super.addItem(cit);
			// 4. reset selection
			if (selectedIdx != -1)
				super.setSelectedIndex(selectedIdx);
		}
		try {
			// Any failure while resizing is ignored.
			super.setPreferredSize(super.getMinimumSize());
		} catch(Exception e) {}
	}

	// **************************************************************************
	//	Core API
	// **************************************************************************

	/**
	 * Binds the datasource; the combo is populated by refresh().
	 * @param dataSource
	 */
	public void setDataSource(DataSource dataSource) {
		// Only binds the source. Items load on the next refresh().
		if (dataSource == null) throw new NullPointerException();
		this.dataSource = dataSource;
	}

	/**
	 * 
	 * @return db bridge the combo is bound to
	 */
	public DataSource getDataSource() {
		return this.dataSource;
	}

	/**
	 * 
	 * @param show if true, all available definitions will be shown, and
	 * non-available definitions will be hidden.
	 */
	public void setShowAvailable(boolean show) {
		// Does not repopulate; the change shows on the next refresh().
		if (show == this.showAvailable) return;
		this.showAvailable = show;
	}

	/**
	 * 
	 * @return true if only available clients are shown
	 */
	public boolean isShowAvailable() {
		return this.showAvailable;
	}

	/**
	 * Styled clients are displayed with the style of their entry definitions
	 * @param styled if true, all items are rendered in a html style 
	 */
	public void setStyled(boolean styled) {
		// Does not repopulate; the change shows on the next refresh().
		if (styled == this.styled) return;
		this.styled = styled;
	}

	/**
	 * 
	 * @return if the items are rendered in a html style.
	 */
	public boolean isStyled() {
		return this.styled;
	}

	/**
	 * 
	 * @param allow the empty item flag
	 */
	public void setAllowEmpty(boolean allow) {
		if (allow == this.allowEmpty) return;
		this.allowEmpty = allow;
	}

	/**
	 * 
	 * @return the empty item flag
	 */
	public boolean isAllowEmpty() {
		return this.allowEmpty;
	}

	/**
	 * Removes the ClientDefinition item from the list
	 * @param def
	 */
	public void removeClient(ClientDefinition def) {
		// Removes only the first equal item; an absent client is a no-op. Only the combo changes,
		// so a later refresh adds it again if the datasource still returns it.
		if (def == null) throw new NullPointerException();

		int size = super.getItemCount();

		for(int i = 0; i < size; i++) {
			ComboItem ci = (ComboItem)super.getItemAt(i);
			ClientDefinition di = (ClientDefinition)ci.getValue();
			if (di.equals(def)) {
				super.removeItemAt(i);
				return;
			}
		}
	}


	/**
	 * Removes the ClientDefinition item from the list based on the client name
	 * @param name
	 */
	public void removeClientByName(String name) {
		// Items whose client has no name never match.
		if (name == null) throw new NullPointerException();

		int size = super.getItemCount();

		for(int i = 0; i < size; i++) {
			ComboItem ci = (ComboItem)super.getItemAt(i);
			ClientDefinition di = (ClientDefinition)ci.getValue();
			String dn = di.getName(null);
			if (dn != null && dn.equals(name)) {
				super.removeItemAt(i);
				return;
			}
		}
	}

	/**
	 * Bean property
	 * @return the selected client
	 */
	public ClientDefinition getSelectedClient() {
		ComboItem ci = (ComboItem)super.getSelectedItem();
		// Null when nothing is selected.
		if (ci == null) return null;
		return (ClientDefinition)ci.getValue();
	}

	/**
	 * Bean property
	 * 
	 * @return the name of the selected client
	 */
	public String getSelectedClientName() {
		// design mode
		if (Beans.isDesignTime())
			return null;
		// Null at design time, with no selection, or when the item has no value.
		ComboItem ci = (ComboItem)super.getSelectedItem();
		if (ci == null) return null;
		ClientDefinition di = (ClientDefinition)ci.getValue();
		if (di == null) return null;
		return di.getName(null);
	}

	/**
	 * Bean property setter
	 * Selects the ClientDefinition with the specified name
	 * @param name of the ClientDefinition to select
	 */
	public void setSelectedClientName(String name) {
		// design mode
		if (Beans.isDesignTime())
			return;

		// An unknown name leaves the selection unchanged.
		if (name == null) throw new NullPointerException();

		int size = super.getItemCount();

		for(int i = 0; i < size; i++) {
			ComboItem ci = (ComboItem)super.getItemAt(i);
			ClientDefinition di = (ClientDefinition)ci.getValue();
			String dn = di.getName(null);
			if (dn != null && dn.equals(name)) {
				super.setSelectedIndex(i);
				return; // success selection
			}
		}
	}

	/**
	 * Scans the datasource and repopulates the contents of this combo.
	 */
	public void refresh() {
		populate();
	}

	/**
	 * The resolver is used while validating the clients.
	 * @param resolver
	 */
	public void setResolver(EnableResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * 
	 * @return the EnableResolver used while validating the clients
	 */
	public EnableResolver getResolver(){
		return this.resolver;
	}

}
