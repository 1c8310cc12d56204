package com.lf.commons.ui;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Loads images once and keeps them.
 */
public final class ResourceLoader {
  /** the blank icon */
  public static final URL EMPTY_ICON = ResourceLoader.class.getResource("/com/lf/commons/resource/empty_16.png");

  private static final ResourceLoader INSTANCE = new ResourceLoader();

  private final Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

  private ResourceLoader() {
  }

  public static ResourceLoader getInstance() {
    return INSTANCE;
  }

  /**
   * @param url the URL of the image
   * @return the image, loaded on the first request, or null when the URL is invalid
   */
  public synchronized ImageIcon request(String url) {
    ImageIcon icon = icons.get(url);
    if (icon == null) {
      try {
        icon = new ImageIcon(new URL(url));
        icons.put(url, icon);
      } catch (Exception e) {
        return null;
      }
    }
    return icon;
  }

  /**
   * @return the image of the URL
   */
  public static ImageIcon getIcon(String url) {
    return INSTANCE.request(url);
  }
}
