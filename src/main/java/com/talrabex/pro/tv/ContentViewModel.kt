/*
 * Holds the TV app's screen state: live channels, movies, series, their categories and selections,
 * a search query, a series detail, a recently watched list, and loading and error flags, each
 * exposed as a read-only StateFlow. Loaders start coroutines in viewModelScope that call
 * ContentRepository, unwrap its Result and write the matching flow. Selecting a category records
 * it first and then reloads that category's items, and item replies are applied only if their
 * category id still equals the current selection. Movie and series lists are sorted newest id
 * first, then filtered by the debounced search query.
 */
package com.talrabex.pro.tv

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.talrabex.pro.tv.data.LiveChannel
import com.talrabex.pro.tv.data.Movie
import com.talrabex.pro.tv.data.Series
import com.talrabex.pro.tv.data.api.ApiService
import com.talrabex.pro.tv.data.api.LiveCategory
import com.talrabex.pro.tv.data.api.SeriesCategory
import com.talrabex.pro.tv.data.api.VodCategory
import com.talrabex.pro.tv.data.repository.ContentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn

class ContentViewModel(application: Application) : AndroidViewModel(application) {
    
    /**
     * Each ViewModel instance builds its own ApiService and repository around the application
     * context.
     */
    private val apiService = ApiService(application)
    private val contentRepository = ContentRepository(application, apiService)

    private val _movies = MutableStateFlow<List<Movie>>(emptyList())
    val movies: StateFlow<List<Movie>> = _movies

    private val _series = MutableStateFlow<List<Series>>(emptyList())
    val series: StateFlow<List<Series>> = _series

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery

