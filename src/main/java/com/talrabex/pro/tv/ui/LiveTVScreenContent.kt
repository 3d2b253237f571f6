/*
 * Draws the category sidebar of the live TV screen: an accent-coloured header above a keyed lazy
 * list with one clickable surface per category. Each row picks an image URL, from the category's
 * own icon or else from one built from its name, and turns it into a small Coil request;
 * CategoryItemContent draws that image, or a vector icon when there is no request. Only the first
 * row carries categoryListFocusRequester. Every row reports focus changes to a listener built from
 * the view model and its category. A click goes to a wrapper around channelListFocusRequester.
 * Selection is only read here, from selectedCategory, and shown through tint and font weight.
 */
package com.talrabex.pro.tv.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import androidx.tv.material3.Typography
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.talrabex.pro.tv.LiveTVViewModel
import com.talrabex.pro.tv.data.api.LiveCategory
import com.talrabex.pro.tv.ui.theme.accentColor
import com.talrabex.pro.tv.util.AppStrings

internal class LiveTVScreenContent(
    private val strings: AppStrings,
    private val typography: Typography,
    private val categoryListState: LazyListState,
    private val categories: State<List<LiveCategory>>,
    private val selectedCategory: State<LiveCategory?>,
    private val isLowPerf: Boolean,
    private val context: Context,
    private val liveTVViewModel: LiveTVViewModel,
    private val categoryListFocusRequester: FocusRequester,
    private val channelListFocusRequester: FocusRequester,
) {
    @Composable
    fun invoke(scope: BoxScope) {
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(top = 16.dp)) {
            Text(
                text = strings.categories.uppercase(),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = accentColor,
                style = typography.labelLarge,
                fontWeight = FontWeight.Black,
                letterSpacing = 1.sp
            )

            LazyColumn(
                state = categoryListState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(top = 4.dp, bottom = 32.dp)
            ) {
                // Rows are keyed by categoryId, so remembered values follow a category when the
                // list changes; LazyColumn throws if two categories share an id.
                itemsIndexed(categories.value, key = { _, cat -> cat.categoryId }) { index, category ->
                    val isSelected = selectedCategory.value?.categoryId == category.categoryId
                    // Cached per category instance, so bestIcon is not read again on each
                    // recomposition.
                    val bestIcon = remember(category) { category.bestIcon }
                    val categoryName = category.categoryName
                    val flagUrl = remember(categoryName) { getFlagUrl(categoryName) }
                    // The category's own icon wins; the name-based URL is used only when bestIcon
                    // is null. A blank bestIcon still wins here and yields no request below.
                    val iconUrl = bestIcon ?: flagUrl
                    // A null or blank URL gives a null request, and the row then shows the vector
                    // icon. Any other URL is decoded by Coil at 80x80 px with crossfade off.
                    val request = remember(iconUrl, isLowPerf) {
                        if (!iconUrl.isNullOrBlank()) {
                            ImageRequest.Builder(context)
                                .data(iconUrl)
                                .crossfade(false)
                                .size(80, 80)
                                .build()
                        } else null
                    }

                    // Keyed on the view model and the category, so onFocusChanged receives the
                    // same listener instance across recompositions.
                    val listener = remember(liveTVViewModel, category) {
                        CategoryFocusListener(liveTVViewModel, category)
                    }
                    val itemModifier = Modifier
                        .then(
                            if (index == 0)
                                Modifier.focusRequester(categoryListFocusRequester)
                            else Modifier
                        )
                        .onFocusChanged(listener)
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp, vertical = 2.dp)
                    // Remembered without keys, so each row keeps the click handler built from the
                    // first channelListFocusRequester it saw.
                    val onClick = remember {
                        ChannelListFocusRequest(
                            channelListFocusRequester
                        )
                    }
                    // Focus overrides selection styling: a focused row is white with black content
                    // and a 2 dp accent border. A focusedScale of 1.0 keeps it from growing.
                    Surface(
                        onClick = onClick,
                        modifier = itemModifier,
                        shape = ClickableSurfaceDefaults.shape(
                            shape = RoundedCornerShape(8.dp)
                        ),
                        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.0f),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = if (isSelected) accentColor.copy(alpha = 0.15f) else Color.Transparent,
                            contentColor = if (isSelected) accentColor else Color.White.copy(alpha = 0.6f),
                            focusedContainerColor = Color.White,
                            focusedContentColor = Color.Black
                        ),
                        border = ClickableSurfaceDefaults.border(
                            focusedBorder = Border(
                                border = BorderStroke(
                                    2.dp,
                                    accentColor
                                ),
                                shape = RoundedCornerShape(12.dp)
                            )
                        )
                    ) {
                        CategoryItemContent(isSelected, category, typography, request)
                    }
                }
            }
        }
    }

}

/**
 * A category row: its icon (or the vector icon for its name) and its name.
 */
@Composable
internal fun CategoryItemContent(
    isSelected: Boolean,
    category: LiveCategory,
    typography: Typography,
    request: ImageRequest?
) {
    Row(Modifier.padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // The caller's request decides the image, so a null request always leads to the icon
        // chosen from the category name.
        if (request != null) {
            // The image is drawn at 24 dp and the vector icon at 20 dp.
            AsyncImage(model = request, contentDescription = null, modifier = Modifier.size(24.dp))
        } else {
            Icon(getCategoryIcon(category.categoryName), contentDescription = null, modifier = Modifier.size(20.dp))
        }
        Spacer(Modifier.width(12.dp))
        // Long names stay on one line and end in an ellipsis; the selected row uses Black weight.
        Text(
            text = category.categoryName,
            style = typography.labelLarge,
            fontWeight = if (isSelected) FontWeight.Black else FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
