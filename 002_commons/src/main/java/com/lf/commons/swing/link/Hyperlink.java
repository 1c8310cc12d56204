package com.lf.commons.swing.link;

import java.awt.Desktop;
import java.net.URI;

/**
 * A link shown as its text in a table; {@link HyperlinkOpener} opens it when its cell is clicked.
 */
public class Hyperlink {
  protected final String text;
  protected final String url;
  protected final String toolTip;

  public Hyperlink(String text, String url, String toolTip) {
    this.text = text;
    this.url = url;
    this.toolTip = toolTip;
  }

  public String getUrl() {
    return url;
  }

  /**
   * Opens the URL with the desktop's mail program or browser, where the desktop supports it.
   * @return true when the URL was handed to the desktop
   */
  public boolean open() {
    if (!Desktop.isDesktopSupported()) return false;
    Desktop desktop = Desktop.getDesktop();
    try {
      URI uri = new URI(url);
      if (url.startsWith("mailto:") && desktop.isSupported(Desktop.Action.MAIL)) desktop.mail(uri);
      else if (!url.startsWith("mailto:") && desktop.isSupported(Desktop.Action.BROWSE)) desktop.browse(uri);
      else return false;
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public String toString() {
    return text;
  }
}
