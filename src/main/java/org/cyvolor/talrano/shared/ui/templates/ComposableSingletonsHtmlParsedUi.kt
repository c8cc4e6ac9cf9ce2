/*
 * Provides one shared icon lambda that draws the refresh vector in white with 14 dp of padding on
 * every side.
 */
package org.cyvolor.talrano.shared.ui.templates

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.vector_refresh

object `ComposableSingletons$HtmlParsedUiKt` {
    /**
     * Created once with the object, so callers passing it get the same instance.
     */
    internal val `lambda$_45018630`: @Composable () -> Unit = {
        VectorIcon(
            Res.drawable.vector_refresh,
            Modifier.padding(14.dp),
            Color.White
        )
    }
}
