package com.dorvitor.depositcalculator.utils.calculation.input;

/**
 * InputData defaults to FIXED. Reordering the constants changes their ordinals.
 */
public enum RateType {
    FIXED, BASE, DATE
}
