/*
 * Defines the app's colours as top-level Compose Color constants; the two glass values are white
 * at low alpha, the border at twice the fill's alpha.
 */
package com.talrabex.pro.tv.ui.theme

import androidx.compose.ui.graphics.Color

// The app's red accent.
val accentColor = Color(0xFFE50914)
val accentColorVariant = Color(0xFF8B0000)
val darkBackground = Color(0xFF0A0A0C)
val surfaceColor = Color(0xFF151518)
val glassColor = Color.White.copy(alpha = 0.06f)
val glassBorder = Color.White.copy(alpha = 0.12f)
val errorColor = Color(0xFFCF6679)
val errorRedLight = Color(0xFFFF6B6B)
