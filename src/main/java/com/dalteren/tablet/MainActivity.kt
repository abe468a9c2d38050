package com.dalteren.tablet

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/**
 * Owns one PrinterController for the activity's lifetime and passes it down to the Compose UI.
 */
class MainActivity : ComponentActivity() {
    /**
     * lateinit, so reading it before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var printerController: PrinterController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        printerController = PrinterController(this)
        // Bound before setContent so the UI never receives an unbound controller.
        printerController.bind()
        setContent {
            DalteRenTheme {
                DalteRenTabletApp(printerController = printerController)
            }
        }
    }

    override fun onDestroy() {
        // Unbound before super.onDestroy, while the activity is still a valid context.
        printerController.unbind()
        super.onDestroy()
    }
}
