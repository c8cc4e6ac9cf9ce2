/*
 * Holds two image-led building blocks, both loading through Coil with Crop scaling. The circular
 * image is used for comment avatars. The list row is the one ContentList's column mode draws for
 * each title.
 */
package org.cyvolor.talrano.shared.ui.templates

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.compose.SubcomposeAsyncImage
import org.cyvolor.talrano.shared.utils.enums.Kind
import org.cyvolor.talrano.shared.utils.enums.Status
import org.jetbrains.compose.resources.stringResource

@Composable
fun CircleContentImage(url: String, modifier: Modifier) {
    // The clip comes after the caller's modifier, so the caller's size sets the circle's diameter.
    // Loading states are drawn by successImageContent and errorImageContent.
    SubcomposeAsyncImage(
        model = url,
        contentDescription = null,
        modifier = modifier.clip(CircleShape),
        contentScale = ContentScale.Crop,
        success = successImageContent,
        error = errorImageContent
    )
}

/** Poster and title, then "kind · season · status · score" with content below it. */
@Composable
fun MediaListItem(
    title: String,
    kind: Kind,
    season: String,
    score: String,
    status: Status,
    poster: String,
    content: @Composable () -> Unit,
    containerColor: Color,
    onClick: () -> Unit
) {
    // The kind is always present, while a status with no animeTitle is dropped here. An empty
    // season or score is dropped at the join. For example, kind TV, empty season, no status title
    // and score 8.1 give "TV · 8.1".
    val info = listOfNotNull(stringResource(kind.title), season, status.animeTitle?.let { stringResource(it) }, score)
    ListItem(
        headlineContent = { Text(text = title, maxLines = 2) },
        modifier = Modifier.clickable(onClick = onClick),
        supportingContent = {
            Column {
                // Filtering out empty strings before joining avoids doubled or trailing
                // separators.
                Text(text = info.filter { it.isNotEmpty() }.joinToString(" · "))
                content()
            }
        },
        leadingContent = {
            AsyncImage(
                model = poster,
                contentDescription = null,
                modifier = Modifier.size(56.dp, 84.dp).clip(MaterialTheme.shapes.small),
                contentScale = ContentScale.Crop
            )
        },
        colors = ListItemDefaults.colors(containerColor = containerColor)
    )
}
