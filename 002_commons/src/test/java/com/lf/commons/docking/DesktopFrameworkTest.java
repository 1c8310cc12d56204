/*
 * Drives the Swing desktop classes with nobody at the screen. Each dialog is either answered from
 * a helper thread that waits until it shows, or it belongs to a task that ends itself once that
 * dialog appears. The tests cover showTask called from the test thread and from the event dispatch
 * thread, a session window's Disconnect button reaching the close handler, and the parameter
 * dialog writing values back into connection settings. A final test checks a table whose row
 * filter and sort order both come from the column's renderer.
 */
package com.lf.commons.docking;

import static com.lf.commons.SwingTestSupport.answer;
import static com.lf.commons.SwingTestSupport.find;
import static com.lf.commons.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.Configuration;
import com.lf.commons.db.ConnectionConfig;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;
import com.lf.commons.dialog.ParameterDialog;
import com.lf.commons.docking.database.SessionWindow;
import com.lf.commons.example.CommonsExample;
import com.lf.commons.table.Constraint;
import com.lf.commons.table.ConstraintMatcher;
import com.lf.commons.table.ConstraintRowFilter;
import com.lf.commons.table.DisplayStringConverter;
import com.lf.commons.table.DisplayStringProvider;
import com.lf.commons.table.render.BaseCellRenderer;
import com.lf.commons.task.Task;

import java.awt.Component;
import java.awt.Window;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.junit.jupiter.api.Test;

/**
 * The desktop framework under Xvfb; every dialog is answered by the test.
 */
class DesktopFrameworkTest {

  /** A task that waits until its progress dialog shows. */
  static final class WaitingTask extends Task {
    WaitingTask() {
      super("Waiting", null, null);
    }

    @Override
    protected int execute() throws Exception {
      // The loop ends only when a showing dialog named WaitDialog is found, returning 2; so the
      // task cannot finish unless showTask puts its dialog on screen while the task runs, and it
      // never ends if the dialog never shows.
      while (true) {
        for (Window w : Window.getWindows()) {
          if ((w instanceof JDialog) && "WaitDialog".equals(w.getName()) && w.isShowing()) return 2;
        }
        Thread.sleep(20);
      }
    }
  }

  /**
   * showTask is expected to return only after the task ends, whether it is called from the test
   * thread or on the event dispatch thread, where the dialog must still appear for the task to
   * return.
   */
  @Test
  void showTaskReturnsWhenTheTaskHasEnded() throws Exception {
    WindowManager manager = new WindowManager();
    Task task = new WaitingTask();
    manager.showTask(task, null, "WaitDialog", null);
    assertEquals(2, task.getResult());
    assertFalse(manager.getTaskRunner().isRunning(task));
    Task onEdt = new WaitingTask();
    onEdt(() -> manager.showTask(onEdt, null, "WaitDialog", null));
    assertEquals(2, onEdt.getResult());
  }

  @Test
  void sessionWindowDisconnectReachesTheHandler() throws Exception {
    Vector<DatabaseConnector> closed = new Vector<DatabaseConnector>();
    Vector<Object> changes = new Vector<Object>();
    CommonsExample.ExampleManager dbManager = new CommonsExample.ExampleManager();
    DatabaseConnector connector = new JavaDBEmbeddedConnector(new Properties(), dbManager);
    // The connector is built from empty properties and never connected, since only the window's
    // bookkeeping of sessions is tested.
    onEdt(() -> {
      WindowManager manager = new WindowManager();
      SessionWindow window = new SessionWindow();
      manager.add(window);
      window.addChangeListener(e -> changes.add(e.getSource()));
      // The handler given to addSession records each connector it is asked to close.
      window.addSession(new ConnectionConfig("c", new Configuration(), dbManager), connector,
          (w, c) -> closed.add(c));
      assertArrayEquals(new DatabaseConnector[] {connector}, window.getConnections());
      assertEquals(window, manager.getWindow(SessionWindow.class));
      // The click is expected to pass the connector to the handler, drop it from the window's
      // connections, and bring the change events seen to 2 in all.
      find(window, "Disconnect", JButton.class).doClick();
      assertEquals(List.of(connector), closed);
      assertEquals(0, window.getConnections().length);
      assertEquals(2, changes.size());
    });
  }

