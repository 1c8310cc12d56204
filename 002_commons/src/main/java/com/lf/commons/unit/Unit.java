package com.lf.commons.unit;

/**
 * A unit of the application that registers with the unit registry.
 */
public interface Unit {
}
