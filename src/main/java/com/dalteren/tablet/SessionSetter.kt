/*
 * Callback that takes a non-null UserSession and passes it to setSession with the held session
 * state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class SessionSetter(
    private val session: MutableState<UserSession?>
) : (UserSession) -> Unit {

    override fun invoke(value: UserSession) {

        setSession(session,value)

    }

}
