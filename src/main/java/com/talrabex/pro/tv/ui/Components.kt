/*
 * Builds the TV browse widgets: a selectable category chip and fixed-size poster cards for movies
 * and series. Category names are matched by lowercase substring. A match against a country or
 * language gives a remote flag image; otherwise the name maps to a Material icon, so each chip
 * shows either a picture or a vector glyph. Every composable reads the low-performance flag from a
 * composition local. When it is set, they drop crossfades and the gradient overlay, shrink the
 * focus scale, corners and border, and put a flat translucent strip behind poster text instead.
 */
package com.talrabex.pro.tv.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AllInclusive
import androidx.compose.material.icons.rounded.Checkroom
import androidx.compose.material.icons.rounded.ChildCare
import androidx.compose.material.icons.rounded.Church
import androidx.compose.material.icons.rounded.Explicit
import androidx.compose.material.icons.rounded.Feed
import androidx.compose.material.icons.rounded.Flight
import androidx.compose.material.icons.rounded.Gamepad
import androidx.compose.material.icons.rounded.LibraryBooks
import androidx.compose.material.icons.rounded.LiveTv
import androidx.compose.material.icons.rounded.Movie
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Restaurant
import androidx.compose.material.icons.rounded.School
import androidx.compose.material.icons.rounded.Sports
import androidx.compose.material.icons.rounded.TheaterComedy
import androidx.compose.material.icons.rounded.VideoLibrary
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.talrabex.pro.tv.data.Movie
import com.talrabex.pro.tv.data.Series
import com.talrabex.pro.tv.ui.theme.accentColor

/**
 * Picks a category glyph by testing keywords against the lowercased name in a fixed order, and the
 * first matching branch wins. So "Kids Movies" gets Movie because the movie test runs before the
 * kid test, and "Sports News" gets Sports. Matching is by substring, so a short key such as "doc"
 * also matches "Documentary" and "Docs". Names that match nothing fall through to LiveTv. In the
 * shown code it is called only from CategoryChip, and only when no image URL is available.
 */
@Composable
fun getCategoryIcon(categoryName: String): ImageVector {
    // Lowercasing once makes every keyword test case-insensitive, so "SPORTS" and "Sports" resolve
    // alike; the keywords below must therefore stay lowercase.
    val s = categoryName.lowercase()
    return when {
        s.contains("sport") -> Icons.Rounded.Sports
        s.contains("movie") || s.contains("cinema") -> Icons.Rounded.Movie
        s.contains("news") -> Icons.Rounded.Feed
        s.contains("kid") || s.contains("cartoon") -> Icons.Rounded.ChildCare
        s.contains("music") -> Icons.Rounded.MusicNote
        s.contains("doc") -> Icons.Rounded.LibraryBooks
        s.contains("entert") -> Icons.Rounded.TheaterComedy
        s.contains("relig") -> Icons.Rounded.Church
        s.contains("adult") || s.contains("18+") || s.contains("xxx") -> Icons.Rounded.Explicit
        s.contains("series") -> Icons.Rounded.VideoLibrary
        s.contains("educ") -> Icons.Rounded.School
        s.contains("fash") -> Icons.Rounded.Checkroom
        s.contains("travel") -> Icons.Rounded.Flight
        s.contains("food") || s.contains("cook") -> Icons.Rounded.Restaurant
        s.contains("game") -> Icons.Rounded.Gamepad
        else -> Icons.Rounded.LiveTv
    }
}

/**
 * Maps a category name to a flag image URL by finding a country or language keyword in it. It
 * returns null when nothing matches, which sends CategoryChip to its vector icon. Branches are
 * tried top to bottom and the first hit wins, so order matters when one key sits inside another.
 * For example, "romania" contains "oman", but the romania branch comes first and yields "ro"
 * rather than "om". Nothing is fetched here; the image loads only when the chip renders it.
 */
