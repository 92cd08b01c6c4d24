/*
 * Fixed set of vehicle states used by the dispatch code.
 */
package com.tallemex.tranair.dispatch;

public enum VehicleStatus {
    UNKNOWN,
    OFF,
    BUSY,
    CLEAR,
    ASSIGNED,
    ENROUTE,
    LOADED,
    ARRIVE_ORIGIN
}
