/*
 * XORs each character with the key character at the same index modulo the key length, so applying
 * the same key again restores the input.
 */
package com.talrabex.pro.tv.util

object XorEncryption {
    private const val XOR_KEY = "XOR_KEY_PLACEHOLDER"

    fun encrypt(message: String): String {
        val keyBytes = XOR_KEY.toCharArray()
        val messageBytes = message.toCharArray()
        val result = CharArray(messageBytes.size)
        for (i in messageBytes.indices) {
            result[i] = (messageBytes[i].code xor keyBytes[i % keyBytes.size].code).toChar()
        }
        return String(result)
    }

    fun decrypt(data: ByteArray): String {
        val keyBytes = XOR_KEY.toCharArray()
        val result = CharArray(data.size)
        for (i in data.indices) {
            // Masking with 0xFF reads each byte as 0..255, so the byte -1 becomes 255 before the
            // XOR.
            result[i] = ((data[i].toInt() and 0xFF) xor keyBytes[i % keyBytes.size].code).toChar()
        }
        return String(result)
    }
}
