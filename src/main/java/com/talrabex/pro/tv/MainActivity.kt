/*
 * Hosts the app's Compose UI. onCreate sets up Firebase, settings and the saved locale, then
 * provides strings, the settings manager and the performance flag through composition locals.
 * LunaTvNavigationWithLoading shows a spinner while a saved activation code is in use, then
 * LunaTvApp, which keeps a back stack of Screen values in a snapshot list and renders its last
 * entry. Effects keyed on the current screen, a retry counter and the login state push or replace
 * entries for Wi-Fi loss and authentication. A root BackHandler pops the stack or opens an exit
 * dialog. SideNavBar and NavItem form the side menu, which is hidden over playback.
 */
package com.talrabex.pro.tv

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import com.google.firebase.FirebaseApp
import com.talrabex.pro.tv.ui.LocalIsLowPerformance
import com.talrabex.pro.tv.ui.LocalSettingsManager
import com.talrabex.pro.tv.util.SettingsManager
import com.talrabex.pro.tv.util.getStrings
import com.talrabex.pro.tv.util.LocalStrings
import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Tv
import androidx.compose.material.icons.rounded.VideoLibrary
import androidx.compose.material.icons.rounded.WifiOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState
import androidx.tv.material3.Border
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Button
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.OutlinedButton
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import androidx.tv.material3.Text
import com.talrabex.pro.tv.data.Movie
import com.talrabex.pro.tv.data.Series
import com.talrabex.pro.tv.ui.AuthScreen
import com.talrabex.pro.tv.ui.HomeScreen
import com.talrabex.pro.tv.ui.LiveTVScreen
import com.talrabex.pro.tv.ui.MoviesScreen
import com.talrabex.pro.tv.ui.ProfileScreen
import com.talrabex.pro.tv.ui.SeriesDetailScreen
import com.talrabex.pro.tv.ui.SeriesScreen
import com.talrabex.pro.tv.ui.SettingsScreen
import com.talrabex.pro.tv.ui.VideoPlayerScreen
import com.talrabex.pro.tv.ui.theme.accentColor
import com.talrabex.pro.tv.ui.theme.darkBackground
import com.talrabex.pro.tv.ui.theme.surfaceColor
import com.talrabex.pro.tv.util.NetworkUtils
import java.util.Locale
import kotlinx.coroutines.delay

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseApp.initializeApp(this)

        // Initialize settings manager and make sure a performance mode is configured
        val settingsManager = SettingsManager(this)
        settingsManager.ensurePerformanceModeConfigured()

        // Apply saved language setting
        setLocale(this, settingsManager.language)

        // setLocale has already run at this point, so resources read during composition resolve
        // against the saved language.
        setContent {
            val strings = getStrings()
            // remember has no keys, so the flag is read once for the lifetime of this content. A
            // later change to the setting is not seen until the content is recreated.
            val isLowPerformance = remember { settingsManager.isLowPerformanceMode }

            CompositionLocalProvider(
                LocalStrings provides strings,
                LocalSettingsManager provides settingsManager,
                LocalIsLowPerformance provides isLowPerformance
            ) {
                LunaTvNavigationWithLoading()
            }
        }
    }
}

// Helper function to update locale
fun setLocale(activity: Activity, languageCode: String) {
    // Locale(languageCode) treats the code as a language only. setDefault changes the process
    // default, and updateConfiguration writes the locale into this activity's resource
    // configuration.
    val locale = Locale(languageCode)
    Locale.setDefault(locale)
    val resources = activity.resources
    val config = resources.configuration
    config.setLocale(locale)
    resources.updateConfiguration(config, resources.displayMetrics)
}

/**
 * Side menu whose width and border strength follow whether focus is inside it: 100 dp when
 * collapsed and 220 dp when focused. In low performance mode the background is opaque black, and
 * the menu only fades in and out instead of also sliding.
 */
