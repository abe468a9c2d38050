/*
 * Four movement kinds, each with a label; only ADJUST and REJECT labels differ in case from their
 * names.
 */
package com.dalteren.tablet

enum class WarehouseMovementKind(val label: String) {
    IN("IN"),
    OUT("OUT"),
    ADJUST("Adjust"),
    REJECT("Reject")
}
