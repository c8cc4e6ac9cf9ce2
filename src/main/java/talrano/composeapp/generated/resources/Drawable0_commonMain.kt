/*
 * Declares the app's drawable resources and registers them by name. Each accessor is built lazily
 * on first read, from either a single qualifier-free XML or a single xxxhdpi PNG under the shared
 * resource root. The collect function reads every accessor, so calling it builds them all and
 * fills the caller's map with name-to-resource entries.
 */
@file:OptIn(InternalResourceApi::class)

package talrano.composeapp.generated.resources

import org.jetbrains.compose.resources.DensityQualifier
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Root path shared by every drawable item; the XML and PNG paths both start from it.
 */
private const val MD = "composeResources/talrano.composeapp.generated.resources/"

/**
 * One vector XML per name, without qualifiers; -1, -1 reads the whole file.
 */
private fun res(name: String) =
    DrawableResource("drawable:$name", setOf(ResourceItem(setOf(), "${MD}drawable/$name.xml", -1, -1)))

/**
 * One 96 px PNG per name, shown at 24 dp on every screen density.
 */
private fun png(name: String) = DrawableResource(
    "drawable:$name",
    setOf(ResourceItem(setOf(DensityQualifier.XXXHDPI), "${MD}drawable-xxxhdpi/$name.png", -1, -1))
)

/**
 * Accessors using res load drawable/NAME.xml, while those using png load
 * drawable-xxxhdpi/NAME.png.
 */
val Res.drawable.bad: DrawableResource by lazy { res("bad") }
val Res.drawable.bookmark: DrawableResource by lazy { png("bookmark") }
val Res.drawable.check: DrawableResource by lazy { png("check") }
val Res.drawable.close: DrawableResource by lazy { png("close") }
val Res.drawable.trash: DrawableResource by lazy { png("trash") }
val Res.drawable.vector_add: DrawableResource by lazy { res("vector_add") }
val Res.drawable.vector_anime: DrawableResource by lazy { res("vector_anime") }
/**
 * The vector_ prefix does not decide the format. vector_arrow_back reads a PNG, while vector_add
 * reads XML.
 */
val Res.drawable.vector_arrow_back: DrawableResource by lazy { png("vector_arrow_back") }
val Res.drawable.vector_arrow_forward: DrawableResource by lazy { png("vector_arrow_forward") }
val Res.drawable.vector_bookmark: DrawableResource by lazy { png("vector_bookmark") }
val Res.drawable.vector_check: DrawableResource by lazy { png("vector_check") }
val Res.drawable.vector_close: DrawableResource by lazy { png("vector_close") }
val Res.drawable.vector_comments: DrawableResource by lazy { png("vector_comments") }
val Res.drawable.vector_edit: DrawableResource by lazy { png("vector_edit") }
val Res.drawable.vector_exit_app: DrawableResource by lazy { png("vector_exit_app") }
/**
 * Together with vector_add, vector_anime and vector_manga, this is one of the few vector_ names
 * backed by XML.
 */
val Res.drawable.vector_keyboard_arrow_right: DrawableResource by lazy { res("vector_keyboard_arrow_right") }
val Res.drawable.vector_mail: DrawableResource by lazy { png("vector_mail") }
val Res.drawable.vector_manga: DrawableResource by lazy { res("vector_manga") }
val Res.drawable.vector_more: DrawableResource by lazy { png("vector_more") }
val Res.drawable.vector_refresh: DrawableResource by lazy { png("vector_refresh") }
val Res.drawable.vector_settings: DrawableResource by lazy { png("vector_settings") }
val Res.drawable.vector_trash: DrawableResource by lazy { png("vector_trash") }

/**
 * Each key equals the accessor's own name. A key put twice would keep only the last resource.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("bad", Res.drawable.bad)
  map.put("bookmark", Res.drawable.bookmark)
  map.put("check", Res.drawable.check)
  map.put("close", Res.drawable.close)
  map.put("trash", Res.drawable.trash)
  map.put("vector_add", Res.drawable.vector_add)
  map.put("vector_anime", Res.drawable.vector_anime)
  map.put("vector_arrow_back", Res.drawable.vector_arrow_back)
  map.put("vector_arrow_forward", Res.drawable.vector_arrow_forward)
  map.put("vector_bookmark", Res.drawable.vector_bookmark)
  map.put("vector_check", Res.drawable.vector_check)
  map.put("vector_close", Res.drawable.vector_close)
  map.put("vector_comments", Res.drawable.vector_comments)
  map.put("vector_edit", Res.drawable.vector_edit)
  map.put("vector_exit_app", Res.drawable.vector_exit_app)
  map.put("vector_keyboard_arrow_right", Res.drawable.vector_keyboard_arrow_right)
  map.put("vector_mail", Res.drawable.vector_mail)
  map.put("vector_manga", Res.drawable.vector_manga)
  map.put("vector_more", Res.drawable.vector_more)
  map.put("vector_refresh", Res.drawable.vector_refresh)
  map.put("vector_settings", Res.drawable.vector_settings)
  // This is the last of the drawables listed in this file; a drawable left out here is missing
  // from the name map even if its accessor exists.
  map.put("vector_trash", Res.drawable.vector_trash)
}
