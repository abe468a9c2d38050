/*
 * A shared do-nothing callback for slots that require a no-argument action.
 */
package com.dalteren.tablet

private object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