@Composable
fun SideNavBar(
    currentScreen: Screen,
    onNavigate: (Screen) -> Unit,
    isVisible: Boolean
) {
    val strings = LocalStrings.current
    val colorScheme = MaterialTheme.colorScheme
    var navHasFocus by remember { mutableStateOf(false) }
    val lowPerformance = LocalIsLowPerformance.current
    
    // Width expands while the nav bar has focus
    val navWidth by remember(navHasFocus) {
        derivedStateOf {
            if (navHasFocus) 220.dp else 100.dp
        }
    }
    // Low performance mode drops the 0.95 alpha, so the bar draws fully opaque.
    val navBackground by remember(lowPerformance) {
        derivedStateOf {
            if (lowPerformance) {
                Color.Black
            } else {
                Color.Black.copy(alpha = 0.95f)
            }
        }
    }

    // The offset lambdas return -it, the bar's own full width, so it enters from and leaves toward
    // the left edge.
    AnimatedVisibility(
        visible = isVisible,
        enter = if (lowPerformance) fadeIn() else fadeIn() + slideInHorizontally(
            initialOffsetX = { -it }
        ),
        exit = if (lowPerformance) fadeOut() else fadeOut() + slideOutHorizontally(
            targetOffsetX = { -it }
        )
    ) {
        Surface(
            modifier = Modifier
                .fillMaxHeight()
                .width(navWidth)
                .onFocusChanged { navHasFocus = it.hasFocus },
            shape = RectangleShape,
            colors = SurfaceDefaults.colors(
                containerColor = navBackground
            ),
            border = Border(
                border = BorderStroke(1.dp, Color.White.copy(alpha = if (navHasFocus) 0.2f else 0.05f)),
                shape = RectangleShape
            )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { alpha = 1f }
                    .padding(vertical = 48.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Logo in box
                Box(
                    modifier = Modifier.padding(bottom = 48.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = strings.appName,
                        color = accentColor,
                        fontWeight = FontWeight.Black,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleLarge.copy(
                            fontSize = 22.sp,
                            letterSpacing = 2.sp
                        )
                    )
                }

                // Each item is marked selected by the current screen's type, gets the bar's
                // expanded state for its layout and writes its own focus into navHasFocus.
                NavItem(Icons.Rounded.Home, strings.home, currentScreen is Screen.Home, navHasFocus, { navHasFocus = it }) { onNavigate(Screen.Home) }
                Spacer(modifier = Modifier.height(16.dp))
                NavItem(Icons.Rounded.Tv, strings.liveTv, currentScreen is Screen.LiveTV, navHasFocus, { navHasFocus = it }) { onNavigate(Screen.LiveTV) }
                Spacer(modifier = Modifier.height(16.dp))
                NavItem(Icons.Rounded.PlayArrow, strings.movies, currentScreen is Screen.Movies, navHasFocus, { navHasFocus = it }) { onNavigate(Screen.Movies) }
                Spacer(modifier = Modifier.height(16.dp))
                NavItem(Icons.Rounded.VideoLibrary, strings.series, currentScreen is Screen.SeriesPage, navHasFocus, { navHasFocus = it }) { onNavigate(Screen.SeriesPage) }
                Spacer(modifier = Modifier.height(16.dp))
                NavItem(Icons.Rounded.Settings, strings.settings, currentScreen is Screen.Settings, navHasFocus, { navHasFocus = it }) { onNavigate(Screen.Settings) }
                
                // The weighted spacer takes the leftover height, pushing Profile to the bottom of
                // the column.
                Spacer(modifier = Modifier.weight(1f))
                
                NavItem(Icons.Rounded.Person, strings.profile, currentScreen is Screen.Profile, navHasFocus, { navHasFocus = it }) { onNavigate(Screen.Profile) }
            }
        }
    }
}

/**
 * One menu entry. When the bar is expanded, the icon and label sit in a row at 50 dp tall; when
 * collapsed, they are stacked at 60 dp. A selected entry gets a translucent accent background and
 * a heavier label. A focused entry turns white with black content and scales to 1.15.
 */
