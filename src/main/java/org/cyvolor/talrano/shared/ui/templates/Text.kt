/*
 * Two shared text composables: a paragraph title in the theme's onSurface colour using titleLarge
 * at weight 500, and a full-width header band with a tertiaryContainer background.
 */
package org.cyvolor.talrano.shared.ui.templates

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The caller's modifier is passed straight to Text, so the call site controls size and spacing.
 */
@Composable
fun ParagraphTitle(
    text: String,
    modifier: Modifier = Modifier
) {
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.titleLarge.copy(
            fontWeight = FontWeight.W500
        )
    )
}

@Composable
fun TextStickyHeader(text: String) {
    // The background is applied before the padding, so the tint also covers the 16dp horizontal
    // and 8dp vertical padding around the text.
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.tertiaryContainer)
            .padding(16.dp, 8.dp),
        style = MaterialTheme.typography.titleMedium
    )
}
