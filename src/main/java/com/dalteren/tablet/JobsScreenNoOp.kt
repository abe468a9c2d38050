/*
 * An action that does nothing, for places that need a no-argument callback.
 */
package com.dalteren.tablet

private object JobsScreenNoOp : () -> Unit {
    override fun invoke() {}
}
