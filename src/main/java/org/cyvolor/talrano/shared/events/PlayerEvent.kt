package org.cyvolor.talrano.shared.events

sealed class PlayerEvent {
    /** Sent when the current video cannot be played on. */
    data object PlayNext : PlayerEvent()
}
