/*
 * Draws the sign-in card: an email field, a password field whose masking follows a third state, a
 * Log in button and an optional red message line. The screen keeps no state of its own. Each
 * field's change handler and the visibility toggle are built from the MutableState they update.
 * The button's handler is built from onLogin plus the email and password states, so the caller
 * owns all input and decides what a login does. While loading is true the button is disabled and
 * reads Signing in..., so a second submit can't start while one runs.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The login form; the message (a server error or the restriction text) shows under it. */
@Composable
internal fun LoginScreen(
    email: MutableState<String>,
    password: MutableState<String>,
    passwordVisible: MutableState<Boolean>,
    loading: Boolean,
    message: String?,
    onLogin: (String, String) -> Unit,
) {
    // The card is centred on the full screen and capped at 460 dp wide. On a wide tablet it stays
    // a narrow form; on a phone it fills the width minus the 24 dp padding.
    Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Card(
            modifier = Modifier.widthIn(max = 460.dp).fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
        ) {
            Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Sign in", color = Color(0xFF0F172A), fontSize = 26.sp, fontWeight = FontWeight.Black)
                OutlinedTextField(
                    value = email.value,
                    onValueChange = LoginEmailChange(email),
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    label = { Text("Email") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, autoCorrect = false),
                )
                // Masking is chosen again on each recomposition from passwordVisible, so the
                // trailing button only has to flip that state for the field to switch between dots
                // and plain text.
                OutlinedTextField(
                    value = password.value,
                    onValueChange = LoginPasswordChange(password),
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    label = { Text("Password") },
                    visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, autoCorrect = false),
                    trailingIcon = { PasswordToggleButton(LoginPasswordVisibilityToggle(passwordVisible), passwordVisible.value) },
                )
                // Disabled while loading, so a tap during a running sign-in is ignored rather than
                // queued.
                Button(
                    onClick = LoginSubmit(onLogin, email, password),
                    enabled = !loading,
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    shape = RoundedCornerShape(16.dp),
                ) {
                    Text(if (loading) "Signing in..." else "Log in", fontWeight = FontWeight.Black)
                }
                // Null hides the line entirely. An empty string still renders an empty Text, which
                // takes its 12 dp of column spacing.
                if (message != null) {
                    Text(message, color = Color(0xFFB42318), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
