/*
 * Card models for lists. Content is a full title card; BasicContent carries only an id, a title
 * and a poster, and serves characters, people and users.
 */
package org.cyvolor.talrano.shared.models.ui.list

import org.cyvolor.talrano.shared.utils.ResourceText
import org.cyvolor.talrano.shared.utils.enums.Kind
import org.cyvolor.talrano.shared.utils.enums.Status

data class Content(
    val id: String,
    val title: String,
    val poster: String,
    val kind: Kind,
    val season: ResourceText,
    val score: String?,
    val status: Status
)

data class BasicContent(val id: String, val title: String, val poster: String)
