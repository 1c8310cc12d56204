package com.lf.commons.access;

import java.util.Properties;

/**
 * Provides a set of properties.
 */
public interface PropertiesProvider {

  Properties getProperties();
}