@Composable
fun NavItem(
    icon: ImageVector,
    label: String,
    isSelected: Boolean,
    isExpanded: Boolean,
    onFocusChanged: (Boolean) -> Unit,
    onClick: () -> Unit
) {
    var isFocused by remember { mutableStateOf(false) }
    
    Surface(
        onClick = onClick,
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .fillMaxWidth()
            .height(if (isExpanded) 50.dp else 60.dp)
            .onFocusChanged { 
                // The focus is kept locally for tinting and is also reported up, so the bar can
                // expand or collapse.
                isFocused = it.isFocused
                onFocusChanged(it.isFocused)
            },
        shape = ClickableSurfaceDefaults.shape(
            shape = RoundedCornerShape(12.dp)
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.15f),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (isSelected) accentColor.copy(alpha = 0.25f) else Color.Transparent,
            contentColor = if (isSelected) Color.White else Color.White.copy(alpha = 0.7f),
            focusedContainerColor = Color.White,
            focusedContentColor = Color.Black
        ),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(2.dp, Color.White),
                shape = RoundedCornerShape(12.dp)
            )
        )
    ) {
        // The expanded layout tints the icon and label black while focused, to stay readable on
        // the white focused container.
        if (isExpanded) {
            Row(
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = if (isFocused) Color.Black else Color.White
                )
                Spacer(modifier = Modifier.width(16.dp))
                Text(
                    text = label,
                    color = if (isFocused) Color.Black else Color.White,
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = if (isSelected) FontWeight.Black else FontWeight.Medium,
                    maxLines = 1
                )
            }
        } else {
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Color.White
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = label,
                    color = Color.White,
                    style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp),
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Root navigator. The shown screen is the last entry of navStack. Back, the side menu, screen
 * callbacks and three effects edit that list, and the when block below maps the top entry to its
 * screen. Movie and series choices for the player are held in local state rather than read from
 * the stack entry. The exit dialog is drawn over the routed content, not pushed onto the stack.
 */
