/*
 * Callable that writes the chosen BusinessKind into the shared kind state, replacing the previous
 * value.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

private class KindSelectionHandler(
    private val kindState: MutableState<BusinessKind>,
) : (BusinessKind) -> Unit {
    override operator fun invoke(nextKind: BusinessKind) {
        kindState.value = nextKind
    }

}
