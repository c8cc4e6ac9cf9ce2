/*
 * Builds the dialog for creating or editing a rating of an anime or manga entry. The dialog and
 * its fields hold no rating data of their own: they read values from NewRateState and report every
 * change as a RateEvent through onEvent. The caller must therefore pass in the updated state
 * before an edit shows up. DialogEditRate puts RateFieldsAll inside an AlertDialog, and
 * RateFieldsAll builds its status and score pickers from RateDropMenu and its text inputs from
 * RateField.
 */
package org.cyvolor.talrano.shared.ui.templates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlin.enums.EnumEntries
import org.cyvolor.talrano.shared.events.RateEvent
import org.cyvolor.talrano.shared.models.states.NewRateState
import org.cyvolor.talrano.shared.utils.enums.LinkedType
import org.cyvolor.talrano.shared.utils.enums.Score
import org.cyvolor.talrano.shared.utils.enums.WatchStatus
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.blank
import talrano.composeapp.generated.resources.text_change
import talrano.composeapp.generated.resources.text_comment
import talrano.composeapp.generated.resources.text_episodes
import talrano.composeapp.generated.resources.text_rate
import talrano.composeapp.generated.resources.text_rate_chapters
import talrano.composeapp.generated.resources.text_rereadings
import talrano.composeapp.generated.resources.text_rewatches
import talrano.composeapp.generated.resources.text_score
import talrano.composeapp.generated.resources.text_status
import talrano.composeapp.generated.resources.text_volumes

/**
 * Confirm is enabled only while the status is neither null nor empty, so a status of "" keeps the
 * button disabled. The parent decides whether confirm means update or create by passing isExists.
 */
@Composable
fun DialogEditRate(
    state: NewRateState, type: LinkedType, isExists: Boolean,
    onEvent: (RateEvent) -> Unit = {}, onCreate: (LinkedType) -> Unit = {},
    onUpdate: (String) -> Unit = {}, onDelete: (String) -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    // The requester is attached to the dismiss button, so when the dialog opens, focus goes to
    // that button rather than to any input field.
    val requester = remember { FocusRequester() }
    // Kept in remembered state so the once-only check survives recomposition and repeated layout
    // passes.
    val focusRequested = remember { mutableStateOf(false) }
    AlertDialog(onDismissRequest = onDismiss, confirmButton = {
        val enabled = state.status.isNullOrEmpty().not()
        TextButton({
            // An existing rating is updated by its state.id, while a new one is created from the
            // linked type alone.
            if (isExists) onUpdate(state.id) else onCreate(type)
        }, enabled = enabled, content = `ComposableSingletons$CommentKt`.confirmButtonContent)
    }, dismissButton = {
        TextButton(
            onClick = onDismiss,
            modifier = Modifier.focusRequester(requester)
                .onGloballyPositioned {
                    // Request focus only once, after the button is first laid out
                    if (!focusRequested.value) {
                        requester.requestFocus()
                        focusRequested.value = true
                    }
                },
            content = `ComposableSingletons$CommentKt`.dismissButtonContent
        )
    }, title = {
        Row(
            Modifier.fillMaxWidth(),
            Arrangement.SpaceBetween,
            Alignment.CenterVertically
        ) {
            // The title and the delete button both depend on isExists, so a new rating shows the
            // rate label and no delete action.
            Text(stringResource(if (isExists) Res.string.text_change else Res.string.text_rate))
            if (isExists) {
                IconButton({ onDelete(state.id) }, content = `ComposableSingletons$CommentKt`.deleteIcon)
            }
        }
    }, text = {
        RateFieldsAll(state, type, onEvent)
    })
}