fun getFlagUrl(categoryName: String): String? {
    val s = categoryName.lowercase()
    // Each branch yields a lowercase two-letter country code, and language-style names map to a
    // single country, for example "Arabic" and "Arabe" both give "sa". Accented keys such as
    // "españa" and "türkiye" match only if the name uses the same characters after lowercasing.
    val code = when {
        s.contains("usa") || s.contains("united states") -> "us"
        s.contains("uk") || s.contains("united kingdom") || s.contains("british") -> "gb"
        s.contains("canada") -> "ca"
        s.contains("france") -> "fr"
        s.contains("germany") || s.contains("deutsch") -> "de"
        s.contains("italy") || s.contains("italia") -> "it"
        s.contains("spain") || s.contains("españa") -> "es"
        s.contains("arabic") || s.contains("arabe") -> "sa"
        s.contains("turkey") || s.contains("türkiye") -> "tr"
        s.contains("brazil") || s.contains("brasil") -> "br"
        s.contains("portugal") -> "pt"
        s.contains("netherlands") || s.contains("holland") -> "nl"
        s.contains("belgium") -> "be"
        s.contains("switzerland") -> "ch"
        s.contains("austria") -> "at"
        s.contains("russia") -> "ru"
        s.contains("poland") -> "pl"
        s.contains("greece") -> "gr"
        s.contains("sweden") -> "se"
        s.contains("norway") -> "no"
        s.contains("denmark") -> "dk"
        s.contains("finland") -> "fi"
        s.contains("india") -> "in"
        s.contains("pakistan") -> "pk"
        s.contains("korea") -> "kr"
        s.contains("japan") -> "jp"
        s.contains("china") -> "cn"
        s.contains("mexico") -> "mx"
        s.contains("argentina") -> "ar"
        s.contains("colombia") -> "co"
        s.contains("albania") -> "al"
        s.contains("romania") -> "ro"
        s.contains("bulgaria") -> "bg"
        s.contains("africa") -> "za"
        s.contains("australia") -> "au"
        s.contains("sweden") -> "se"
        s.contains("norway") -> "no"
        s.contains("denmark") -> "dk"
        s.contains("finland") -> "fi"
        s.contains("mexico") -> "mx"
        s.contains("argentina") -> "ar"
        s.contains("colombia") -> "co"
        s.contains("brazil") || s.contains("brasil") -> "br"
        s.contains("israel") -> "il"
        s.contains("iran") -> "ir"
        s.contains("iraq") -> "iq"
        s.contains("egypt") -> "eg"
        s.contains("morocco") -> "ma"
        s.contains("tunisia") -> "tn"
        s.contains("algeria") -> "dz"
        s.contains("lebanon") -> "lb"
        s.contains("jordan") -> "jo"
        s.contains("emirates") || s.contains("uae") -> "ae"
        s.contains("qatar") -> "qa"
        s.contains("kuwait") -> "kw"
        s.contains("bahrain") -> "bh"
        s.contains("oman") -> "om"
        s.contains("yemen") -> "ye"
        s.contains("syria") -> "sy"
        s.contains("palestine") -> "ps"
        else -> null
    }
    // The code is placed into a fixed-width image path on the flag host, so every flag request
    // asks for the same size and only the code varies; "France HD" gives "fr", and the URL ends in
    // "fr.png".
    return if (code != null) "https://flagcdn.com/w160/$code.png" else null
}

/**
 * Draws a clickable category pill with a leading image or icon, then the label. Selection changes
 * only the resting colour and the font weight. The focused look, a white container with black
 * content, comes from the Surface colours and replaces the selected colour while the chip holds
 * focus.
 */
