/*
 * A user's profile header, together with that user's comments as a paged flow.
 */
package org.cyvolor.talrano.shared.models.ui

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

data class User(
    val id: Long,
    val nickname: String,
    val avatar: String,
    val comments: Flow<PagingData<Comment>>
)
