package com.lf.commons.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Swing helpers.
 */
public final class SwingUtils {
  /** the client property that marks a field edited by the user */
  private static final String MODIFIED = "SwingUtils.modified";

  private SwingUtils() {
  }

  /**
   * Wraps the text in an HTML span with the CSS style. An existing html body is kept.
   * @return the styled text, or the text unchanged when it is null or the style is empty
   */
  public static String style(String text, String css) {
    if ((text == null) || (css == null) || css.isEmpty()) return text;
    String body = text;
    if (body.startsWith("<html>")) body = body.substring(6);
    if (body.endsWith("</html>")) body = body.substring(0, body.length() - 7);
    return "<html><span style=\"" + css + "\">" + body + "</span></html>";
  }

  /**
   * Enables or disables the component and all components inside it.
   */
  public static void setEnabledDeep(Component component, boolean enabled) {
    component.setEnabled(enabled);
    if (component instanceof Container) {
      for (Component c : ((Container) component).getComponents()) setEnabledDeep(c, enabled);
    }
  }

  /**
   * Adds all components inside the container that are instances of the class to the vector.
   */
  public static void collectComponents(Container container, Vector vec, String className) {
    Class cls;
    try {
      cls = Class.forName(className);
    } catch (ClassNotFoundException e) {
      return;
    }
    for (Component c : container.getComponents()) {
      if (cls.isInstance(c)) vec.addElement(c);
      if (c instanceof Container) collectComponents((Container) c, vec, className);
    }
  }

  /**
   * Marks the field as modified, in blue, when its text changes.
   */
  public static void installModifiedMarker(JTextComponent field) {
    field.getDocument().addDocumentListener(new InputListener(field, null, null));
  }

  /**
   * @return true when the field was marked as modified
   */
  private static boolean isModified(JComponent field) {
    return Boolean.TRUE.equals(field.getClientProperty(MODIFIED));
  }

  /**
   * Clears the modified mark of the field.
   */
  public static void clearModifiedMarker(JComponent field) {
    if (!isModified(field)) return;
    field.putClientProperty(MODIFIED, null);
    field.setForeground(null);
  }

  /**
   * Enables the button when the text of any of the fields changes, as long as none of the fields
   * the user cannot edit, which hold the key, is blank; else disables it.
   */
  public static void enableOnInput(JButton button, JTextField[] fields) {
    for (JTextField field : fields) field.getDocument().addDocumentListener(new InputListener(field, button, fields));
  }

  /**
   * Marks the field as modified, or enables the button, on every change of the text.
   */
  static final class InputListener implements DocumentListener {
    final JComponent field;
    final JButton button;
    final JTextField[] fields;

    InputListener(JComponent field, JButton button, JTextField[] fields) {
      this.field = field;
      this.button = button;
      this.fields = fields;
    }

    private void changed() {
      if (button != null) {
        boolean keyed = true;
        for (JTextField f : fields) keyed &= f.isEditable() || !f.getText().trim().isEmpty();
        button.setEnabled(keyed);
      } else if (!isModified(field)) {
        field.putClientProperty(MODIFIED, Boolean.TRUE);
        field.setForeground(Color.BLUE);
      }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
      changed();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
      changed();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
      changed();
    }
  }
}
