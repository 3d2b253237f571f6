/*
 * Builds a TV profile page with two cards and a sign-out button. The account card reads the user
 * from AuthViewModel's userInfo flow and the activation code from the view model. The language
 * card saves the chosen code through SettingsManager, applies it with setLocale and recreates the
 * activity. The sign-out button calls viewModel.logout(). Divider, ProfileCard, ProfileInfoItem
 * and LanguageItem are stateless layout helpers that this screen fills in.
 */
package com.talrabex.pro.tv.ui

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Logout
import androidx.compose.material.icons.rounded.RadioButtonChecked
import androidx.compose.material.icons.rounded.RadioButtonUnchecked
import androidx.compose.material.icons.rounded.Translate
import androidx.compose.material.icons.rounded.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import androidx.tv.material3.Text
import com.talrabex.pro.tv.AuthViewModel
import com.talrabex.pro.tv.setLocale
import com.talrabex.pro.tv.ui.theme.accentColor
import com.talrabex.pro.tv.ui.theme.surfaceColor
import com.talrabex.pro.tv.util.SettingsManager
import com.talrabex.pro.tv.util.LocalStrings
import kotlinx.coroutines.launch

/**
 * Full-screen profile page. onBackClick runs only from the round back button in the header. The
 * default viewModel() returns the AuthViewModel held by the nearest ViewModelStoreOwner, so hosts
 * that pass nothing share that owner's instance.
 */
