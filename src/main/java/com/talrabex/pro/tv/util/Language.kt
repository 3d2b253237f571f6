/*
 * Defines three selectable languages, each carrying a two-letter code string.
 */
package com.talrabex.pro.tv.util

enum class Language(val code: String) {
    English("en"), Kurdish("ku"), Arabic("ar")
}
