/*
 * Manages sign-in for the app in two stages: the activation code is checked first, then the player
 * login runs, and the results are published through state flows for the UI to observe. A
 * successful manual activation stores the code in shared preferences. When the view model is
 * created, it reads that stored code and signs in again by itself. After a successful login, live,
 * movie and series content is pre-fetched through ContentRepository in a staggered order. Logout
 * clears the in-memory state and the repository cache.
 */
package com.talrabex.pro.tv

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.talrabex.pro.tv.data.api.ApiService
import com.talrabex.pro.tv.data.api.UserInfo
import com.talrabex.pro.tv.data.repository.ContentRepository

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AuthViewModel(application: Application) : AndroidViewModel(application) {
    private val apiService = ApiService(application)
    private val contentRepository = ContentRepository(application, apiService)
    private val prefs = application.getSharedPreferences("LunaTv_Auth", Context.MODE_PRIVATE)
    val PREF_KEY_CODE = "activation_code"

    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn

    private val _authError = MutableStateFlow<String?>(null)
    val authError: StateFlow<String?> = _authError

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _userInfo = MutableStateFlow<UserInfo?>(null)
    val userInfo: StateFlow<UserInfo?> = _userInfo

    /**
     * This block must stay below the state fields, because login writes to them; if it ran before
     * they were initialized, those writes would hit null fields.
     */
    init {
        val savedCode = prefs.getString(PREF_KEY_CODE, null)
        if (!savedCode.isNullOrEmpty()) {
            login(savedCode, isAutoLogin = true)
        }
    }
    
    /**
     * Returns the stored code, or null if no code has been saved.
     */
    fun getActivationCode() = prefs.getString(PREF_KEY_CODE, null)

    fun login(code: String, isAutoLogin: Boolean = false) {
        // Clears any earlier error and raises the loading flag before the coroutine starts, so the
        // UI shows the new attempt at once.
        _authError.value = null
        _isLoading.value = true
        viewModelScope.launch {
            try {
                // Step 1: Activation check
                val activationResult = apiService.authenticate(code)
                if (activationResult.isSuccess) {
                    if (!isAutoLogin) {
                        // Only manual logins save the code, since an automatic login is already
                        // using the stored one.
                        prefs.edit().putString(PREF_KEY_CODE, code).apply()
                    }
                    
                    // Step 2: Player login
                    val loginResult = apiService.login()
                    if (loginResult.isSuccess) {
                        val loginResp = loginResult.getOrThrow()
                        _userInfo.value = loginResp.userInfo
                        _isLoggedIn.value = true
                        _isLoading.value = false
                        
                        // Sequential pre-fetch:
                        // 1. Live first
                        viewModelScope.launch {
                            // Each load function starts its own coroutine and returns at once, so
                            // the delays count from when the previous fetch started, not from when
                            // it finished: movies start about 10 s and series about 20 s after
                            // login succeeds.
                            loadLiveChannels()
                            
                            // 2. Movies after 10s
                            delay(10000)
                            loadMovies()
                            
                            // 3. Series after another 10s
                            delay(10000)
                            loadSeries()
                        }
                    } else {
                        val loginError = loginResult.exceptionOrNull()?.localizedMessage
                        _authError.value = "Player Login Failed:\n$loginError"
                        _isLoading.value = false
                    }
                } else {
                    val activationError = activationResult.exceptionOrNull()?.localizedMessage
                    _authError.value = "Activation Error:\n$activationError"
                    _isLoading.value = false
                    if (isAutoLogin) {
                        // The stored code is removed only when activation rejects it during an
                        // automatic login; a failed player login or a thrown exception keeps it.
                        prefs.edit().remove(PREF_KEY_CODE).apply()
                    }
                }
            } catch (e: Exception) {
                // Falls back to a generic text when the exception carries no message.
                _authError.value = e.message ?: "An error occurred"
                _isLoading.value = false
            }
        }
    }

    private fun loadLiveChannels() {
        viewModelScope.launch {
            contentRepository.loadLiveCategories(true)
            contentRepository.loadLiveChannels(true, null)
        }
    }

    private fun loadMovies() {
        viewModelScope.launch {
            contentRepository.fetchVodCategories(true)
            contentRepository.loadMovies(true, null)
        }
    }

    private fun loadSeries() {
        viewModelScope.launch {
            contentRepository.fetchSeriesCategories(true)
            contentRepository.loadSeries(true, null)
        }
    }

    fun clearError() {
        _authError.value = null
    }

    fun logout() {
        _isLoggedIn.value = false
        _userInfo.value = null
        // The saved activation code is left in preferences, so a newly created instance signs in
        // again automatically.
        contentRepository.clearCache()
    }
}
