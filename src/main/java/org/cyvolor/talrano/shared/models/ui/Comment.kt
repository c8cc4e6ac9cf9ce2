package org.cyvolor.talrano.shared.models.ui

import org.cyvolor.talrano.shared.models.data.CommentData
import org.cyvolor.talrano.shared.utils.fromHtml
import org.cyvolor.talrano.shared.utils.ui.Formatter

/** One row of the comments: text is plain, body as written (for editing), createdAt already formatted. */
data class Comment(
    val id: Long,
    val userId: Long,
    val nickname: String,
    val avatar: String,
    val text: String,
    val body: String,
    val createdAt: String,
    val isOfftopic: Boolean
)

fun CommentData.toComment() = Comment(
    id = id,
    userId = user.id,
    nickname = user.nickname,
    avatar = user.avatar,
    text = htmlBody?.fromHtml() ?: body,
    body = body,
    createdAt = Formatter.convertDate(createdAt, true).orEmpty(),
    isOfftopic = isOfftopic
)
