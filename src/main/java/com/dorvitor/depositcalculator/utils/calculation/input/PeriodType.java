package com.dorvitor.depositcalculator.utils.calculation.input;

/**
 * InputData defaults to WHOLE. Reordering the constants changes their ordinals.
 */
public enum PeriodType {
    WHOLE, DAY, WEEK, MONTH, MONTH_LAST_DAY, MONTH_FIRST_DAY, THREE_MONTH, QUARTER, HALF, YEAR, CUSTOM
}
