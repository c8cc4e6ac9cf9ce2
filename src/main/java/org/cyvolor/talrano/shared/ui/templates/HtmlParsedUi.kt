package org.cyvolor.talrano.shared.ui.templates

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml

/** HTML as styled text; links open through the platform's uri handler. */
@Composable
fun HtmlContent(content: String) {
    Text(
        text = remember(content) { AnnotatedString.fromHtml(content) },
        style = MaterialTheme.typography.bodyMedium
    )
}
