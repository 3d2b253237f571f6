/*
 * Holds the live TV screen's state as read-only StateFlows over private mutable flows and fills
 * them from ContentRepository in viewModelScope coroutines. Creating the view model starts a
 * category load. Selecting a category loads its channels. Selecting a channel clears the programme
 * title and, when the channel has an EPG id, fetches a short EPG and keeps its first title. Before
 * a reply is applied, it is checked against the current selection, so a late reply does not
 * overwrite a newer choice. Channel stepping wraps around the loaded list.
 */
package com.talrabex.pro.tv

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.talrabex.pro.tv.data.LiveChannel
import com.talrabex.pro.tv.data.api.ApiService
import com.talrabex.pro.tv.data.api.LiveCategory
import com.talrabex.pro.tv.data.repository.ContentRepository
import com.talrabex.pro.tv.util.SettingsManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LiveTVViewModel(application: Application) : AndroidViewModel(application) {
    private val apiService = ApiService(application)
    private val repository = ContentRepository(application, apiService)
    private val settingsManager = SettingsManager(application)

    private val _channels = MutableStateFlow<List<LiveChannel>>(emptyList())
    val channels: StateFlow<List<LiveChannel>> = _channels

    private val _categories = MutableStateFlow<List<LiveCategory>>(emptyList())
    val categories: StateFlow<List<LiveCategory>> = _categories

    private val _selectedCategory = MutableStateFlow<LiveCategory?>(null)
    val selectedCategory: StateFlow<LiveCategory?> = _selectedCategory

    private val _selectedChannel = MutableStateFlow<LiveChannel?>(null)
    val selectedChannel: StateFlow<LiveChannel?> = _selectedChannel

    private val _currentEpg = MutableStateFlow<String?>(null)
    val currentEpg: StateFlow<String?> = _currentEpg

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _contrast = MutableStateFlow(1f)
    val contrast: StateFlow<Float> = _contrast

    private val _didRestoreChannel = MutableStateFlow(false)
    val didRestoreChannel: StateFlow<Boolean> = _didRestoreChannel

    fun clearDidRestoreChannel() {
        _didRestoreChannel.value = false
    }

    fun setContrast(value: Float) {
        // Clamps into 0.5..2.0: 2.5 is stored as 2.0 and 0.3 as 0.5.
        _contrast.value = value.coerceIn(0.5f, 2.0f)
    }

    fun adjustContrast(delta: Float) {
        // Goes through setContrast so that repeated steps cannot leave the range. For example,
        // from 1.9 a +0.2 step gives 2.1, which is stored as 2.0.
        setContrast(_contrast.value + delta)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block sits
     * after every flow above. Placed before them, loadCategories would find those flows still
     * null.
     */
    init {
        loadCategories()
    }

    fun loadCategories(forceRefresh: Boolean = false) {
        // The loading flag and the cleared error are set before the coroutine starts, so observers
        // see the load begin at once. Both outcomes below set the flag back to false, and a
        // failure with no message gets a fixed text.
        _isLoading.value = true
        _errorMessage.value = null

        viewModelScope.launch {
            repository.loadLiveCategories(forceRefresh)
                .onSuccess { categories ->
                    _categories.value = categories
                    _isLoading.value = false
                }
                .onFailure { error ->
                    _errorMessage.value = error.message ?: "Failed to load categories"
                    _isLoading.value = false
                }
        }
    }

    fun selectCategory(category: LiveCategory?) {
        _selectedCategory.value = category
        if (category != null) {
            // The old channel list stays visible until the reply for this id arrives.
            loadChannels(categoryId = category.categoryId)
        } else {
            // No repository call is made here. The list, the selected channel and the programme
            // title are cleared at once.
            _channels.value = emptyList()
            _selectedChannel.value = null
            _currentEpg.value = null
        }
    }

    fun loadChannels(forceRefresh: Boolean = false, categoryId: String? = null, autoSelect: Boolean = false) {
        _isLoading.value = true
        _errorMessage.value = null

        viewModelScope.launch {
            repository.loadLiveChannels(forceRefresh, categoryId)
                .onSuccess { channels ->
                    // A reply for a category that is no longer selected is dropped.
                    if (categoryId != _selectedCategory.value?.categoryId) return@onSuccess
                    // Because null equals null, a reply for categoryId null is applied only while
                    // no category is selected.
                    _channels.value = channels
                    // With autoSelect, the first channel of a non-empty reply is selected, which
                    // also starts its EPG fetch.
                    if (autoSelect && channels.isNotEmpty()) {
                        selectChannel(channels.first())
                    }
                    _isLoading.value = false
                }
                .onFailure { error ->
                    _errorMessage.value = error.message ?: "Failed to load channels"
                    _isLoading.value = false
                }
        }
    }

    fun selectChannel(channel: LiveChannel) {
        _selectedChannel.value = channel
        // The previous channel's title is cleared first, so it never shows against the new
        // channel. It stays null if the fetch fails or returns nothing.
        _currentEpg.value = null

        // Load EPG if available
        if (!channel.epgChannelId.isNullOrBlank()) {
            viewModelScope.launch {
                // The request is made with channel.id. epgChannelId only decides whether to ask.
                repository.getShortEpg(channel.id)
                    .onSuccess { epgList ->
                        // Only while this channel is still the selected one.
                        if (epgList.isNotEmpty() && _selectedChannel.value == channel) {
                            _currentEpg.value = epgList.first().title
                        }
                    }
            }
        }
    }

    fun nextChannel() {
        val channelList = _channels.value
        if (channelList.isEmpty()) return
        val current = _selectedChannel.value
        // Matching is by id. With no selection, current is null, nothing matches and index is -1,
        // so the first channel is chosen.
        val index = channelList.indexOfFirst { it.id == current?.id }
        if (index == -1) {
            selectChannel(channelList.first())
        } else {
            // Wraps around: in a list of 4, index 3 moves to (3 + 1) % 4 = 0.
            val nextIndex = (index + 1) % channelList.size
            selectChannel(channelList[nextIndex])
        }
    }

    fun previousChannel() {
        val channelList = _channels.value
        if (channelList.isEmpty()) return
        val current = _selectedChannel.value
        val index = channelList.indexOfFirst { it.id == current?.id }
        if (index == -1) {
            selectChannel(channelList.last())
        } else {
            // Wraps backwards: index 0 moves to size - 1, which is 3 in a list of 4.
            val prevIndex = if (index <= 0) channelList.size - 1 else index - 1
            selectChannel(channelList[prevIndex])
        }
    }

    fun clearCategory() {
        _selectedCategory.value = null
        _channels.value = emptyList()
        _selectedChannel.value = null
    }

    fun refreshChannels() {
        val category = _selectedCategory.value
        // With no category selected, nothing is reloaded. autoSelect stays false, so the selected
        // channel is kept.
        if (category != null) {
            loadChannels(forceRefresh = true, categoryId = category.categoryId)
        }
    }

}
