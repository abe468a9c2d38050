package com.dalteren.tablet

import android.os.Build

/** Signs that the app runs on an Android emulator image, which has no Bluetooth printer to bind. */
fun isProbablyEmulator(): Boolean =
    Build.FINGERPRINT.startsWith("generic") ||
        Build.FINGERPRINT.contains("emulator") ||
        Build.MODEL.contains("Emulator") ||
        Build.MODEL.contains("Android SDK built for") ||
        Build.HARDWARE == "goldfish" ||
        Build.HARDWARE == "ranchu" ||
        Build.PRODUCT.startsWith("sdk_gphone")
