/*
 * Wraps openBluetoothSettings with a fixed Context as a no-argument callback.
 */
package com.dalteren.tablet

import android.content.Context

internal class OpenBluetoothSettingsAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        openBluetoothSettings(context)
    }
}