@Composable
fun LunaTvApp() {
    val context = LocalContext.current
    // Inside the same activity, viewModel() returns the instance that LunaTvNavigationWithLoading
    // also obtains, so login state is shared.
    val authViewModel: AuthViewModel = viewModel()
    val isLoggedIn by authViewModel.isLoggedIn.collectAsState()
    
    // Shared LiveTV ViewModel
    val liveTVViewModel: LiveTVViewModel = viewModel()
    // selectedChannel is collected here so the side bar hides while a live channel is selected.
    val selectedChannel by liveTVViewModel.selectedChannel.collectAsState()

    // Navigation Stack
    var showExitDialog by remember { mutableStateOf(false) }
    // The first entry is Auth when Wi-Fi is connected and NoWifi otherwise. remember keeps this
    // list, and everything pushed onto it, across recompositions.
    val navStack = remember { 
        mutableStateListOf<Screen>().apply {
            if (isEmpty()) {
                // Initial state based on Wi-Fi
                if (NetworkUtils.isWifiConnected(context)) add(Screen.Auth) else add(Screen.NoWifi)
            }
        }
    }
    // An empty stack renders Auth.
    val currentScreen = navStack.lastOrNull() ?: Screen.Auth
    
    val view = LocalView.current

    // Focus Requester
    val homeFocusRequester = remember { FocusRequester() }
    
    // Keyboard management
    LaunchedEffect(currentScreen) {
        // Whenever a screen other than Auth becomes current, the soft keyboard is hidden, so a
        // keyboard opened for input does not stay over the next screen.
        if (currentScreen !is Screen.Auth) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    // Route params
    var selectedMovie by remember { mutableStateOf<Movie?>(null) }
    // The player reads these values. Each click sets either the movie or the series and clears the
    // other, so VideoPlayerScreen receives one of them. The season and episode indexes are only
    // written from SeriesDetail.
    var selectedSeries by remember { mutableStateOf<Series?>(null) }
    var selectedSeasonIndex by remember { mutableIntStateOf(0) }
    var selectedEpisodeIndex by remember { mutableIntStateOf(0) }

    // Navigation helpers
    fun navigateTo(screen: Screen) {
        // Pushes without any duplicate check, so repeated clicks can stack the same kind of
        // screen.
        navStack.add(screen)
    }

    fun navigateBack() {
        // At the root, Back opens the exit dialog instead of removing the only entry, so this path
        // never empties the stack.
        if (navStack.size > 1) {
            navStack.removeAt(navStack.lastIndex)
        } else {
            // If we are on the last screen, show custom exit dialog
            showExitDialog = true
        }
    }

    // Root-level back handler: Back on a screen without a handler of its own (Home, Auth, NoWifi,
    // Profile) pops the stack, or opens the exit dialog at the root.
    BackHandler {
        // Order matters. An open dialog is closed first. Otherwise one entry is popped, and at the
        // root the dialog opens, so Back at [Home] asks before leaving.
        if (showExitDialog) {
            showExitDialog = false
        } else if (navStack.size > 1) {
            navStack.removeAt(navStack.lastIndex)
        } else {
            showExitDialog = true
        }
    }

    // Network monitoring
    var retries by remember { mutableIntStateOf(0) }
    LaunchedEffect(currentScreen, retries) {
        // Wi-Fi is checked when the current screen changes or Retry is pressed, not continuously.
        // When the connection drops, NoWifi is pushed on top and the screen underneath is kept.
        val hasWifi = NetworkUtils.isWifiConnected(context)
        if (!hasWifi) {
            if (currentScreen !is Screen.NoWifi) {
                // NoWifi is pushed only when it is not already on top, so repeated checks without
                // Wi-Fi do not stack duplicates.
                navStack.add(Screen.NoWifi)
            }
        } else if (currentScreen is Screen.NoWifi) {
            // When Wi-Fi returns, [Home, NoWifi] pops back to [Home]. If NoWifi is the only entry,
            // as after a start without Wi-Fi, it is replaced with Auth.
            if (navStack.size > 1) {
                navStack.removeAt(navStack.lastIndex)
            } else {
                navStack.clear()
                navStack.add(Screen.Auth)
            }
        }
    }

    // Handle Authentication state
    LaunchedEffect(isLoggedIn) {
        // On every login, categories reload with forceRefresh true. If Auth is anywhere in the
        // stack, the stack is reset to Home alone, so Back cannot return to Auth.
        if (isLoggedIn) {
            liveTVViewModel.loadCategories(true)
            // If we were on Auth, clear Auth from stack and go Home
            if (navStack.any { it is Screen.Auth }) {
                navStack.clear()
                navStack.add(Screen.Home)
            }
        } else if (navStack.isNotEmpty() && navStack.last() !is Screen.Auth && navStack.last() !is Screen.NoWifi) {
            // Navigate to auth if logged out
            navStack.clear()
            // On logout the stack is reset to Auth unless Auth or NoWifi is already on top. A lost
            // connection therefore stays visible. On first composition, logged out with [Auth],
            // nothing changes.
            navStack.add(Screen.Auth)
        }
    }

    // Initial Focus
    LaunchedEffect(showExitDialog) {
        // This runs at start and each time the dialog closes. While the dialog is shown, focus is
        // left to the dialog.
        if (showExitDialog) return@LaunchedEffect
        // The 100 ms wait gives HomeScreen time to attach homeFocusRequester, since requestFocus
        // on an unattached requester throws.
        delay(100)
        
        if (navStack.lastOrNull() is Screen.Home) {
            homeFocusRequester.requestFocus()
        }
    }

    // The bar is shown except on Auth, NoWifi and the player, and it is hidden on LiveTV while a
    // channel is selected. LiveTV with no channel still shows it.
    val showNav = currentScreen !is Screen.Auth && 
                 currentScreen !is Screen.NoWifi && 
                 currentScreen !is Screen.VideoPlayer &&
                 (currentScreen !is Screen.LiveTV || selectedChannel == null)

    Row(
        modifier = Modifier
            .fillMaxSize(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // Persistent side navigation
        SideNavBar(
            currentScreen = currentScreen,
            onNavigate = { screen ->
                // Only navigate if screen is different from the current one
                if (navStack.last() != screen) {
                    // Choosing Home resets the stack to [Home]. From a top-level section, the top
                    // entry is replaced, so [Home, Movies] plus Series gives [Home, SeriesPage],
                    // and from Home itself, [Home] plus LiveTV gives [LiveTV]. From other screens
                    // such as Settings or SeriesDetail, the choice is pushed.
                    if (screen is Screen.Home) {
                        navStack.clear()
                        navStack.add(Screen.Home)
                    } else if (currentScreen is Screen.Home || 
                        currentScreen is Screen.LiveTV || 
                        currentScreen is Screen.Movies || 
                        currentScreen is Screen.SeriesPage) {
                        // Replace the top of stack for top-level sections
                        navStack.removeAt(navStack.lastIndex)
                        navStack.add(screen)
                    } else {
                        navStack.add(screen)
                    }
                }
            },
            isVisible = showNav
        )

        // Main Route Content
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // currentScreen is bound to screen, so the SeriesDetail branch can read
                // screen.series through a smart cast.
                when (val screen = currentScreen) {
                    is Screen.Auth -> {
                        // Success replaces the whole stack with Home, leaving nothing to go back
                        // to.
                        AuthScreen(
                            onAuthSuccess = { 
                                navStack.clear()
                                navStack.add(Screen.Home)
                            },
                            model = authViewModel
                        )
                    }
                    is Screen.Settings -> SettingsScreen(onBackClick = { navigateBack() })
                    is Screen.Home -> HomeScreen(
                        onMovieClick = { 
                            selectedMovie = it
                            selectedSeries = null
                            navigateTo(Screen.VideoPlayer(movie = it)) 
                        },
                        onSeriesClick = { navigateTo(Screen.SeriesDetail(it)) },
                        onSeeAllMovies = { navigateTo(Screen.Movies) },
                        onSeeAllSeries = { navigateTo(Screen.SeriesPage) },
                        homeFocusRequester = homeFocusRequester
                    )
                    is Screen.Profile -> ProfileScreen(onBackClick = { navigateBack() })
                    is Screen.SeriesPage -> SeriesScreen(
                        onSeriesClick = { navigateTo(Screen.SeriesDetail(it)) },
                        onBackClick = { navigateBack() }
                    )
                    is Screen.SeriesDetail -> SeriesDetailScreen(
                        seriesId = screen.series.id,
                        onPlayClick = { series, season, ep ->
                            selectedSeries = series
                            selectedMovie = null
                            selectedSeasonIndex = season
                            selectedEpisodeIndex = ep
                            navigateTo(Screen.VideoPlayer(series = series))
                        },
                        onBackClick = { navigateBack() }
                    )
                    is Screen.Movies -> MoviesScreen(
                        onMovieClick = { 
                            selectedMovie = it
                            selectedSeries = null
                            navigateTo(Screen.VideoPlayer(movie = it)) 
                        },
                        onBackClick = { navigateBack() }
                    )
                    is Screen.LiveTV -> LiveTVScreen(
                        onBackClick = { navigateBack() },
                        viewModel = liveTVViewModel
                    )
                    is Screen.VideoPlayer -> VideoPlayerScreen(
                        movie = selectedMovie,
                        series = selectedSeries,
                        initialSeasonIndex = selectedSeasonIndex,
                        initialEpisodeIndex = selectedEpisodeIndex,
                        onBackClick = { navigateBack() } 
                    )
                    is Screen.NoWifi -> {
                        // Retry only increments the counter. The Wi-Fi effect keyed on it then
                        // checks again and pops NoWifi if a connection is found.
                        NoWifiScreen(onRetry = { retries++ })
                    }
                }
            }

            // Exit Confirmation Dialog
            if (showExitDialog) {
                // The dimmed overlay is focusable and consumes Back key-down events to close the
                // dialog. The BackHandler above handles the same key through the dispatcher.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.85f))
                        .onKeyEvent { event ->
                            if (event.nativeKeyEvent.action == android.view.KeyEvent.ACTION_DOWN &&
                                event.nativeKeyEvent.keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                                showExitDialog = false
                                true
                            } else {
                                false
                            }
                        }
                        .focusable(),
                    contentAlignment = Alignment.Center
                ) {
                    // LocalContext under MainActivity's setContent is the activity itself, which
                    // the cast relies on. Finishing the activity ends the app from the root.
                    ExitConfirmationDialog(
                        onConfirm = { 
                            (context as Activity).finish() 
                        },
                        onDismiss = { showExitDialog = false }
                    )
                }
            }
        }
    }
}

