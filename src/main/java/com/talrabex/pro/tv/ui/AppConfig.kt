package com.talrabex.pro.tv.ui

object AppConfig {
    // Logo text above the activation form.
    const val ACCENT_TEXT = "LUNATV"
    // Where a client learns how to get a code; shown as text only.
    const val CLIENT_INSTRUCTION_URL = "lunatv.example/activate"
}
