/*
 * A subtitle file, given by its URL and the name it is shown under.
 */
package org.cyvolor.talrano.shared.models.ui

data class SubtitleTrack(val url: String, val name: String)
