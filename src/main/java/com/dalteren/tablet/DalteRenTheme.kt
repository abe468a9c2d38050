/*
 * Sets up the app's Material 3 theme. Each text style of the default Typography is copied with
 * only its font family swapped for AppFont. DalteRenTheme then wraps content in MaterialTheme with
 * that typography and a light scheme whose primary colour is overridden. Sizes, weights and line
 * heights stay those of the default styles.
 */
package com.dalteren.tablet

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily

/** The app's one font, res/font/app_font.ttf. */
val AppFont: FontFamily = FontFamily(Font(R.font.app_font))

/**
 * These are the default Material 3 styles that the copies below start from; each copy keeps every
 * field except fontFamily.
 */
private val base = Typography()

private val AppTypography = Typography(
    displayLarge = base.displayLarge.copy(fontFamily = AppFont),
    displayMedium = base.displayMedium.copy(fontFamily = AppFont),
    displaySmall = base.displaySmall.copy(fontFamily = AppFont),
    headlineLarge = base.headlineLarge.copy(fontFamily = AppFont),
    headlineMedium = base.headlineMedium.copy(fontFamily = AppFont),
    headlineSmall = base.headlineSmall.copy(fontFamily = AppFont),
    titleLarge = base.titleLarge.copy(fontFamily = AppFont),
    titleMedium = base.titleMedium.copy(fontFamily = AppFont),
    titleSmall = base.titleSmall.copy(fontFamily = AppFont),
    bodyLarge = base.bodyLarge.copy(fontFamily = AppFont),
    bodyMedium = base.bodyMedium.copy(fontFamily = AppFont),
    bodySmall = base.bodySmall.copy(fontFamily = AppFont),
    labelLarge = base.labelLarge.copy(fontFamily = AppFont),
    labelMedium = base.labelMedium.copy(fontFamily = AppFont),
    labelSmall = base.labelSmall.copy(fontFamily = AppFont),
)

@Composable
fun DalteRenTheme(content: @Composable () -> Unit) {
    // Only primary is set in lightColorScheme; every other colour role keeps the library's light
    // default.
    MaterialTheme(
        colorScheme = lightColorScheme(primary = Color(0xFF1463D9)),
        typography = AppTypography,
        content = content,
    )
}
