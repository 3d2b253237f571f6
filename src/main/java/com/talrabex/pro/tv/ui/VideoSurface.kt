package com.talrabex.pro.tv.ui

import android.net.Uri
import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.talrabex.pro.tv.util.SettingsManager
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

/**
 * Plays url full size with the engine SettingsManager names (VLC, ExoPlayer or Media3) on a
 * SurfaceView, whose picture follows contrast (1 = unchanged). onPlaying reports that playback
 * started, onError that it failed; a new retry value starts it again.
 */
@Composable
fun VideoSurface(
    url: String,
    engine: String,
    onPlaying: () -> Unit,
    onError: () -> Unit,
    modifier: Modifier = Modifier,
    contrast: Float = 1f,
    retry: Int = 0
) {
    val context = LocalContext.current
    val view = remember { SurfaceView(context) }
    val playing by rememberUpdatedState(onPlaying)
    val failed by rememberUpdatedState(onError)

    DisposableEffect(url, engine, retry) {
        val release: () -> Unit = when (engine) {
            SettingsManager.PLAYER_TYPE_EXO -> {
                val player = com.google.android.exoplayer2.ExoPlayer.Builder(context).build()
                player.addListener(object : com.google.android.exoplayer2.Player.Listener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) { if (isPlaying) playing() }
                    override fun onPlayerError(error: com.google.android.exoplayer2.PlaybackException) = failed()
                })
                player.setVideoSurfaceView(view)
                player.setMediaItem(com.google.android.exoplayer2.MediaItem.fromUri(url))
                player.prepare()
                player.playWhenReady = true
                { player.release() }
            }
            SettingsManager.PLAYER_TYPE_MEDIA3 -> {
                val player = androidx.media3.exoplayer.ExoPlayer.Builder(context).build()
                player.addListener(object : androidx.media3.common.Player.Listener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) { if (isPlaying) playing() }
                    override fun onPlayerError(error: androidx.media3.common.PlaybackException) = failed()
                })
                player.setVideoSurfaceView(view)
                player.setMediaItem(androidx.media3.common.MediaItem.fromUri(url))
                player.prepare()
                player.playWhenReady = true
                { player.release() }
            }
            else -> try {
                // LibVLC ends the process when its native libraries do not load, so they are loaded
                // here first, where a failure shows the error screen instead.
                listOf("c++_shared", "vlc", "vlcjni").forEach(System::loadLibrary)
                val vlc = LibVLC(context, arrayListOf("--network-caching=1500"))
                val player = MediaPlayer(vlc)
                player.vlcVout.setVideoView(view)
                player.vlcVout.attachViews()
                player.setEventListener { event ->
                    when (event.type) {
                        MediaPlayer.Event.Playing -> playing()
                        MediaPlayer.Event.EncounteredError -> failed()
                    }
                }
                Media(vlc, Uri.parse(url)).also { player.media = it }.release()
                player.play();
                {
                    player.stop()
                    player.vlcVout.detachViews()
                    player.release()
                    vlc.release()
                }
            } catch (e: Throwable) {
                { }.also { failed() }
            }
        }
        onDispose { release() }
    }

    Box(modifier) {
        AndroidView({ view }, Modifier.fillMaxSize())
        // A SurfaceView's picture is composed outside the view tree and takes no colour filter, so
        // contrast shows as a veil over it: below 1 a mid-grey one blends the picture toward grey by
        // 1 - contrast; above 1 a black one deepens it.
        if (contrast != 1f) {
            val veil = if (contrast < 1f) Color(0xFF808080) else Color.Black
            Box(Modifier.fillMaxSize().background(veil.copy(alpha = if (contrast < 1f) 1f - contrast else (contrast - 1f) / 2f)))
        }
    }
}
