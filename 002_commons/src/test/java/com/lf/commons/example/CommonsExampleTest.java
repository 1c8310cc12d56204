/*
 * Tests the library's combo boxes and client editor against one example instance. That instance is
 * built once before all tests and serves as data source, status bar and owner of an embedded Derby
 * connection. A subclass lets a test swap the client list; tests that change the list or the
 * connection try to put it back, since later tests reuse the instance. Dialogs are answered from
 * helper threads that wait until they show, while control state is checked on the event dispatch
 * thread. Tests that need client rows first empty SYSCLIENT, so they do not rely on rows left by
 * other tests.
 */
package com.lf.commons.example;

import static com.lf.commons.SwingTestSupport.answer;
import static com.lf.commons.SwingTestSupport.find;
import static com.lf.commons.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.client.ClientEditor;
import com.lf.commons.client.EditorDialog;
import com.lf.commons.combo.ClientComboBox;
import com.lf.commons.combo.ComboHelper;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.combo.DefinitionComboBox;
import com.lf.commons.combo.EntryComboBox;
import com.lf.commons.db.ClientDefinition;
import com.lf.commons.util.ObjectMap;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The library's controls and client editor, with the example as the caller that hands in the data
 * source, the context and an embedded Derby database in a temporary folder.
 */
class CommonsExampleTest {
  /**
   * Created once in setUp and shared by every test, so a change one test makes to its clients or
   * its connection is seen by the others.
   */
  static Example example;

  /** The example with a client list the tests can change. */
  static class Example extends CommonsExample {
    /**
     * Starts as the parent's client list; tests assign a new array here to change what getClients
     * returns.
     */
    ClientDefinition[] clientDefs = super.getClients();

    Example() throws Exception {
    }

    @Override
    public ClientDefinition[] getClients() {
      return clientDefs;
    }
  }

  /**
   * The status bar's first component is a label that the editor is expected to fill with its
   * outcome messages.
   */
  static String statusText() {
    return ((JLabel) example.getStatusBar().getComponent(0)).getText();
  }

  @BeforeAll
  static void setUp() throws Exception {
    example = new Example();
  }

  /**
   * Expects blue HTML styling for a normal client and strike-through for one whose class is
   * missing, a kept selection when the list changes, and with setShowAvailable(true) a selection
   * that moves to New Cells.
   */
  @Test
  void clientComboStylesStrikesAndKeepsTheSelection() throws Exception {
    ClientComboBox combo = new ClientComboBox();
    onEdt(() -> {
      combo.setDataSource(example);
      combo.refresh();
      assertEquals("<html><span style=\"color: blue\">Acme Batteries</span></html>", combo.getItemAt(0).toString());
      /* the class of VOLTA is missing: listed, struck through */
      assertEquals("<html><s>Volta Works</s></html>", combo.getItemAt(1).toString());
      combo.setSelectedClientName("Volta Works");
      // Of the three new clients, one reuses the first client's class, one is Volta with its
      // missing class and one has a null class; 2 items are expected after refresh, so the
      // null-class client is left out while the selected Volta stays.
      example.clientDefs = new ClientDefinition[] {new ClientDefinition("NEW", "New Cells", example.getClients()[0]
          .getClassName(null)), example.clientDefs[1], new ClientDefinition("NOCLASS", "No Class", null)};
      combo.refresh();
      assertEquals(2, combo.getItemCount());
      assertEquals("VOLTA", combo.getSelectedClient().getId(null));
      combo.setShowAvailable(true);
      combo.refresh();
      assertEquals("New Cells", combo.getSelectedClientName());
    });
    example.clientDefs = example.getClients();
  }

  /**
   * Flipping the flags before setSource must not fail; once bound, the combo is expected to list
   * and select the example's connector, and to list nothing once that connector is disconnected
   * and activeOnly is applied again.
   */
  @Test
  void definitionComboListsActiveConnectors() throws Exception {
    DefinitionComboBox combo = new DefinitionComboBox();
    onEdt(() -> {
      /* the flags may change before a source is bound */
      combo.setStyled(false);
      combo.setStyled(true);
      combo.setSource(example);
      assertEquals("JavaDB (embedded)", combo.getItemAt(0).toString());
      assertEquals(example.getConnector(), combo.getSelectedDefinition());
      example.getConnector().disconnect();
      combo.setActiveOnly(false);
      combo.setActiveOnly(true);
      assertEquals(0, combo.getItemCount());
    });
    // Reconnects the shared connector so that later tests can use it again.
    example.getConnector().connect(example.getConnector().getUrl());
  }

