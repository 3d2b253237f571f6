/*
 * Builds a TV sign-in form where the user types an activation code, submits it to the view model
 * or leaves with the second button. The class receives all of its state from the caller, and
 * `invoke` lays out a scrolling column from it. Edits to the text field write into the shared
 * `code` state. Both the keyboard Done action and the activate button pass that value to
 * `authViewModel.login`. While `isLoading` is true, the field and the activate button are disabled
 * and the button shows a spinner. A non-null `authError` adds an error panel below the field. The
 * private composables at the bottom fill the slots of the field, panel and buttons.
 */
package com.talrabex.pro.tv.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.LiveTv
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Border
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Button
import androidx.tv.material3.Icon
import androidx.tv.material3.LocalContentColor
import androidx.tv.material3.SurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import androidx.tv.material3.Typography

import com.talrabex.pro.tv.AuthViewModel
import com.talrabex.pro.tv.ui.theme.accentColor
import com.talrabex.pro.tv.ui.theme.errorColor
import com.talrabex.pro.tv.util.AppStrings
import com.talrabex.pro.tv.util.LocalStrings

/**
 * Holds everything the form needs as constructor state, so `invoke` reads `isLoading`, `authError`
 * and `code` at composition and redraws when they change. `code` is the only state this class
 * writes. `onAuthSuccess` is called only from the second button, without going through `login`.
 * `keyboardController` may be null, so every use goes through `?.`, and hiding the keyboard is
 * then skipped.
 */