@Composable
fun ProfileScreen(
    onBackClick: () -> Unit,
    viewModel: AuthViewModel = viewModel()
) {
    // Every visible label comes from this composition local, except the literal fallbacks used
    // when user fields are null.
    val strings = LocalStrings.current
    val context = LocalContext.current
    // remember keeps one SettingsManager across recompositions. It is built from the same context
    // that the language handler later casts to Activity.
    val settingsManager = remember { SettingsManager(context) }
    
    // User data from StateFlow
    val currentUser by viewModel.userInfo.collectAsState()
    // This is read once, on first composition. remember has no key, so a code that changes in the
    // view model later is not shown until the screen leaves composition and returns. A null code
    // shows as "N/A".
    val activationCode = remember { viewModel.getActivationCode() ?: "N/A" }
    
    // Language state
    var selectedLang by remember { mutableStateOf(settingsManager.language) }

    // The Column's verticalScroll and the sign-out focus handler share this state, so the handler
    // can read maxValue and scroll to the end.
    val scrollState = rememberScrollState()
    // The scope is tied to this composition. It launches animateScrollTo from the onFocusChanged
    // callback, which is not a suspend context.
    val scope = rememberCoroutineScope()

    val colorScheme = MaterialTheme.colorScheme
    // The helper composables below read MaterialTheme.typography themselves instead of taking it
    // as a parameter.
    val typography = MaterialTheme.typography

    // Deep space background
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    colors = listOf(
                        Color(0xFF1A1A1D),
                        Color.Black
                    ),
                    center = Offset.Unspecified
                )
            )
    ) {
        // Outer padding suits a TV screen, where the edges may be cut off by overscan. The content
        // scrolls, so D-pad focus brings the lower rows and the sign-out button into view.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(horizontal = 64.dp, vertical = 48.dp)
        ) {
            // Header
            Row(
                modifier = Modifier.padding(bottom = 40.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The back button is a 48dp circle. It is faint when idle and turns white with a
                // black arrow when focused. The icon has no content description.
                Surface(
                    onClick = onBackClick,
                    modifier = Modifier.size(48.dp),
                    shape = ClickableSurfaceDefaults.shape(CircleShape),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = Color.White.copy(alpha = 0.05f),
                        focusedContainerColor = Color.White,
                        focusedContentColor = Color.Black
                    )
                ) {
                    // This Box centres the arrow inside the Surface's content area.
                    Box(contentAlignment = Alignment.Center) {
                        Icon(Icons.AutoMirrored.Rounded.ArrowBack, null, modifier = Modifier.size(24.dp))
                    }
                }
                Spacer(Modifier.width(24.dp))
                Column {
                    Text(text = strings.myProfile, style = typography.headlineMedium, fontWeight = FontWeight.Black, color = Color.White)
                    Text(text = strings.manageSubscription, style = typography.bodyMedium, color = Color.White.copy(alpha = 0.5f))
                }
            }

            // Main Layout
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.Top
            ) {
                // Left Column: User Details
                Column(
                    modifier = Modifier.weight(1.2f)
                ) {
                    ProfileCard(
                        title = strings.accountDetails,
                        icon = Icons.Rounded.VerifiedUser
                    ) {
                        // Details Section
                        Column(modifier = Modifier.fillMaxWidth()) {
                            // Each row falls back to a literal when currentUser or its field is
                            // null. For example, a null user shows "Guest", "Standard",
                            // strings.active, "No Expiry" and the remembered code.
                            ProfileInfoItem(strings.username, currentUser?.username ?: "Guest")
                            Divider(color = Color.White.copy(alpha = 0.05f), thickness = 1.dp)
                            // Kotlin's uppercase() is locale-invariant, so "premium" becomes
                            // "PREMIUM" whatever the device language is.
                            ProfileInfoItem(strings.subscriptionType, currentUser?.type?.uppercase() ?: "Standard")
                            Divider(color = Color.White.copy(alpha = 0.05f), thickness = 1.dp)
                            // The status from the player login, shown in green.
                            ProfileInfoItem(strings.status, currentUser?.status ?: strings.active, Color(0xFF4CAF50))
                            Divider(color = Color.White.copy(alpha = 0.05f), thickness = 1.dp)
                            ProfileInfoItem(strings.expiryDate, currentUser?.expiryDate ?: "No Expiry")
                            Divider(color = Color.White.copy(alpha = 0.05f), thickness = 1.dp)
                            ProfileInfoItem(strings.activationCode, activationCode)
                        }
                    }
                }

                // The two columns split the width left after this 40dp gap by weight. Of 1000dp
                // that remains, the left gets 1.2/2.2, about 545dp, and the right gets about
                // 455dp.
                Spacer(Modifier.width(40.dp))

                // Right Column: Settings
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    ProfileCard(
                        title = strings.languageSettings,
                        icon = Icons.Rounded.Translate
                    ) {
                        // Each entry holds the English display name, the code stored and passed to
                        // setLocale, and the label shown on the right of the row.
                        val languages = listOf(
                            Triple("English", "en", "Original"),
                            Triple("Kurdish Sorani", "ku", "کوردی"),
                            Triple("Arabic", "ar", "العربية")
                        )
                        
                        // Order matters. The choice is saved before recreate() because
                        // selectedLang is a plain remember and is lost when the activity is
                        // rebuilt. The new instance then reads its starting value from
                        // settingsManager.language. The cast requires this screen to be
                        // hosted with an Activity as its LocalContext, or it throws.
                        languages.forEach { (name, code, nativeName) ->
                            LanguageItem(
                                language = name,
                                nativeName = nativeName,
                                isSelected = selectedLang == code,
                                onClick = {
                                    selectedLang = code
                                    settingsManager.language = code
                                    // Update app resources before restarting
                                    val activity = context as Activity
                                    setLocale(activity, code)
                                    activity.recreate()
                                }
                            )
                        }
                    }

                    Spacer(Modifier.height(32.dp))

                    // Keyed on viewModel, remember returns the same lambda on every recomposition
                    // until the view model instance changes, so the Surface keeps one stable
                    // onClick.
                    val onLogout = remember(viewModel) { { viewModel.logout() } }
                    // The last item that takes focus: reaching it scrolls to the end, so the
                    // account card's lower rows come into view too.
                    Surface(
                        onClick = onLogout,
                        modifier = Modifier.fillMaxWidth().onFocusChanged { if (it.isFocused) scope.launch { scrollState.animateScrollTo(scrollState.maxValue) } },
                        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(16.dp)),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = accentColor.copy(alpha = 0.1f),
                            contentColor = accentColor,
                            focusedContainerColor = accentColor,
                            focusedContentColor = Color.White
                        ),
                        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f),
                        border = ClickableSurfaceDefaults.border(
                            focusedBorder = Border(
                                border = BorderStroke(2.dp, Color.White),
                                shape = RoundedCornerShape(16.dp)
                            )
                        )
                    ) {
                        Row(
                            modifier = Modifier.padding(20.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // The icon has no content description, so the sign-out text beside it
                            // carries the meaning.
                            Icon(Icons.Rounded.Logout, null, modifier = Modifier.size(24.dp))
                            Spacer(Modifier.width(16.dp))
                            Text(text = strings.signOut, style = typography.labelLarge, fontWeight = FontWeight.Black)
                        }
                    }
                }
            }
        }
    }
}


