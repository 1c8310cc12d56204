package com.lf.commons.unit;

/**
 * Learns of units coming and going.
 */
public interface UnitListener {

  void unitRegistered(Unit unit, String identifier);

  void unitUnregistered(Unit unit, String identifier);
}
