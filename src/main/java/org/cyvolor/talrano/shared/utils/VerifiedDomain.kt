package org.cyvolor.talrano.shared.utils

import android.content.Context
import android.content.Intent
import android.content.pm.verify.domain.DomainVerificationManager
import android.content.pm.verify.domain.DomainVerificationUserState
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LifecycleResumeEffect
import org.cyvolor.talrano.shared.network.client.ApiRoutes

/**
 * Whether this app opens the sign-in redirect links (the app-link host) itself. Before Android 12
 * links are not verified per user, so they always count as verified.
 */
class VerifiedDomain(private val context: Context) {
    private val verified = mutableStateOf(check())

    fun isVerified(): Boolean = verified.value

    /** Reads the state again, e.g. after the user comes back from the settings. */
    fun refresh() {
        verified.value = check()
    }

    fun onSettingsLaunch() {
        context.startActivity(
            Intent(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS
                else Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:${context.packageName}")
            )
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    private fun check(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
        val state = context.getSystemService(DomainVerificationManager::class.java)
            ?.getDomainVerificationUserState(context.packageName) ?: return false
        return state.hostToStateMap[ApiRoutes.APP_LINK_HOST] in setOf(
            DomainVerificationUserState.DOMAIN_STATE_VERIFIED,
            DomainVerificationUserState.DOMAIN_STATE_SELECTED
        )
    }
}

/** The verified-domain state, checked again each time the screen resumes. */
@Composable
fun rememberVerifiedDomain(): VerifiedDomain {
    val context = LocalContext.current
    val domain = remember(context) { VerifiedDomain(context) }
    LifecycleResumeEffect(domain) {
        domain.refresh()
        onPauseOrDispose { }
    }
    return domain
}