/**
 * Draws a full-width bar by filling a Box of the given height with the colour. Calls in this
 * package resolve to this local function, because no library Divider is imported.
 */
@Composable
fun Divider(color: Color, thickness: Dp) {
    Box(modifier = Modifier.fillMaxWidth().height(thickness).background(color))
}

/**
 * Draws a rounded, translucent panel with an accent icon and title, then the caller's content. It
 * uses the non-clickable Surface overload, so clicks are handled only by clickable children such
 * as LanguageItem.
 */
@Composable
fun ProfileCard(
    title: String,
    icon: ImageVector,
    content: @Composable ColumnScope.() -> Unit
) {
    // The shape and the border both use a 28dp radius, so the 1dp outline follows the panel's
    // corners. Changing one radius without the other would misalign the outline.
    val shape = RoundedCornerShape(28.dp)
    // An alpha of 0.8 lets the screen's radial gradient show faintly through the card.
    val colors = SurfaceDefaults.colors(
        containerColor = surfaceColor.copy(alpha = 0.8f)
    )
    val border = Border(
        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.05f)),
        shape = RoundedCornerShape(28.dp)
    )

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        colors = colors,
        border = border
    ) {
        // Inside the 32dp padding, the header row comes first, then a 32dp gap, then the content.
        Column(modifier = Modifier.padding(32.dp)) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(icon, null, modifier = Modifier.size(24.dp), tint = accentColor)
                Spacer(Modifier.width(16.dp))
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    letterSpacing = 1.sp
                )
            }
            Spacer(Modifier.height(32.dp))
            // The content lambda runs with this Column as its receiver, so the caller's children
            // stack below the header and can use ColumnScope modifiers.
            content()
        }
    }
}

/**
 * Shows a small dim label above a large value. valueColor defaults to white, and the screen passes
 * green only for the status row.
 */
@Composable
fun ProfileInfoItem(label: String, value: String, valueColor: Color = Color.White) {
    // The 16dp vertical padding on every item, plus the 1dp dividers between them, sets the
    // spacing of the account rows.
    Column(modifier = Modifier.padding(vertical = 16.dp)) {
        Text(text = label, style = MaterialTheme.typography.labelMedium, color = Color.White.copy(alpha = 0.4f), fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        Text(text = value, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold, color = valueColor)
    }
}

/**
 * Shows selection by tinting the container, the content, the radio icon and the native-name text.
 * When the item is focused, the focused colours replace the container and content colours, so a
 * selected item also turns white with black content.
 */
@Composable
fun LanguageItem(
    language: String,
    nativeName: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The padding comes after fillMaxWidth in the modifier chain, so the 6dp gaps sit outside the
    // clickable surface and separate the items. These gaps also give room for the 1.05 focus
    // scale.
    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(16.dp)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (isSelected) accentColor.copy(alpha = 0.15f) else Color.Transparent,
            contentColor = if (isSelected) accentColor else Color.White,
            focusedContainerColor = Color.White,
            focusedContentColor = Color.Black
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f)
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon switches between checked and unchecked radio shapes from isSelected. It has
            // no content description.
            Icon(
                imageVector = if (isSelected) Icons.Rounded.RadioButtonChecked else Icons.Rounded.RadioButtonUnchecked,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            Spacer(Modifier.width(16.dp))
            // weight(1f) takes the remaining width of the row, which pushes the native name to the
            // far end.
            Text(
                text = language,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            // The colour here is set explicitly, so this label keeps its accent or dim colour even
            // when the row is focused and the other content turns black.
            Text(
                text = nativeName,
                style = MaterialTheme.typography.labelSmall,
                color = if (isSelected) accentColor.copy(alpha = 0.7f) else Color.White.copy(alpha = 0.4f)
            )
        }
    }
}
