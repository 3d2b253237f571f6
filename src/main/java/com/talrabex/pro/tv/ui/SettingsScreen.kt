package com.talrabex.pro.tv.ui

import androidx.compose.runtime.Composable
import androidx.tv.material3.Text

@Composable
fun SettingsScreen(onBackClick: () -> Unit) {
    Text("SettingsScreen")
}
