/*
 * Shows the app's update state and its download prompt; both screens render an AgentAppRelease and
 * only report taps back through callbacks. The screen compares the release's versionCode with the
 * installed one, while the prompt assumes the caller already found a newer release. The private
 * notes block is shared by both, so the forced-update warning reads the same on the screen and in
 * the dialog.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The "updates" screen: installed and latest version, the notes of a newer one, Download and Check. */
@Composable
internal fun UpdateScreen(
    installedVersionCode: Long,
    release: AgentAppRelease?,
    busy: Boolean,
    message: String?,
    onCheck: () -> Unit,
    onDownload: (AgentAppRelease) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("App update", color = Color(0xFF0F172A), fontSize = 24.sp, fontWeight = FontWeight.Black)
        InfoLine("Installed", installedVersionCode.toString())
        // With no release yet checked, only the installed line, the message and the Check button
        // show.
        if (release != null) {
            InfoLine("Latest", "${release.versionName} (${release.versionCode})")
            // Only a strictly higher versionCode counts as newer: with 42 installed, release 43
            // shows its notes, while 42 or 41 shows the up-to-date line.
            if (release.versionCode > installedVersionCode) {
                UpdateNotes(release)
            } else {
                Text("The app is up to date.", color = Color(0xFF047857), fontWeight = FontWeight.Bold)
            }
        }
        // The message shows in red whether or not a release is known.
        if (message != null) Text(message, color = Color(0xFFB42318), fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Same test as above, so Download appears only next to the notes of a newer release.
            if (release != null && release.versionCode > installedVersionCode) {
                Button(onClick = { onDownload(release) }, enabled = !busy) { Text("Download") }
            }
            // While busy, both buttons are disabled and Check reads "Checking...".
            OutlinedButton(onClick = onCheck, enabled = !busy) { Text(if (busy) "Checking..." else "Check for update") }
        }
    }
}

/** The prompt for a newer release; Later is not offered when the update is forced. */
@Composable
internal fun UpdatePrompt(
    release: AgentAppRelease,
    busy: Boolean,
    message: String?,
    onDownload: () -> Unit,
    onLater: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = { if (!release.forceUpdate) onLater() },
        title = { Text("Update ${release.versionName} (${release.versionCode})") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                UpdateNotes(release)
                if (message != null) Text(message, color = Color(0xFFB42318), fontWeight = FontWeight.Bold)
            }
        },
        confirmButton = { Button(onClick = onDownload, enabled = !busy) { Text("Download") } },
        dismissButton = if (release.forceUpdate) null else ({ TextButton(onClick = onLater) { Text("Later") } }),
    )
}

/**
 * The warning comes first, then one bullet line per note; an empty notes list adds nothing below
 * it.
 */
@Composable
private fun UpdateNotes(release: AgentAppRelease) {
    if (release.forceUpdate) Text("This update is required.", color = Color(0xFFB42318), fontWeight = FontWeight.Bold)
    release.releaseNotes.forEach { Text("• $it", color = Color(0xFF475569)) }
}
