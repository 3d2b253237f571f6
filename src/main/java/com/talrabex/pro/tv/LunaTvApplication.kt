/*
 * Supplies the app-wide Coil ImageLoader, because Coil asks an Application that implements
 * ImageLoaderFactory for its singleton loader.
 */
package com.talrabex.pro.tv

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache

class LunaTvApplication : Application(), ImageLoaderFactory {

    override fun newImageLoader(): ImageLoader {
        // Bitmaps are decoded in software memory and may use RGB_565. Disk entries are kept
        // without regard to HTTP cache headers.
        return ImageLoader.Builder(this)
            .memoryCache {
                MemoryCache.Builder(this)
                    .maxSizePercent(0.25) // Use up to 25% of app's available memory
                    .build()
            }
            .diskCache {
                DiskCache.Builder()
                    .directory(cacheDir.resolve("image_cache"))
                    .maxSizePercent(0.05) // 5% of disk space
                    .build()
            }
            .crossfade(true)
            .allowHardware(false)
            .allowRgb565(true)
            .respectCacheHeaders(false)
            .build()
    }
}