@Composable
fun CategoryChip(
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconUrl: String? = null
) {
    val isLowPerf = LocalIsLowPerformance.current
    val typography = MaterialTheme.typography
    // Keyed on text, so the long keyword scan reruns only when the label changes, not on every
    // recomposition.
    val flagUrl = remember(text) { getFlagUrl(text) }
    // An explicit iconUrl takes precedence, and the flag is used only when iconUrl is null.
    // Because the elvis operator falls back only on null, a blank iconUrl also hides the flag and
    // leads to the vector icon branch below.
    val finalIconUrl = iconUrl ?: flagUrl
    // Focused chips grow by 10 percent normally and by 5 percent on low-performance devices; the
    // remember is keyed on the flag so the value is rebuilt if the flag changes.
    val scale by remember(isLowPerf) { derivedStateOf { if (isLowPerf) 1.05f else 1.1f } }
    // Selected chips rest in the theme accent colour, and unselected ones in white at 5 percent
    // alpha; keyed on isSelected so the colour follows selection changes.
    val containerColor by remember(isSelected) { 
        derivedStateOf { if (isSelected) accentColor else Color.White.copy(alpha = 0.05f) }
    }
    
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(6.dp)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = containerColor,
            contentColor = Color.White,
            focusedContainerColor = Color.White,
            focusedContentColor = Color.Black
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = scale)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // isNullOrBlank rejects both a missing URL and an empty or whitespace one, so only a
            // non-blank string reaches the image loader.
            if (!finalIconUrl.isNullOrBlank()) {
                // Loads a 24dp image with disk and memory caching enabled, so a flag shared by
                // many chips can come from cache instead of being fetched again. Crossfade is
                // skipped on low-performance devices. Placeholder and error are flat translucent
                // fills, so a slow or failed load leaves a faint square rather than a gap.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current) 
                        .data(finalIconUrl)
                        .crossfade(!isLowPerf)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    placeholder = ColorPainter(Color.White.copy(alpha = 0.05f)),
                    error = ColorPainter(Color.White.copy(alpha = 0.1f)),
                    contentScale = ContentScale.Fit
                )
            } else {
                // The "All" chips' labels start with "All "; every other name goes to the category
                // lookup, so "Football" gets Sports.
                val catIcon = if (text.startsWith("All ")) Icons.Rounded.AllInclusive 
                    else getCategoryIcon(text)
                // The vector glyph is drawn at 16dp, smaller than the 24dp image used in the other
                // branch.
                Icon(
                    imageVector = catIcon, 
                    contentDescription = null, 
                    modifier = Modifier.size(16.dp)
                )
            }
            // Both branches above always render something, so this fixed 8dp gap between the
            // leading visual and the label is always present.
            Spacer(modifier = Modifier.width(8.dp))
            // The Black weight marks the selected chip even while another chip holds focus.
            Text(
                text = text, 
                fontWeight = if (isSelected) FontWeight.Black else FontWeight.Medium,
                style = typography.labelLarge
            )
        }
    }
}


/**
 * Draws a fixed 100 by 150 dp poster tile for a movie, layered in a Box from back to front. The
 * layers are the poster image, an optional darkening gradient, an optional year badge in the
 * top-end corner, and the title and genre pinned to the bottom. The movie's fields are only read
 * here.
 */
@Composable
fun MoviePosterCard(
    movie: Movie,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val isLowPerf = LocalIsLowPerformance.current
    val typography = MaterialTheme.typography
    // Posters grow by 15 percent on focus, more than chips do, or by 5 percent on low-performance
    // devices.
    val scale by remember(isLowPerf) { derivedStateOf { if (isLowPerf) 1.05f else 1.15f } }
    
    // Corner radius and focused border width shrink together on low-performance devices. The
    // border shape repeats the same radius so the accent stroke follows the rounded corners.
    Surface(
        onClick = onClick,
        modifier = modifier
            .width(100.dp)
            .height(150.dp),
        shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(if (isLowPerf) 4.dp else 8.dp)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = Color(0xFF1A1A1A),
            focusedContainerColor = Color.White
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = scale),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(if (isLowPerf) 1.dp else 2.dp, accentColor),
                shape = RoundedCornerShape(if (isLowPerf) 4.dp else 8.dp)
            )
        )
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The 200 by 300 pixel decode size keeps the 2:3 ratio of the 100 by 150 dp card. Crop
            // fills the card without letterboxing and trims any poster with another ratio.
            // Placeholder and error both use the container colour, so loading or failing leaves a
            // plain tile.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(movie.posterUrl)
                    .crossfade(!isLowPerf)
                    .size(200, 300)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .build(),
                contentDescription = movie.title,
                modifier = Modifier.fillMaxSize(),
                placeholder = ColorPainter(Color(0xFF1A1A1A)),
                error = ColorPainter(Color(0xFF1A1A1A)),
                contentScale = ContentScale.Crop
            )
            
            // The three evenly spaced gradient stops keep the top half clear and darken from the
            // middle down to 80 percent black at the bottom, giving the white title contrast;
            // low-performance devices skip it and use the column's own backdrop instead.
            if (!isLowPerf) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    Color.Transparent,
                                    Color.Transparent,
                                    Color.Black.copy(alpha = 0.8f)
                                )
                            )
                        )
                )
            }
            
            // Badge, shown only when the year is known
            if (movie.year > 0) {
                Surface(
                    modifier = Modifier
                        .padding(6.dp)
                        .align(Alignment.TopEnd),
                    shape = RoundedCornerShape(4.dp),
                    colors = SurfaceDefaults.colors(
                        containerColor = accentColor
                    )
                ) {
                    // Years after 1970 print as they are, and a positive year of 1970 or earlier
                    // shows "HD". So 2015 gives "2015" and 1965 gives "HD", while a year of zero
                    // or less never reaches here.
                    Text(
                        text = if(movie.year > 1970) "${movie.year}" else "HD",
                        color = Color.Black,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Black,
                        modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                        style = typography.labelLarge
                    )
                }
            }
            
            // The text column is pinned to the bottom edge. Only on low-performance devices it
            // gets a 70 percent black backdrop in place of the gradient. The background comes
            // before padding, so it also covers the 8dp padding.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .then(if (isLowPerf) Modifier.background(Color.Black.copy(alpha = 0.7f)) else Modifier)
                    .padding(8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // One line with an ellipsis keeps a long title from pushing the genre line further
                // up the 150dp card.
                Text(
                    text = movie.title,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = typography.labelMedium
                )
                // Only an empty genre falls back to "Movie"; a whitespace-only genre is shown as
                // it is.
                Text(
                    text = if(movie.genre.isNotEmpty()) movie.genre else "Movie",
                    color = accentColor,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                    style = typography.labelSmall
                )
            }
        }
    }
}

