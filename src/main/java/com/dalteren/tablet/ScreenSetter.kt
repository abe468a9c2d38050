/*
 * Callback that passes each screen name to setScreen together with the held screen state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class ScreenSetter(
    private val screen: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String) {

        setScreen(screen,value)

    }

}