  /**
   * The combo starts with 3 items and the null item selected; selectByCode with false fires no
   * action listener, while selectNullItem with true fires one.
   */
  @Test
  void entryComboSelectsByCodeWithAndWithoutNotifying() throws Exception {
    EntryComboBox combo = new EntryComboBox();
    AtomicInteger notified = new AtomicInteger();
    String missing = "com.example.MissingConnector";
    onEdt(() -> {
      combo.setSource(example);
      combo.addActionListener(e -> notified.incrementAndGet());
      assertEquals(3, combo.getItemCount());
      assertTrue(combo.isNullItemSelected());
      assertNull(combo.getSelectedEntry());
      combo.selectByCode(missing, false);
      assertEquals(missing, combo.getSelectedEntryCode());
      assertEquals(0, notified.get());
      combo.selectNullItem(true);
      assertEquals(1, notified.get());
      combo.selectEntryByName("Missing connector");
      assertEquals("Missing connector", combo.getSelectedEntryName());
      combo.removeEntry(combo.getSelectedEntry());
      // After removing the selected entry, findEntry is expected to return null for the missing
      // code.
      assertNull(combo.findEntry(missing));
    });
    /* from another thread the selection is queued for the event dispatch thread */
    combo.selectByCode(example.getEntries()[0].getCode(), true);
    // onEdt queues its check behind the selection that the line above sends to the event dispatch
    // thread, so the selection has happened by the time it is checked.
    onEdt(() -> assertEquals(example.getEntries()[0], combo.getSelectedEntry()));
  }

  /**
   * After synchronize, the plain combo is expected to mirror the entry combo's 3 items, pass its
   * selection across, and drop to the same 2 items once activeOnly is turned on.
   */
  @Test
  void synchronizedCombosKeepInStep() throws Exception {
    EntryComboBox first = new EntryComboBox();
    JComboBox second = new JComboBox();
    onEdt(() -> {
      first.setSource(example);
      ComboHelper.synchronize(first, second);
      assertEquals(3, second.getItemCount());
      second.setSelectedIndex(2);
      assertEquals("Missing connector", first.getSelectedEntryName());
      first.setActiveOnly(true);
      assertEquals(2, second.getItemCount());
      assertTrue(ComboHelper.sameItems(second, java.util.List.of((ComboItem) first.getItemAt(0),
          (ComboItem) first.getItemAt(1))));
    });
  }

  @Test
  void clientEditorSavesTheClientRow() throws Exception {
    ObjectMap clients = new ObjectMap();
    clients.put("ACME", "Acme Batteries");
    // SYSCLIENT is emptied so that resolveClientId inserts a fresh row for the one client in the
    // map.
    example.getConnector().getConnection().createStatement().executeUpdate("DELETE FROM SYSCLIENT");
    ClientEditor.resolveClientId(example.getConnector(), example.getConnector().getConnection(), null, clients, true);
    EditorDialog dialog = new EditorDialog(null, new ClientEditor());
    Thread answer = answer(dialog, () -> {
      assertEquals("ACME", find(dialog, "textFieldCLID", JTextField.class).getText());
      JComboBox codes = find(dialog, "comboBox_CLISO3166", JComboBox.class);
      codes.setSelectedIndex(codes.getItemCount() - 1);
      // No real focus change happens in this test, so focus-lost is sent by hand; the test expects
      // the combo's listeners to fill in the country name from the chosen code.
      for (FocusListener listener : codes.getFocusListeners()) {
        listener.focusLost(new FocusEvent(codes, FocusEvent.FOCUS_LOST));
      }
      find(dialog, "textField_CLSTREET", JTextField.class).setText("1 Cell Road");
      find(dialog, "Save", JButton.class).doClick();
    });
    // showClientEditor is expected to return once the dialog closes, with a result of size 1; join
    // then waits for the answer thread to finish.
    assertEquals(1, ClientEditor.showClientEditor(example, clients, dialog).size());
    answer.join();
    assertEquals("The client address was saved.", statusText());
    try (Statement st = example.getConnector().getConnection().createStatement();
        ResultSet rs = st.executeQuery("SELECT CLSTREET, CLISO3166, CLCOUNTRY FROM SYSCLIENT")) {
      assertTrue(rs.next());
      assertEquals("1 Cell Road", rs.getString(1));
      // The last code in the country combo is expected to be ZW, stored with its country name.
      assertEquals("ZW", rs.getString(2));
      assertEquals("Zimbabwe", rs.getString(3));
    }
    /* without clients the editor is not shown */
    assertNull(ClientEditor.showClientEditor(example, new ObjectMap(), dialog));
    // With an empty client map, showClientEditor returns null without showing the dialog and
    // reports the reason on the status bar.
    assertEquals("No client is configured.", statusText());
  }

