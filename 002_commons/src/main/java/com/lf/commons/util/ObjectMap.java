package com.lf.commons.util;

import java.util.Hashtable;

/**
 * A table of named objects.
 */
public class ObjectMap extends Hashtable<String, Object> {

  public ObjectMap() {
    super();
  }

  public ObjectMap(int capacity) {
    super(capacity);
  }
}
