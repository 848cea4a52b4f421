package com.dorvitor.depositcalculator.utils.calculation.input;

/**
 * InputData defaults to DO_NOT_MOVE. Declaration order fixes each constant's ordinal.
 */
public enum MoveCalculationDateType {
    DO_NOT_MOVE, BACK, FORWARD
}
