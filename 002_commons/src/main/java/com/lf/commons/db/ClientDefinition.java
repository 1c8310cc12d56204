package com.lf.commons.db;

import com.lf.commons.framework.Context;
import com.lf.commons.resolve.EnableResolver;

import java.util.Objects;

/**
 * A client: its id, its name and the class that serves it.
 */
public class ClientDefinition {
  protected final String id;
  protected final String name;
  protected final String className;

  /**
   * @param id the client id
   * @param name the client name
   * @param className the class serving the client
   */
  public ClientDefinition(String id, String name, String className) {
    this.id = id;
    this.name = name;
    this.className = className;
  }

  public String getId(String def) {
    return (id != null) ? id : def;
  }

  public String getName(String def) {
    return (name != null) ? name : def;
  }

  public String getClassName(String def) {
    return (className != null) ? className : def;
  }

  /**
   * @return true when the class of the client can be loaded
   */
  public boolean isAvailable() {
    try {
      Class.forName(className);
      return true;
    } catch (Exception | LinkageError e) {
      return false;
    }
  }

  /**
   * @param context the context to validate in
   * @param resolver the resolver to ask, may be null
   * @return null when the client is usable, else the reason
   */
  public String validate(Context context, EnableResolver resolver) {
    if (!isAvailable()) return "Class " + className + " is not available";
    if ((resolver != null) && !resolver.isEnabled(context, this)) return "Client " + id + " is not enabled";
    return null;
  }

  @Override
  public boolean equals(Object obj) {
    return (obj instanceof ClientDefinition) && Objects.equals(id, ((ClientDefinition) obj).id);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(id);
  }
}