/**
 * Centered confirmation card with a confirm button and a cancel button. The LaunchedEffect keyed
 * on Unit runs once each time the card enters composition. After 200 ms it moves focus to the
 * confirm button, so a remote's OK exits unless the user moves to Cancel.
 */
@Composable
fun ExitConfirmationDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    val strings = LocalStrings.current
    val exitFocusRequester = remember { FocusRequester() }
    
    LaunchedEffect(Unit) {
        delay(200)
        exitFocusRequester.requestFocus()
    }
    
    Surface(
        modifier = Modifier.width(420.dp).wrapContentHeight(),
        shape = RoundedCornerShape(24.dp),
        colors = SurfaceDefaults.colors(
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.95f)
        ),
        border = Border(
            border = BorderStroke(1.dp, Color.White.copy(alpha = 0.1f)),
            shape = RoundedCornerShape(24.dp)
        )
    ) {
        Column(
            modifier = Modifier.padding(40.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                Icons.Rounded.AutoAwesome, 
                contentDescription = null, 
                tint = accentColor, 
                modifier = Modifier.size(64.dp)
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = strings.exitApp, 
                color = Color.White, 
                style = MaterialTheme.typography.headlineSmall, 
                fontWeight = FontWeight.Bold, 
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = strings.exitConfirm, 
                color = Color.White.copy(alpha = 0.6f), 
                style = MaterialTheme.typography.bodyMedium, 
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(32.dp))
            
            Row(
                modifier = Modifier.fillMaxWidth(), 
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Button(
                    onClick = onConfirm, 
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp)
                        .focusRequester(exitFocusRequester),
                    scale = ButtonDefaults.scale(focusedScale = 1.05f),
                    shape = ButtonDefaults.shape(RoundedCornerShape(8.dp)),
                    colors = ButtonDefaults.colors(
                        containerColor = accentColor, 
                        contentColor = Color.White
                    )
                ) { 
                    YesExitLabel(strings) 
                }
                
                OutlinedButton(
                    onClick = onDismiss, 
                    modifier = Modifier.weight(1f).height(48.dp),
                    scale = ButtonDefaults.scale(focusedScale = 1.05f),
                    shape = ButtonDefaults.shape(RoundedCornerShape(8.dp))
                ) { 
                    CancelLabel(strings) 
                }
            }
        }
    }
}

