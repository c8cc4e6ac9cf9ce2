/*
 * Padding helpers for content layouts. Two of them keep the receiver's top and bottom but replace
 * its horizontal padding with a fixed inset. The third adds two paddings side by side, resolving
 * start and end for a layout direction.
 */
package org.cyvolor.talrano.shared.utils.extensions

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/**
 * The receiver's start and end are dropped, so (start 24, top 56, end 24, bottom 0) becomes (8,
 * 56, 8, 0).
 */
fun PaddingValues.toContent() = PaddingValues(
    start = 8.dp,
    top = this.calculateTopPadding(),
    end = 8.dp,
    bottom = this.calculateBottomPadding()
)

fun PaddingValues.toContentLarge() = PaddingValues(
    start = 16.dp,
    top = this.calculateTopPadding(),
    end = 16.dp,
    bottom = this.calculateBottomPadding()
)

/**
 * Composable only because the default direction reads LocalLayoutDirection. Start and end are
 * resolved before summing, so a top of 4.dp plus a top of 12.dp gives 16.dp.
 */
@Composable
fun PaddingValues.add(pad : PaddingValues, direction : LayoutDirection = LocalLayoutDirection.current) : PaddingValues =
    PaddingValues(
        start = this.calculateStartPadding(direction) + pad.calculateStartPadding(direction),
        top = this.calculateTopPadding() + pad.calculateTopPadding(),
        end = this.calculateEndPadding(direction) + pad.calculateEndPadding(direction),
        bottom = this.calculateBottomPadding() + pad.calculateBottomPadding()
    )
