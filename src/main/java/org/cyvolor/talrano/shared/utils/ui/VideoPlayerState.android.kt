package org.cyvolor.talrano.shared.utils.ui

import android.content.res.Configuration
import android.content.res.Resources

actual object PlatformUtils {
    /** True when the device runs in television UI mode. */
    actual fun isTV(): Boolean = Resources.getSystem().configuration.uiMode and
            Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION
}