class AuthScreenContent(
    private val typography: Typography,
    private val strings: AppStrings,
    private val keyboardController: SoftwareKeyboardController?,
    private val isLoading: State<Boolean>,
    private val authViewModel: AuthViewModel,
    private val onAuthSuccess: () -> Unit,
    private val code: MutableState<String>,
    private val authError: State<String?>
) {
    /**
     * Lays out the whole form top-down: logo, title, tagline, code field, optional error, then the
     * two buttons. The `scope` parameter is not read here.
     */
    @Composable
    fun invoke(scope: BoxScope) {
        // `verticalScroll` lets the column scroll when its content is taller than the screen, for
        // example once the error panel adds height below the field.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(start = 48.dp, top = 32.dp, end = 48.dp, bottom = 48.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // Draws an 80dp circle with a faint accent fill and a 2dp accent ring, and
            // `AuthLogoIcon` centres a 40dp icon inside it.
            Surface(
                shape = CircleShape,
                colors = SurfaceDefaults.colors(
                    containerColor = accentColor.copy(alpha = 0.10f)
                ),
                border = Border(
                    border = BorderStroke(2.dp, accentColor.copy(alpha = 0.20f))
                ),
                modifier = Modifier.size(80.dp),
                content = { AuthLogoIcon() }
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = "LunaTv",
                style = typography.headlineMedium.copy(
                    color = Color.White,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 2.sp
                )
            )
            // The tagline is upper-cased at display time, so the string in `strings` can keep any
            // casing. The 32dp bottom padding separates it from the field.
            Text(
                text = strings.discoverBest.uppercase(),
                color = accentColor,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.sp,
                style = typography.labelMedium,
                modifier = Modifier.padding(top = 8.dp, bottom = 32.dp)
            )
            OutlinedTextField(
                value = code.value,
                onValueChange = { newValue ->
                    // Codes longer than 12 characters are not accepted
                    if (newValue.length <= 12) {
                        // Only the length is checked, and an over-long value is dropped whole
                        // rather than cut. With 12 characters already entered, typing a 13th
                        // leaves `code` unchanged. Pasting 15 characters into an empty field also
                        // leaves it empty. The Number keyboard type only picks the on-screen
                        // keyboard, so non-digit text is not filtered here.
                        code.value = newValue
                    }
                },
                enabled = !isLoading.value,
                label = { AuthLabel(strings, typography) },
                leadingIcon = { AuthCodeLeadingIcon() },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = {
                    keyboardController?.hide()
                    if (!isLoading.value && code.value.isNotBlank()) {
                        // This uses the same two conditions as the activate button's `enabled`
                        // flag. Pressing Done therefore cannot start a second login while one is
                        // loading, or send a blank code such as three spaces. The keyboard is
                        // hidden whether or not login runs.
                        authViewModel.login(code.value)
                    }
                }),
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                    focusedContainerColor = Color.White.copy(alpha = 0.05f),
                    unfocusedContainerColor = Color.Transparent,
                    focusedBorderColor = accentColor,
                    unfocusedBorderColor = Color.White.copy(alpha = 0.10f)
                ),
                modifier = Modifier.fillMaxWidth()
            )
            // The panel exists only while `authError` holds a message. Setting it back to null
            // removes the panel and the space it took.
            if (authError.value != null) {
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    colors = SurfaceDefaults.colors(
                        containerColor = errorColor.copy(alpha = 0.10f)
                    ),
                    border = Border(
                        border = BorderStroke(1.dp, errorColor.copy(alpha = 0.30f)),
                        shape = RoundedCornerShape(12.dp)
                    ),
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    content = { AuthErrorContent(typography, authError) }
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
            // `onClick` has no guard of its own because `enabled` already requires that nothing is
            // loading and that `code` is not blank. When focused, the button turns white with
            // black content and grows to 1.05×.
            Button(
                onClick = {
                    keyboardController?.hide()
                    authViewModel.login(code.value)
                },
                scale = ButtonDefaults.scale(focusedScale = 1.05f),
                shape = ButtonDefaults.shape(RoundedCornerShape(12.dp)),
                colors = ButtonDefaults.colors(
                    containerColor = accentColor,
                    contentColor = Color.White,
                    focusedContainerColor = Color.White,
                    focusedContentColor = Color.Black
                ),
                enabled = !isLoading.value && !code.value.isBlank(),
                content = { AuthLoginButtonContent(isLoading, strings, typography) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Hides the keyboard and then calls `onAuthSuccess` directly, without calling `login`
            // or looking at `code`. It has no `enabled` flag, so it stays usable while a login is
            // loading.
            Button(
                onClick = {
                    keyboardController?.hide()
                    onAuthSuccess()
                },
                scale = ButtonDefaults.scale(focusedScale = 1.05f),
                shape = ButtonDefaults.shape(RoundedCornerShape(12.dp)),
                colors = ButtonDefaults.colors(
                    containerColor = Color.White.copy(alpha = 0.15f),
                    contentColor = Color.White,
                    focusedContainerColor = Color.White.copy(alpha = 0.25f),
                    focusedContentColor = Color.White
                ),
                content = { AuthCancelButtonContent(typography) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
            )
        }
    }
}

@Composable
private fun AuthLogoIcon() {
    // The Box centres the icon within the circular Surface that holds it.
    Box(contentAlignment = Alignment.Center) {
        Icon(Icons.Rounded.LiveTv, contentDescription = null, tint = accentColor, modifier = Modifier.size(40.dp))
    }
}

@Composable
private fun AuthLabel(strings: AppStrings, typography: Typography) {
    Text(strings.activationCode, style = typography.labelMedium)
}

@Composable
private fun AuthCodeLeadingIcon() {
    Icon(Icons.Rounded.Key, contentDescription = null, tint = accentColor)
}

@Composable
private fun AuthErrorContent(typography: Typography, authError: State<String?>) {
    Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Rounded.ErrorOutline, contentDescription = null, tint = errorColor, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(12.dp))
        // The `?: ""` fallback is needed because the state's type is nullable. In practice the
        // caller only composes this panel while the value is non-null.
        Text(authError.value ?: "", color = errorColor, style = typography.bodySmall)
    }
}

@Composable
private fun RowScope.AuthLoginButtonContent(isLoading: State<Boolean>, strings: AppStrings, typography: Typography) {
    // The spinner takes `LocalContentColor`, so it follows the button's content colour: white when
    // unfocused and black when focused. Its 24dp size fits inside the 56dp-high button.
    if (isLoading.value) {
        CircularProgressIndicator(color = LocalContentColor.current, strokeWidth = 2.dp, modifier = Modifier.size(24.dp))
    } else {
        Text(strings.activateNow, fontWeight = FontWeight.Bold, letterSpacing = 2.sp, style = typography.labelLarge)
    }
}

@Composable
private fun RowScope.AuthCancelButtonContent(typography: Typography) {
    // The label comes from `LocalStrings.current`, not from the `strings` passed to the class.
    Text(LocalStrings.current.cancel, fontWeight = FontWeight.Bold, style = typography.labelLarge)
}
