/*
 * Shows an activation form: the user types a code, and either the keyboard's Done action or the
 * button passes it, trimmed, to the view model's login. The screen observes three model flows
 * (error, logged-in and loading) and redraws on each change. Typing clears any pending error, a
 * non-null error shows one generic message, and loading swaps the button label for a spinner and
 * disables the button. When logged-in becomes true, the soft keyboard is hidden and the success
 * callback runs. In low-performance mode the background gradient is skipped and the card gets an
 * opaque surface color instead of the glass color.
 */
package com.talrabex.pro.tv.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Border
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.LocalContentColor
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import androidx.tv.material3.Typography

import com.talrabex.pro.tv.AuthViewModel
import com.talrabex.pro.tv.ui.theme.accentColor
import com.talrabex.pro.tv.ui.theme.darkBackground
import com.talrabex.pro.tv.ui.theme.errorRedLight
import com.talrabex.pro.tv.ui.theme.glassBorder
import com.talrabex.pro.tv.ui.theme.glassColor
import com.talrabex.pro.tv.ui.theme.surfaceColor
import com.talrabex.pro.tv.util.LocalStrings

/**
 * Leaves the screen only through onAuthSuccess, which is called from the logged-in effect below
 * and never directly by a click or the Done action.
 */
@Composable
fun AuthScreen(
    onAuthSuccess: () -> Unit,
    model: AuthViewModel = viewModel()
) {
    val strings   = LocalStrings.current
    // The typed code lives only in this composition. The model sees it only when login is called,
    // and then trimmed, so " 1234 " is sent as "1234".
    var code      by remember { mutableStateOf("") }
    // Only whether the error is null matters here; its value is never shown, because the message
    // below is always the same generic string.
    val error     by model.authError.collectAsState()
    val loggedIn  by model.isLoggedIn.collectAsState()
    val loading   by model.isLoading.collectAsState()
    val low       = LocalIsLowPerformance.current
    val type      = MaterialTheme.typography
    val keyboard  = LocalSoftwareKeyboardController.current

    // Keyed on loggedIn, so it runs at first composition and again each time the value flips. If
    // the model already reports logged in on entry, success fires at once; a change back to false
    // does nothing. A null keyboard controller just skips the hide.
    LaunchedEffect(loggedIn) { if (loggedIn) { keyboard?.hide(); onAuthSuccess() } }

    Box(
        Modifier.fillMaxSize().background(darkBackground),
        contentAlignment = Alignment.Center
    ) {
        // Background gradient
        if (!low) {
            // The gradient is centred on the top-left corner, with offset and radius in pixels:
            // accent at 15% alpha fading to transparent over 1500 px. It is drawn under the card
            // and only when not in low-performance mode.
            Box(
                Modifier.fillMaxSize().background(
                    Brush.radialGradient(
                        listOf(accentColor.copy(alpha = 0.15f), Color.Transparent),
                        center = Offset(0f, 0f),
                        radius = 1500f
                    )
                )
            )
        }

        // Width is applied before padding, so the 24 dp padding is taken out of the 520 dp rather
        // than added to it. The container color switches on the same low-performance flag as the
        // gradient.
        Surface(
            modifier = Modifier.width(520.dp).padding(24.dp),
            shape = RoundedCornerShape(32.dp),
            colors = SurfaceDefaults.colors(containerColor = if(low) surfaceColor else glassColor),
            border = Border(BorderStroke(1.dp, glassBorder), shape = RoundedCornerShape(32.dp))
        ) {
            Column(Modifier.padding(48.dp)) {

                // Logo Section
                Box(
                    Modifier.fillMaxWidth().padding(bottom = 32.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        AppConfig.ACCENT_TEXT,
                        color = accentColor,
                        style = type.titleLarge.copy(letterSpacing = 12.sp, fontWeight = FontWeight.Bold)
                    )
                }

                Text(
                    strings.clientLogin,
                    color = Color.White,
                    style = type.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                    modifier = Modifier.padding(bottom = 8.dp)
                )

                Text(
                    strings.enterCodeBelow,
                    color = Color.White.copy(alpha = 0.6f),
                    style = type.bodyMedium,
                    modifier = Modifier.padding(bottom = 32.dp)
                )

                // Input Field
                CodeInput(
                    value       = code,
                    onValueChange = { code = it; model.clearError() },
                    placeholder = {
                        Text(
                            strings.activationCode.uppercase(),
                            color = Color.White.copy(alpha = 0.4f),
                            style = type.labelSmall
                        )
                    },
                    accentColor = accentColor,
                    type        = type,
                    onDone      = { model.login(code.trim()) }
                )

                // Appears as soon as the model reports any error and disappears on the next
                // keystroke, since onValueChange calls clearError.
                if (error != null) {
                    Text(
                        strings.genericError,
                        color = errorRedLight,
                        style = type.bodySmall,
                        modifier = Modifier.padding(top = 12.dp)
                    )
                }

                Spacer(Modifier.height(40.dp))

                // Enabled only when the code has a non-whitespace character, so "   " keeps it
                // disabled. PrimaryButton also disables it while loading, which blocks a second
                // login during a pending one.
                PrimaryButton(
                    text     = strings.activateNow,
                    loading  = loading,
                    enabled  = code.isNotBlank(),
                    onClick  = { model.login(code.trim()) }
                )

                Spacer(Modifier.height(32.dp))

                // Instruction link
                Text(
                    text = AppConfig.CLIENT_INSTRUCTION_URL,
                    color = accentColor.copy(alpha = 0.8f),
                    style = type.labelSmall,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
            }
        }
    }
}

/**
 * The activation code field. The keyboard's Done action calls onDone.
 */
@Composable
fun CodeInput(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: @Composable () -> Unit,
    accentColor: Color,
    type: Typography,
    onDone: () -> Unit
) {
    // The number keyboard type only asks the IME for digits; the value is not filtered, so
    // whatever onValueChange receives is passed straight to the caller. The Done action runs
    // onDone and does not change the text itself.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        placeholder = placeholder,
        textStyle = type.titleMedium.copy(letterSpacing = 4.sp),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { onDone() }),
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            focusedBorderColor = accentColor,
            unfocusedBorderColor = Color.White.copy(alpha = 0.10f),
            cursorColor = accentColor
        ),
        modifier = Modifier.fillMaxWidth()
    )
}

/**
 * Full-width accent button; while loading it shows a spinner instead of its text and does not click.
 */
@Composable
fun PrimaryButton(
    text: String,
    loading: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // Clicks are blocked whenever loading, even if the caller passes enabled = true. On focus the
    // colors invert to a white container with black content, and the button grows to 105%.
    Button(
        onClick = onClick,
        enabled = enabled && !loading,
        shape = ButtonDefaults.shape(RoundedCornerShape(12.dp)),
        scale = ButtonDefaults.scale(focusedScale = 1.05f),
        colors = ButtonDefaults.colors(
            containerColor = accentColor,
            contentColor = Color.White,
            focusedContainerColor = Color.White,
            focusedContentColor = Color.Black
        ),
        modifier = Modifier.fillMaxWidth().height(56.dp)
    ) {
        if (loading) {
            // Takes the button's current content color, so the spinner is white when unfocused and
            // black when focused, matching the label it replaces.
            CircularProgressIndicator(color = LocalContentColor.current, strokeWidth = 2.dp, modifier = Modifier.size(24.dp))
        } else {
            // Fully qualified because the Compose material3 Text is also imported, and the bare
            // name would resolve to that one.
            androidx.tv.material3.Text(text, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
        }
    }
}
