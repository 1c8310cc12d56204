package com.lf.commons.docking.output;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

/**
 * Shows a log file and follows it: what is appended shows within a second. Closing stops it.
 */
public class LogFileTab extends JPanel implements Closeable, ActionListener {
  protected final File file;
  protected final Charset charset;
  protected final JTextArea area = new JTextArea();
  protected final Timer timer = new Timer(1000, this);
  protected long position = 0;
  protected String helpId = null;

  /**
   * @param charset the encoding of the file, null for the default one
   */
  public LogFileTab(File file, Charset charset) {
    super(new BorderLayout());
    this.file = file;
    this.charset = (charset != null) ? charset : Charset.defaultCharset();
    area.setEditable(false);
    add(new JScrollPane(area), BorderLayout.CENTER);
    actionPerformed(null);
    timer.start();
  }

  public File getFile() {
    return file;
  }

  public void setHelpId(String helpId) {
    this.helpId = helpId;
  }

  /**
   * Reads what was appended to the file since the last look; a shorter file is read anew.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
      if (in.length() < position) {
        position = 0;
        area.setText("");
      }
      byte[] bytes = new byte[(int) (in.length() - position)];
      in.seek(position);
      in.readFully(bytes);
      position += bytes.length;
      if (bytes.length > 0) area.append(new String(bytes, charset));
    } catch (IOException ex) {
      /* the file does not exist yet */
    }
  }

  @Override
  public void close() {
    timer.stop();
  }
}