/**
 * Uses the same size, focus and low-performance rules as MoviePosterCard, fed from a Series. It
 * differs in the badge, which is always shown, sits top-start and reads "SERIES" on a dark fill,
 * and in the genre fallback. Shared sizing or focus changes have to be made in both cards to keep
 * mixed rows uniform.
 */
@Composable
fun SeriesPosterCard(
    series: Series,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val isLowPerf = LocalIsLowPerformance.current
    val typography = MaterialTheme.typography
    val scale by remember(isLowPerf) { derivedStateOf { if (isLowPerf) 1.05f else 1.15f } }
    
    Surface(
        onClick = onClick,
        modifier = modifier
            .width(100.dp)
            .height(150.dp),
        shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(if (isLowPerf) 4.dp else 8.dp)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = Color(0xFF1A1A1A),
            focusedContainerColor = Color.White
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = scale),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(if (isLowPerf) 1.dp else 2.dp, accentColor),
                shape = RoundedCornerShape(if (isLowPerf) 4.dp else 8.dp)
            )
        )
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Requests the same 200 by 300 pixel decode and Crop as movie posters, so movies and
            // series in one row are cropped alike.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(series.posterUrl)
                    .crossfade(!isLowPerf)
                    .size(200, 300)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .build(),
                contentDescription = series.title,
                modifier = Modifier.fillMaxSize(),
                placeholder = ColorPainter(Color(0xFF1A1A1A)),
                error = ColorPainter(Color(0xFF1A1A1A)),
                contentScale = ContentScale.Crop
            )
            
            // The same bottom darkening as movie cards, skipped on low-performance devices where
            // the text column below supplies its own backdrop.
            if (!isLowPerf) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    Color.Transparent,
                                    Color.Transparent,
                                    Color.Black.copy(alpha = 0.8f)
                                )
                            )
                        )
                )
            }
            
            // Series badge
            Surface(
                modifier = Modifier
                    .padding(6.dp)
                    .align(Alignment.TopStart),
                shape = RoundedCornerShape(4.dp),
                colors = SurfaceDefaults.colors(
                    containerColor = Color.Black.copy(alpha = 0.8f)
                )
            ) {
                // Unlike the movie year badge, this label depends on no series field, and it
                // reverses the colours: accent text on a dark fill.
                Text(
                    text = "SERIES",
                    color = accentColor,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Black,
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                    style = typography.labelLarge
                )
            }
            
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .then(if (isLowPerf) Modifier.background(Color.Black.copy(alpha = 0.7f)) else Modifier)
                    .padding(8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = series.title,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = typography.labelMedium
                )
                // Only an empty genre falls back to "Series"; any other value, even whitespace, is
                // shown as given.
                Text(
                    text = if(series.genre.isNotEmpty()) series.genre else "Series",
                    color = accentColor,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                    style = typography.labelSmall
                )
            }
        }
    }
}
