/*
 * Requests keyboard focus for a component as soon as it is showing: right away if it already is,
 * else on the first hierarchy change that makes it show.
 */
package com.lf.commons.ui;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;

/**
 * Focuses a component once its window shows.
 */
public class FocusHelper implements HierarchyListener {
  protected final JComponent component;

  /**
   * @param component the component to focus
   */
  public FocusHelper(JComponent component) {
    this.component = component;
    if (component.isShowing()) component.requestFocusInWindow();
    else component.addHierarchyListener(this);
  }

  @Override
  public void hierarchyChanged(HierarchyEvent e) {
    if (((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) && component.isShowing()) {
      // The listener is removed first, so focus is requested only once.
      component.removeHierarchyListener(this);
      component.requestFocusInWindow();
    }
  }
}
