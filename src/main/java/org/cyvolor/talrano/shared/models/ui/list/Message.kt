package org.cyvolor.talrano.shared.models.ui.list

import org.cyvolor.talrano.shared.network.response.AsyncData
import org.cyvolor.talrano.shared.utils.ResourceText
import org.cyvolor.talrano.shared.utils.enums.Kind
import org.cyvolor.talrano.shared.utils.enums.Status

/** A conversation: id is the other user's id, the text and flag are its last message's. */
data class Dialog(val id: Long, val nickname: String, val lastMessage: String, val avatar: String, val isRead: Boolean)

data class Message(
    val id: Long,
    val linked: LinkedContent?,
    val read: AsyncData<Boolean>,
    val isDeleting: AsyncData<Boolean>,
    val from: Sender,
    val isBroadcast: Boolean,
    val body: String,
    val createdAt: String
)

data class Sender(val id: Long, val avatar: String, val nickname: String)

/** The title a message is about; score is empty when unknown. */
data class LinkedContent(
    val id: String,
    val title: String,
    val kind: Kind,
    val season: ResourceText,
    val score: String,
    val status: Status,
    val poster: String
)
