/*
 * Draws a drawable resource as an icon tinted with the surrounding content colour, so it matches
 * the text of its button. Any spoken label must come from the element around it.
 */
package org.cyvolor.talrano.shared.ui.templates

import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * A decorative icon drawn from a drawable resource; it carries no content description.
 */
@Composable
fun VectorIcon(
    resource: DrawableResource,
    iconModifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current
) {
    Icon(
        painter = painterResource(resource),
        contentDescription = null,
        modifier = iconModifier,
        tint = tint
    )
}
