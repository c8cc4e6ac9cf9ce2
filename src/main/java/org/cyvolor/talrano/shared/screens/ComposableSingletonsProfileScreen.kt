/*
 * Holds fixed Compose UI pieces as top-level lambda values: button labels, a settings icon and a
 * logout confirmation message, each read from generated string or drawable resources. Because they
 * are vals, each lambda is built once and the same instance is reused wherever it is passed.
 */
package org.cyvolor.talrano.shared.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.cyvolor.talrano.shared.ui.templates.VectorIcon
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.text_confirm
import talrano.composeapp.generated.resources.text_dismiss
import talrano.composeapp.generated.resources.text_login
import talrano.composeapp.generated.resources.text_repeat_the_loading
import talrano.composeapp.generated.resources.text_sure_to_logout
import talrano.composeapp.generated.resources.text_to_settings
import talrano.composeapp.generated.resources.vector_keyboard_arrow_right
import talrano.composeapp.generated.resources.vector_settings

/**
 * The text is emitted before the icon, so the arrow follows the label inside the row.
 */
internal val loginButtonContent: @Composable RowScope.() -> Unit =
    {
        Text(text = stringResource(Res.string.text_login))
        VectorIcon(Res.drawable.vector_keyboard_arrow_right)
    }

/**
 * Same text-then-arrow layout as the login content, with a different string.
 */
internal val toSettingsButtonContent: @Composable RowScope.() -> Unit =
    {
        Text(text = stringResource(Res.string.text_to_settings))
        VectorIcon(Res.drawable.vector_keyboard_arrow_right)
    }

/**
 * Label only, with no trailing arrow icon.
 */
internal val repeatLoadingButtonContent: @Composable RowScope.() -> Unit =
    {
        Text(text = stringResource(Res.string.text_repeat_the_loading))
    }

/**
 * Has no RowScope receiver, so it suits a plain composable slot rather than row content.
 */
internal val settingsIconContent: @Composable () -> Unit =
    {
        VectorIcon(Res.drawable.vector_settings)
    }

internal val confirmButtonContent: @Composable RowScope.() -> Unit =
    {
        Text(text = stringResource(Res.string.text_confirm))
    }

internal val dismissButtonContent: @Composable RowScope.() -> Unit =
    {
        Text(text = stringResource(Res.string.text_dismiss))
    }

/**
 * bodyLarge is read from whichever MaterialTheme is in effect at composition.
 */
internal val logoutConfirmationText: @Composable () -> Unit =
    {
        Text(text = stringResource(Res.string.text_sure_to_logout), style = MaterialTheme.typography.bodyLarge)
    }