@Composable
fun RateFieldsAll(state: NewRateState, type: LinkedType, onEvent: (RateEvent) -> Unit) {
    Column(
        Modifier.verticalScroll(rememberScrollState()),
        Arrangement.spacedBy(16.dp), Alignment.Start
    ) {
        // An entry counts as selected when its type-specific title equals state.statusName. The
        // check is rebuilt whenever the state or type changes, and the SetStatus event carries the
        // type along with the chosen status.
        RateDropMenu(
            items = WatchStatus.entries,
            selected = remember(state, type) { { state.statusName == type.getWatchStatusTitle(it) } },
            title = state.statusName, label = Res.string.text_status,
            itemTitle = { stringResource(type.getWatchStatusTitle(it)) },
            onEvent = { onEvent(RateEvent.SetStatus(it, type)) }
        )
        // Anime shows an episodes field, and manga shows chapters and volumes. Any other
        // LinkedType shows none of these progress fields.
        if (type == LinkedType.ANIME)
            RateField(Res.string.text_episodes, state.episodes, onValueChange = { onEvent(RateEvent.SetEpisodes(it)) })
        if (type == LinkedType.MANGA) {
            RateField(Res.string.text_rate_chapters, state.chapters, onValueChange = { onEvent(RateEvent.SetChapters(it)) })
            RateField(Res.string.text_volumes, state.volumes, onValueChange = { onEvent(RateEvent.SetVolumes(it)) })
        }
        // An entry is selected by plain equality with state.score. A null score shows a blank
        // title and leaves no entry selected.
        RateDropMenu(
            items = Score.entries,
            selected = remember(state) { { state.score == it } },
            title = state.score?.title, label = Res.string.text_score,
            itemTitle = { stringResource(it.title) }, onEvent = { onEvent(RateEvent.SetScore(it)) }
        )
        // One rewatches value is used for every type, and only its label changes: ANIME reads
        // rewatches, while every other type reads rereadings.
        val reps = if (type == LinkedType.ANIME) Res.string.text_rewatches else Res.string.text_rereadings
        RateField(reps, state.rewatches, onValueChange = { onEvent(RateEvent.SetRewatches(it)) })
        // Overrides RateField's numeric keyboard and Next action, so the comment gets a default
        // keyboard, no IME action and multiple lines.
        RateField(
            Res.string.text_comment, state.text, singleLine = false,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.None),
            onValueChange = { onEvent(RateEvent.SetText(it)) }
        )
    }
}

/**
 * Turns any enum's entries into a read-only dropdown. Whether the menu is open is kept locally,
 * while the selection comes only from the caller's selected predicate. A null title shows the
 * blank string resource.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun <T: Enum<T>> RateDropMenu(
    items: EnumEntries<T>, selected: (T) -> Boolean, title: StringResource?,
    label: StringResource, itemTitle: @Composable (T) -> String,
    onEvent: (T) -> Unit
) {
    val expanded = remember { mutableStateOf(false) }
    // The box toggles expanded when the anchor field is clicked, and the menu's dismiss callback
    // closes it again.
    ExposedDropdownMenuBox(expanded.value, { expanded.value = it }) {
        // The field is read-only and its onValueChange ignores input, so the only way to change
        // the value is to pick a menu item.
        OutlinedTextField(
            stringResource(title ?: Res.string.blank), {},
            Modifier.fillMaxWidth().menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable, true),
            readOnly = true, label = { Text(stringResource(label)) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded.value) },
            singleLine = true
        )
        ExposedDropdownMenu(
            expanded.value, { expanded.value = false },
            shape = MenuDefaults.standaloneGroupShape,
            containerColor = MenuDefaults.groupStandardContainerColor
        ) {
            // The index and item count go to itemShape, so each item's shape depends on where it
            // sits in the list.
            items.forEachIndexed { i, e ->
                val isSelected = selected(e)
                // The click handler is remembered per onEvent and entry. It reports the entry
                // first and then closes the menu.
                DropdownMenuItem(
                    selected = isSelected, text = { Text(itemTitle(e)) }, shapes = MenuDefaults.itemShape(i, items.size),
                    onClick = remember(onEvent, e) { { onEvent(e); expanded.value = false } }, contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding
                )
            }
        }
    }
}

/**
 * A null value is shown as an empty field. The default options give a numeric keyboard with a Next
 * action. The text is passed to onValueChange exactly as typed, with no parsing or filtering here.
 */
@Composable
fun RateField(
    label: StringResource, value: String?,
    singleLine: Boolean = true, keyboardOptions: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
    onValueChange: (String) -> Unit
) {
    OutlinedTextField(
        value = value ?: "", onValueChange = onValueChange,
        label = { Text(stringResource(label)) }, singleLine = singleLine,
        keyboardOptions = keyboardOptions
    )
}