  /**
   * The dialog is built on the event dispatch thread and shown from the test thread; a helper
   * thread fills the fields, selects the other connection and clicks the button, and the
   * assertions run after it has closed the dialog.
   */
  @Test
  void parameterDialogOkWritesTheSettingsBack() throws Exception {
    CommonsExample.ExampleManager dbManager = new CommonsExample.ExampleManager();
    Configuration settings = new Configuration();
    settings.set("PARAM_DB_HOST", "old");
    ConnectionConfig config = new ConnectionConfig("main", settings, dbManager);
    Configuration otherSettings = new Configuration();
    otherSettings.set("VAR_CONNECTION_NAME", "second");
    ConnectionConfig other = new ConnectionConfig("other", otherSettings, dbManager);
    ParameterDialog dialog = new ParameterDialog(null);
    JTextField host = new JTextField();
    JCheckBox reconnect = new JCheckBox();
    onEdt(() -> {
      dialog.setConnectionConfig(config, new ConnectionConfig[] {other});
      // Binding the field to PARAM_DB_HOST gives it its starting value old, as asserted below.
      dialog.addParameter("PARAM_DB_HOST", "Host", host);
      dialog.addParameter("VAR_RECONNECT", "Reconnect", reconnect);
      dialog.pack();
    });
    assertEquals("old", host.getText());
    Thread answer = answer(dialog, () -> {
      host.setText("db.example.org");
      reconnect.setSelected(true);
      find(dialog, "others", JList.class).setSelectedIndex(0);
      find(dialog, "OK and open sessions", JButton.class).doClick();
    });
    dialog.setVisible(true);
    answer.join();
    // The OK and open sessions button is expected to give result 2, write the host and the
    // reconnect flag into the main config, and return the other connection selected in the list.
    assertEquals(2, dialog.getResult());
    assertEquals("db.example.org", config.getHost(null));
    assertTrue(config.isReconnect(false));
    assertArrayEquals(new ConnectionConfig[] {other}, dialog.getSelectedConnections());
  }

  /** Matches values ending in the constraint's value; sorts by the reversed value. */
  static final class SuffixRenderer extends BaseCellRenderer implements ConstraintMatcher, DisplayStringProvider {
    @Override
    public boolean matchesConstraint(Constraint constraint, Object value) {
      // A value matches when its text ends with the constraint's value as text: with a, ca and ba
      // match but ab does not.
      return String.valueOf(value).endsWith(String.valueOf(constraint.getValue()));
    }

    @Override
    public String toDisplayString(Object value, int row, int column, Component renderer) {
      // The display string is the value reversed: ab, ca and ba become ba, ac and ab, which sort
      // as ab, ac, ba, giving the rows ba, ca, ab.
      return new StringBuilder(String.valueOf(value)).reverse().toString();
    }
  }

  /**
   * The sorter's string converter and the row filter both go through the column's renderer, so the
   * renderer decides both the order and which rows are shown.
   */
  @Test
  void constraintFilterAndSorterAskTheColumnRenderer() throws Exception {
    onEdt(() -> {
      DefaultTableModel model = new DefaultTableModel(new Object[][] {{"ab"}, {"ca"}, {"ba"}}, new Object[] {"code"});
      JTable table = new JTable(model);
      table.getColumnModel().getColumn(0).setCellRenderer(new SuffixRenderer());
      TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>(model);
      sorter.setStringConverter(new DisplayStringConverter(table));
      table.setRowSorter(sorter);
      sorter.setSortKeys(List.of(new RowSorter.SortKey(0, SortOrder.ASCENDING)));
      assertEquals(List.of("ba", "ca", "ab"), List.of(table.getValueAt(0, 0), table.getValueAt(1, 0), table.getValueAt(2, 0)));
      // Only ca and ba end in a, and ba sorts first, so 2 rows remain with ba on top.
      sorter.setRowFilter(new ConstraintRowFilter(table, 0, new Constraint(Constraint.EQUALS, "a")));
      assertEquals(2, table.getRowCount());
      assertEquals("ba", table.getValueAt(0, 0));
    });
  }
}