    /**
     * Both filtered flows collect this, so a query reaches them only after typing pauses for 300
     * ms, and retyping the same text does not refilter.
     */
    private val debouncedQuery = _searchQuery.debounce(300).distinctUntilChanged()
    /**
     * combine waits until both sources have emitted, and the debounce holds back even the initial
     * empty query for 300 ms, so this stays at its empty initial value until then. After that, a
     * change to either the list or the query recomputes it. With WhileSubscribed(5000) the
     * upstream keeps running for five seconds after the last collector leaves.
     */
    val filteredMovies: StateFlow<List<Movie>> = combine(_movies, debouncedQuery) { list, query ->
        if (query.isBlank()) list else list.filter { 
            // Case-insensitive substring match: the query "star" keeps "Lone Star" and "STARGATE".
            // A blank or all-space query keeps the whole list.
            it.title.contains(query, ignoreCase = true) 
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val filteredSeries: StateFlow<List<Series>> = combine(_series, debouncedQuery) { list, query ->
        if (query.isBlank()) list else list.filter { 
            it.title.contains(query, ignoreCase = true) 
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    private val _vodCategories = MutableStateFlow<List<VodCategory>>(emptyList())
    val vodCategories: StateFlow<List<VodCategory>> = _vodCategories

    private val _selectedVodCategory = MutableStateFlow<VodCategory?>(null)
    val selectedVodCategory: StateFlow<VodCategory?> = _selectedVodCategory

    private val _seriesCategories = MutableStateFlow<List<SeriesCategory>>(emptyList())
    val seriesCategories: StateFlow<List<SeriesCategory>> = _seriesCategories

    private val _selectedSeriesCategory = MutableStateFlow<SeriesCategory?>(null)
    val selectedSeriesCategory: StateFlow<SeriesCategory?> = _selectedSeriesCategory

    private val _liveChannels = MutableStateFlow<List<LiveChannel>>(emptyList())
    val liveChannels: StateFlow<List<LiveChannel>> = _liveChannels

    private val _liveCategories = MutableStateFlow<List<LiveCategory>>(emptyList())
    val liveCategories: StateFlow<List<LiveCategory>> = _liveCategories

    private val _selectedLiveCategory = MutableStateFlow<LiveCategory?>(null)
    val selectedLiveCategory: StateFlow<LiveCategory?> = _selectedLiveCategory

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _selectedSeriesDetail = MutableStateFlow<Series?>(null)
    val selectedSeriesDetail: StateFlow<Series?> = _selectedSeriesDetail

    private val _lastSeen = MutableStateFlow<List<Movie>>(emptyList())
    val lastSeen: StateFlow<List<Movie>> = _lastSeen

    init {
        // The startup loads pass no category id, which equals the null initial selections, so
        // their replies are applied.
        loadDataSequentially()
        loadLastSeen()
    }

    fun loadLastSeen() {
        // Reads synchronously on the caller's thread, with no coroutine.
        _lastSeen.value = contentRepository.getLastSeen()
    }

    fun addToLastSeen(movie: Movie) {
        // Saves first, then rereads, so the flow shows the list as the repository stored it, not
        // merely the movie added.
        contentRepository.saveLastSeen(movie)
        loadLastSeen()
    }

    private fun loadDataSequentially() {
        viewModelScope.launch {
            // Each content type loads its categories, then its items
            launch {
                loadLiveCategories()
                loadLiveChannels()
            }
            
            launch {
                loadVodCategories()
                loadMovies()
            }
            
            launch {
                loadSeriesCategories()
                loadSeries()
            }
        }
    }

    fun loadLiveCategories(forceRefresh: Boolean = false) {
        _errorMessage.value = null
        viewModelScope.launch {
            val result = contentRepository.loadLiveCategories(forceRefresh)
            // Only success is handled: on failure the previous categories stay and errorMessage
            // remains cleared.
            result.onSuccess { cats: List<LiveCategory> -> _liveCategories.value = cats }
        }
    }

    fun loadVodCategories(forceRefresh: Boolean = false) {
        _errorMessage.value = null
        viewModelScope.launch {
            val result = contentRepository.fetchVodCategories(forceRefresh)
            result.onSuccess { cats: List<VodCategory> -> _vodCategories.value = cats }
        }
    }

    fun loadSeriesCategories(forceRefresh: Boolean = false) {
        _errorMessage.value = null
        viewModelScope.launch {
            val result = contentRepository.fetchSeriesCategories(forceRefresh)
            result.onSuccess { cats: List<SeriesCategory> -> _seriesCategories.value = cats }
        }
    }

    fun selectVodCategory(category: VodCategory?) {
        // The selection must change before loading, because the load compares its reply against
        // this value. A null category loads with a null id.
        _selectedVodCategory.value = category
        loadMovies(categoryId = category?.categoryId)
    }

    fun selectSeriesCategory(category: SeriesCategory?) {
        _selectedSeriesCategory.value = category
        loadSeries(categoryId = category?.categoryId)
    }

    fun selectLiveCategory(category: LiveCategory?) {
        _selectedLiveCategory.value = category
        loadLiveChannels(categoryId = category?.categoryId)
    }

    fun onSearchQueryChanged(query: String) {
        _searchQuery.value = query
    }

    fun loadLiveChannels(forceRefresh: Boolean = false, categoryId: String? = null) {
        _isLoading.value = true
        _errorMessage.value = null
        viewModelScope.launch {
            contentRepository.loadLiveChannels(forceRefresh, categoryId).fold(
                onSuccess = {
                    // A reply for a category that is no longer selected is dropped.
                    if (categoryId != _selectedLiveCategory.value?.categoryId) return@fold
                    _liveChannels.value = it
                    _isLoading.value = false
                },
                onFailure = { e: Throwable ->
                    _errorMessage.value = "Live TV Load Error:\n${e.localizedMessage}"
                    _isLoading.value = false
                }
            )
        }
    }

    fun loadMovies(forceRefresh: Boolean = false, categoryId: String? = null) {
        _isLoading.value = true
        _errorMessage.value = null
        viewModelScope.launch {
            contentRepository.loadMovies(forceRefresh, categoryId).fold(
                onSuccess = { list ->
                    // Sort by numeric ID descending off the main thread
                    viewModelScope.launch(Dispatchers.Default) {
                        // Ids that are not numbers count as 0 and sort after every positive id.
                        // Ids "12", "7" and "abc" come out as 12, 7, abc. The sort is stable, so
                        // equal keys keep the repository's order.
                        val sortedList = list.sortedByDescending { it.id.toLongOrNull() ?: 0L }
                        // Switching back to Main puts the selection check and the flow writes on
                        // the same thread as the select calls.
                        withContext(Dispatchers.Main) {
                            // A reply for a category that is no longer selected is dropped.
                            if (categoryId != _selectedVodCategory.value?.categoryId) return@withContext
                            _movies.value = sortedList
                            _isLoading.value = false
                            // Clears again in case another loader set an error while this list was
                            // being sorted.
                            _errorMessage.value = null
                        }
                    }
                },
                onFailure = { e: Throwable ->
                    _errorMessage.value = "Movies Service Error:\n${e.message ?: e.toString()}\n\nPlease check:\n- Internet connection\n- Server availability"
                    _isLoading.value = false
                }
            )
        }
    }

    fun loadSeries(forceRefresh: Boolean = false, categoryId: String? = null) {
        _isLoading.value = true
        _errorMessage.value = null
        viewModelScope.launch {
            contentRepository.loadSeries(forceRefresh, categoryId).fold(
                onSuccess = { list ->
                    viewModelScope.launch(Dispatchers.Default) {
                        // Uses the same newest-first numeric ordering as movies, with non-numeric
                        // ids counted as 0.
                        val sortedList = list.sortedByDescending { it.id.toLongOrNull() ?: 0L }
                        withContext(Dispatchers.Main) {
                            // A sorted list whose category is no longer selected is dropped, as
                            // for movies.
                            if (categoryId != _selectedSeriesCategory.value?.categoryId) return@withContext
                            _series.value = sortedList
                            _isLoading.value = false
                            _errorMessage.value = null
                        }
                    }
                },
                onFailure = { e: Throwable ->
                    _errorMessage.value = "Series Service Error:\n${e.message ?: e.toString()}\n\nPlease check:\n- Internet connection\n- Server availability"
                    _isLoading.value = false
                }
            )
        }
    }

    fun loadSeriesDetail(seriesId: String) {
        // Unlike the list loaders, this does not clear errorMessage first. With overlapping calls,
        // whichever reply arrives last becomes the selected detail.
        _isLoading.value = true
        viewModelScope.launch {
            contentRepository.getSeriesDetail(seriesId).fold(
                onSuccess = {
                    _selectedSeriesDetail.value = it
                    _isLoading.value = false
                },
                onFailure = { 
                    _errorMessage.value = it.message ?: "Failed to load episodes"
                    _isLoading.value = false
                }
            )
        }
    }

    fun clearSeriesDetail() {
        _selectedSeriesDetail.value = null
    }

    fun refreshAll() {
        // Reissues the startup loads without forceRefresh and with a null category id, so item
        // replies are applied only while no category is selected.
        loadDataSequentially()
    }
}
