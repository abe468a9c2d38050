/*
 * Fills a lazy row with one item per selected file and passes each item the file list and the
 * sending and selection states, so item content can read them or change them.
 */
package com.dalteren.tablet

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

internal class ChatFileRow(
    private val selectedFilesState: MutableState<List<SelectedChatFile>>,
    private val sendingState: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // The list is read once per call, so the item count and the list given to the items always
        // match, and an empty selection adds no items.
        val files = selectedFilesState.value
        lazyRow.items(
            count = files.size,
            itemContent = ChatFileItemContent(files = files, sendingState = sendingState, selectedFilesState = selectedFilesState)
        )
    }
}
