/*
 * Describes one downloadable app release, with its version, file, size, notes and a flag that
 * forces the update.
 */
package com.dalteren.tablet

data class AgentAppRelease(
    val versionCode: Long,
    val versionName: String,
    val fileName: String,
    val forceUpdate: Boolean,
    val releaseNotes: List<String>,
    val sizeBytes: Long,
    val sha256: String?,
    val updatedAt: String?,
    val downloadUrl: String
)