/**
 * Full-screen notice with a retry button. It keeps no state, and pressing the button only calls
 * onRetry.
 */
@Composable
fun NoWifiScreen(onRetry: () -> Unit) {
    val strings = LocalStrings.current
    // The black background fully covers the routed area. Leaving this screen depends on the Wi-Fi
    // check, which runs when the current screen changes or Retry is pressed.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Surface(
                modifier = Modifier.size(100.dp),
                shape = CircleShape,
                colors = SurfaceDefaults.colors(
                    containerColor = accentColor.copy(alpha = 0.1f)
                )
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        Icons.Rounded.WifiOff,
                        contentDescription = null,
                        modifier = Modifier.size(60.dp),
                        tint = accentColor
                    )
                }
            }
            
            Spacer(modifier = Modifier.height(24.dp))
            
            Text(
                text = strings.noConnection,
                style = MaterialTheme.typography.headlineMedium,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                letterSpacing = 1.sp
            )
            
            Spacer(modifier = Modifier.height(12.dp))
            
            Text(
                text = strings.checkInternet,
                style = MaterialTheme.typography.bodyMedium,
                color = Color.White.copy(alpha = 0.5f),
                textAlign = TextAlign.Center,
                lineHeight = 24.sp
            )
            
            Spacer(modifier = Modifier.height(32.dp))
            
            Button(
                onClick = onRetry,
                scale = ButtonDefaults.scale(focusedScale = 1.1f),
                colors = ButtonDefaults.colors(
                    containerColor = accentColor,
                    contentColor = Color.White
                ),
                shape = ButtonDefaults.shape(RoundedCornerShape(8.dp))
            ) {
                Text(strings.retry, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * LunaTvApp under the app's TV theme. While a saved code logs in at start, a loading state shows
 * instead of the activation screen.
 */
@Composable
fun LunaTvNavigationWithLoading() {
    // This viewModel() call and the one in LunaTvApp resolve against the same activity, so both
    // see one AuthViewModel.
    val authViewModel: AuthViewModel = viewModel()
    val isLoading by authViewModel.isLoading.collectAsState()
    // starting is true only when a saved activation code exists. It turns false as soon as
    // isLoading is false, including on the effect's first run if no load is in progress yet.
    // Nothing sets it back to true, so later loads do not bring the spinner back.
    var starting by remember { mutableStateOf(authViewModel.getActivationCode() != null) }
    LaunchedEffect(isLoading) { if (!isLoading) starting = false }

    MaterialTheme(
        colorScheme = darkColorScheme(primary = accentColor, background = darkBackground, surface = surfaceColor)
    ) {
        // While starting, LunaTvApp is not composed at all, so its Auth screen and effects wait
        // until the saved code's login has settled.
        if (starting) {
            Box(Modifier.fillMaxSize().background(darkBackground), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = accentColor)
            }
        } else {
            LunaTvApp()
        }
    }
}