  /**
   * Save is expected to be enabled only while a non-empty client is chosen; neither typing in
   * another field nor enabling the editor turns it back on until a real client is picked again.
   */
  @Test
  void emptyClientIdKeepsSaveDisabled() throws Exception {
    ClientEditor editor = new ClientEditor();
    JButton save = new JButton();
    ObjectMap clients = new ObjectMap();
    clients.put("ACME", "Acme Batteries");
    onEdt(() -> {
      editor.setButton(17, save);
      editor.initialize(ClientEditor.createParams(clients, example.getConnector())[0], 2);
      JComboBox client = find(editor, "comboBoxClient", JComboBox.class);
      client.setSelectedIndex(1);
      assertTrue(save.isEnabled());
      /* the empty client, then input elsewhere, leave Save disabled */
      client.setSelectedIndex(0);
      assertFalse(save.isEnabled());
      find(editor, "textField_CLNAME", JTextField.class).setText("typed");
      assertFalse(save.isEnabled());
      editor.setEnabled(true);
      assertFalse(save.isEnabled());
      client.setSelectedIndex(1);
      // Picking the client again fills its id into the id field.
      assertEquals("ACME", find(editor, "textFieldCLID", JTextField.class).getText());
      assertTrue(save.isEnabled());
    });
  }

  /**
   * resolveClientId is expected to leave exactly one SYSCLIENT row: on an empty table it inserts
   * the first client with the licensee's town and country, and with several rows it deletes all
   * but one.
   */
  @Test
  void resolveClientIdKeepsOneRow() throws Exception {
    Statement st = example.getConnector().getConnection().createStatement();
    ObjectMap clients = new ObjectMap();
    clients.put("ACME", "Acme Batteries");
    Properties licensee = new Properties();
    licensee.setProperty("licensee_town", "Lyon");
    licensee.setProperty("licensee_country", "france");
    st.executeUpdate("DELETE FROM SYSCLIENT");
    /* an empty table gets the first client with the licensee data */
    assertEquals("ACME", ClientEditor.resolveClientId(example.getConnector(), example.getConnector().getConnection(),
        licensee, clients, false));
    ResultSet rs = st.executeQuery("SELECT CLTOWN, CLCOUNTRY, CLISO3166 FROM SYSCLIENT");
    assertTrue(rs.next());
    // The licensee country france is expected to be stored together with the code FR.
    assertEquals("Lyon france FR", rs.getString(1) + ' ' + rs.getString(2) + ' ' + rs.getString(3));
    rs.close();
    st.executeUpdate("INSERT INTO SYSCLIENT (CLID) VALUES ('OTHER')");
    st.executeUpdate("UPDATE SYSCLIENT SET CLID = 'UNKNOWN' WHERE CLID = 'ACME'");
    /* an unknown id stays unless updates are allowed; rows after the first are deleted */
    String kept = ClientEditor.resolveClientId(example.getConnector(), example.getConnector().getConnection(),
        null, clients, false);
    rs = st.executeQuery("SELECT COUNT(*) FROM SYSCLIENT");
    rs.next();
    assertEquals(1, rs.getInt(1));
    // Either row may be the one kept, so both ids are accepted; with updates not allowed, an
    // unknown id such as UNKNOWN is returned as it stands.
    assertTrue(kept.equals("UNKNOWN") || kept.equals("OTHER"));
    // With updates allowed, the id is expected to become ACME, the client in the map.
    assertEquals("ACME", ClientEditor.resolveClientId(example.getConnector(), example.getConnector().getConnection(),
        null, clients, true));
  }
}
