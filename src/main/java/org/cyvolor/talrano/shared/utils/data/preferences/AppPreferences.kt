package org.cyvolor.talrano.shared.utils.data.preferences

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.flow.MutableStateFlow
import me.zhanghai.compose.preference.Preferences
import org.cyvolor.talrano.shared.di.preferences

@Composable
fun rememberAppPreferences(): MutableStateFlow<Preferences> = remember { preferences.flow }
