package com.lf.commons.plugin;

/**
 * Marks a class as a plugin that can be registered and looked up by its type.
 */
public interface Plugin {
}
