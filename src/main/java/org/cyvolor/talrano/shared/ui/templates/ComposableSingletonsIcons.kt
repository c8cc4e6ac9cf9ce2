package org.cyvolor.talrano.shared.ui.templates

import androidx.compose.runtime.Composable
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.vector_arrow_back
import talrano.composeapp.generated.resources.vector_comments

/**
 * Both icon lambdas are made once and the same instances are passed wherever they are used.
 */
object `ComposableSingletons$IconsKt` {
    internal val `lambda$1758700505`: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_comments)
    }

    internal val `lambda$438059584`: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_arrow_back)
    }
}
