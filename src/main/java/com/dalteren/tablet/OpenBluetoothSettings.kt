package com.dalteren.tablet

import android.content.Context
import android.content.Intent
import android.provider.Settings

/** Opens the system Bluetooth settings, where printers are paired; a device without that screen does nothing. */
fun openBluetoothSettings(context: Context) {
    // Any exception from startActivity, such as no activity for this intent, is dropped here.
    runCatching { context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS)) }
}
