package com.lf.commons.app.unit;

import com.lf.commons.access.AccessPolicy;
import com.lf.commons.db.AbstractDatabaseManager;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The program's registry of its database manager, its access policies and the selected
 * connection. Its listeners refresh their connection lists and states when told.
 */
public class ApplicationUnitRegistry {
  protected AbstractDatabaseManager databaseManager = null;
  protected final Vector<AccessPolicy> policies = new Vector<AccessPolicy>();
  protected final Vector<ChangeListener> listeners = new Vector<ChangeListener>();
  protected String selection = null;

  public void setDatabaseManager(AbstractDatabaseManager databaseManager) {
    this.databaseManager = databaseManager;
  }

  public AbstractDatabaseManager getDatabaseManager() {
    return databaseManager;
  }

  public void addAccessPolicy(AccessPolicy policy) {
    policies.addElement(policy);
  }

  public AccessPolicy[] getAccessPolicies() {
    return policies.toArray(new AccessPolicy[0]);
  }

  /**
   * Selects the connection with the id.
   */
  public void select(String id) {
    selection = id;
    resolve();
  }

  public String getSelection() {
    return selection;
  }

  public void addChangeListener(ChangeListener listener) {
    listeners.addElement(listener);
  }

  /**
   * Tells the listeners to refresh their connection lists and states.
   */
  public void resolve() {
    for (ChangeListener listener : listeners) listener.stateChanged(new ChangeEvent(this));
  }
}
