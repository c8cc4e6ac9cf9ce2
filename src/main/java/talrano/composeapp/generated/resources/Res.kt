@file:OptIn(InternalResourceApi::class)

package talrano.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Accessors are extension properties on these objects, in the String*, Plurals0 and Drawable0 files.
 */
object Res {
  object drawable

  object string

  object plurals
}

private const val MD = "composeResources/talrano.composeapp.generated.resources/"

/**
 * One accessor: byte offset and length of the en entry, then of the default (Russian) entry.
 */
internal fun res(key: String, enOffset: Long, enSize: Long, offset: Long, size: Long) =
    StringResource("string:$key", key, setOf(
        ResourceItem(setOf(LanguageQualifier("en")), "${MD}values-en/strings.commonMain.cvr", enOffset, enSize),
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", offset, size)
    ))
