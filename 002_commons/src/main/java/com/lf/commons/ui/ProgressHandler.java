package com.lf.commons.ui;

import com.lf.commons.app.status.MessageType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

/**
 * The status bar: a message and a progress bar.
 */
public class ProgressHandler extends JPanel {
  protected final JLabel messageLabel = new JLabel(" ");
  protected final JProgressBar progressBar = new JProgressBar();
  protected Timer timer = null;

  public ProgressHandler() {
    super(new BorderLayout(5, 0));
    setBorder(new EmptyBorder(2, 5, 2, 5));
    add(messageLabel, BorderLayout.CENTER);
    add(progressBar, BorderLayout.EAST);
  }

  /**
   * Shows the message until another one replaces it.
   * @param type one of the MessageType values
   */
  public synchronized void showMessage(String message, int type) {
    if (timer != null) timer.stop();
    messageLabel.setForeground((type == MessageType.TYPE_ERROR) ? Color.RED
        : (type == MessageType.WARNING) ? Color.ORANGE.darker() : null);
    messageLabel.setText(((message == null) || message.isEmpty()) ? " " : message);
  }

  /**
   * Shows the message and clears it after the time.
   */
  public synchronized void showTimedMessage(String message, int type, int millis) {
    showMessage(message, type);
    timer = new Timer(millis, new ClearListener(this));
    timer.setRepeats(false);
    timer.start();
  }

  /**
   * @return the panel of the status bar
   */
  public ProgressHandler getStatusPanel() {
    return this;
  }

  public JProgressBar getProgressBar() {
    return progressBar;
  }

  /**
   * Clears the message when its time is up.
   */
  static final class ClearListener implements ActionListener {
    final ProgressHandler owner;

    ClearListener(ProgressHandler owner) {
      this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      owner.showMessage("", MessageType.TYPE_READY);
    }
  }
}
