/*
 * Provides a zero-argument callback that does nothing, returns Unit and changes no state.
 */
package com.dalteren.tablet

private object EmptyAction : () -> Unit {
    override operator fun invoke() = Unit
}
