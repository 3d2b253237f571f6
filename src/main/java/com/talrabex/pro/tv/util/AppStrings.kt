/*
 * Holds the app's user-facing text labels as one immutable value with English defaults, so screens
 * read each label as a property and a whole set of labels can be passed around or swapped as a
 * unit.
 */
package com.talrabex.pro.tv.util

/**
 * Every parameter has a default, so AppStrings() with no arguments yields the English set. A set
 * for another language can pass only the labels that differ as named arguments, or call copy on an
 * existing instance, and any label it leaves out keeps its English default. Casing is stored in
 * the value itself and not applied here: liveTv is "Live TV" while liveTvTitle is "LIVE TV", so a
 * caller needing both forms must use both fields. As a data class, two instances are equal only
 * when every label matches, and copy changes just the fields it names.
 */
data class AppStrings(
    val home: String = "Home",
    val liveTv: String = "Live TV",
    val movies: String = "Movies",
    val series: String = "Series",
    val profile: String = "Profile",
    val settings: String = "Settings",
    val trendingMovies: String = "Trending Movies",
    val popularSeries: String = "Popular Series",
    val categories: String = "CATEGORIES",
    val liveNow: String = "Live Now",
    val watching: String = "Watching",
    val live: String = "LIVE",
    val contrast: String = "CONTRAST",

    val activationCode: String = "Activation Code",
    val activateNow: String = "ACTIVATE NOW",
    val needAKey: String = "Need a key? Visit",

    val myProfile: String = "MY PROFILE",
    val accountDetails: String = "Account Details",
    val username: String = "Username",
    val activationKey: String = "Activation Key",
    val expiryDate: String = "Expiry Date",
    val status: String = "Status",
    val languageSettings: String = "Language Settings",
    val signOut: String = "SIGN OUT SESSION",
    val active: String = "Active",
    val premiumAccount: String = "Premium Account",
    val expiresOn: String = "Expires On",

    val cantPlayVideo: String = "CAN'T PLAY VIDEO",
    val retryLoading: String = "RETRY LOADING",
    val back: String = "Back",
    val exitApp: String = "EXIT LunaTv?",
    val exitConfirm: String = "Are you sure you want to end your session?",
    val yesExit: String = "YES, EXIT",
    val cancel: String = "CANCEL",
    val noConnection: String = "NO CONNECTION",
    val checkInternet: String = "Check your internet connection and try again.",
    val retry: String = "RETRY",

    val discoverBest: String = "Discover the world's best cinematic experiences.",
    val exclusiveAccess: String = "Exclusive access to thousands of movies and TV shows.",
    val manageSubscription: String = "Manage your subscription and preferences",
    val unlimitedAccess: String = "Unlimited Access",
    val selectCategory: String = "Select a category to view channels",
    val liveTvTitle: String = "LIVE TV",

    val appPerformance: String = "App Performance",
    val optimizeApp: String = "Optimize app for older or slower devices.",
    val highQuality: String = "High Quality (Standard)",
    val highQualityDesc: String = "Best visual effects, smooth animations, and high-res posters.",
    val highSpeed: String = "High Speed (No Lag)",
    val highSpeedDesc: String = "Disable animations and complex gradients for maximum speed.",
    val playerEngine: String = "Live TV Player Engine",
    val playerEngineDesc: String = "Choose the media engine used for playing live streams.",
    val vodEngine: String = "Movies & Series Player Engine",
    val vodEngineDesc: String = "Choose the media engine for Movies and Series.",
    val vlcRecommended: String = "VLC Player (Recommended)",
    val vlcDesc: String = "Highly compatible, handles most stream formats smoothly.",
    val vlcVodDesc: String = "Highly compatible, handles most movie formats smoothly.",
    val exoPlayer: String = "Original Player (ExoPlayer)",
    val exoDesc: String = "Standard Android engine, optimized for adaptive bitrate streams.",
    val media3Engine: String = "Media3 Engine",
    val media3Desc: String = "Latest generation Android player with improved buffering.",
    val standardAccount: String = "Standard Account",
    val appName: String = "LunaTv",
    val clientLogin: String = "Client Login",
    val enterCodeBelow: String = "Enter your activation code below.",
    val genericError: String = "Invalid code or server error. Please try again.",
    val subscriptionType: String = "Subscription Type",
    val search: String = "Search movies and series",
    val seeAll: String = "See All",
    val lastSeen: String = "Last Seen",
)
