package com.lf.battman.model.battery;

/**
 * The phases of a battery's life, by their codes in the PHASE column. The bundle of this class
 * holds their texts (PHASE_ plus the code) and tooltips (TOOLTIP_ plus the code).
 */
public enum BatteryPhase {
	NEW, DEPLOYED, IDLE, EXHAUSTED, DEFECT, RETOUR, DISPOSED, GIVENAWAY, CUST1, CUST2, CUST3, UNKNOWN, EOL
}
