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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.compose.SubcomposeAsyncImage
import org.cyvolor.talrano.shared.utils.enums.Kind
import org.cyvolor.talrano.shared.utils.enums.Status
import org.jetbrains.compose.resources.stringResource

/** A round image; a failed load shows the error placeholder in the circle. */
@Composable
fun CircleContentImage(url: String, modifier: Modifier) {
    SubcomposeAsyncImage(
        model = url,
        contentDescription = null,
        modifier = modifier.clip(CircleShape),
        contentScale = ContentScale.Crop,
        success = successImageContent,
        error = errorImageContent
    )
}

/**
 * A title row: poster, title, then kind, season, status and score in one line, with content below
 * them on the item's background.
 */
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
    val statusTitle = status.animeTitle?.let { stringResource(it) }
    ListItem(
        headlineContent = { Text(text = title, maxLines = 2, overflow = TextOverflow.Ellipsis) },
        modifier = Modifier.clickable(onClick = onClick),
        supportingContent = {
            Column {
                Text(text = listOfNotNull(stringResource(kind.title), season, statusTitle, score.ifEmpty { null }).joinToString(" · "))
                content()
            }
        },
        leadingContent = {
            AsyncImage(
                model = poster,
                contentDescription = null,
                modifier = Modifier.size(width = 56.dp, height = 84.dp).clip(MaterialTheme.shapes.small),
                contentScale = ContentScale.Crop
            )
        },
        colors = ListItemDefaults.colors(containerColor = containerColor)
    )
}
