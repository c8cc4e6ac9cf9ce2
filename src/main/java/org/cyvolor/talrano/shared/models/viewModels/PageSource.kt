package org.cyvolor.talrano.shared.models.viewModels

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.CancellationException

/**
 * Pages 1, 2, … of pageSize items each, as the server's page/limit routes give them; a short page
 * ends the list. A refresh starts again from page 1.
 */
internal class PageSource<T : Any>(
    private val pageSize: Int,
    private val load: suspend (page: Int, limit: Int) -> List<T>
) : PagingSource<Int, T>() {
    override fun getRefreshKey(state: PagingState<Int, T>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        val page = params.key ?: 1
        return try {
            val list = load(page, pageSize)
            LoadResult.Page(list, null, if (list.size < pageSize) null else page + 1)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
