/*
 * Keeps the comments and back-arrow icon lambdas as single shared instances, each passing only the
 * drawable to VectorIcon.
 */
package org.cyvolor.talrano.shared.ui.templates

import androidx.compose.runtime.Composable
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.vector_arrow_back
import talrano.composeapp.generated.resources.vector_comments

object `ComposableSingletons$IconsKt` {
    internal val commentsIcon: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_comments)
    }

    internal val backIcon: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_arrow_back)
    }
}
