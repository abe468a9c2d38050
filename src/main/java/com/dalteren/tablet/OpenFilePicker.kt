package com.dalteren.tablet

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class OpenFilePicker(
    private val filePicker: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
) : () -> Unit {
    override fun invoke() {
        // The wildcard MIME type lets the user pick files of any type.
        filePicker.launch(arrayOf("*/*"))
    }
}
