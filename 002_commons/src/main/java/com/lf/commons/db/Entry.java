package com.lf.commons.db;

import java.util.Objects;

import javax.swing.ImageIcon;

/**
 * An entry of a data source: a code, a display name, an icon and a style. Connector types are
 * entries too, with the connector class name as code.
 */
public class Entry {
  protected final String code;
  protected final String name;
  protected final ImageIcon icon;
  protected final boolean active;
  protected String style = null;

  /**
   * @param code the unique code
   * @param name the display name
   * @param icon the icon, may be null
   * @param active the active flag
   */
  public Entry(String code, String name, ImageIcon icon, boolean active) {
    this.code = code;
    this.name = name;
    this.icon = icon;
    this.active = active;
  }

  public String getCode() {
    return code;
  }

  public String getName() {
    return name;
  }

  public boolean isActive() {
    return active;
  }

  /**
   * @return the CSS style of the entry, may be null
   */
  public String getStyle() {
    return style;
  }

  public void setStyle(String style) {
    this.style = style;
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public boolean equals(Object obj) {
    return (obj instanceof Entry) && Objects.equals(code, ((Entry) obj).code);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(code);
  }
}
