/*
 * Robolectric tests that run `MainActivity` through `ActivityScenario` and check the profile
 * screen. They cover the signed-out app-link prompt, sign-in by redirect, sign-out, a server that
 * is down and a token the server rejects. `launch` starts the activity either plainly and then
 * picks the profile tab, or with a VIEW intent on `ApiRoutes.REDIRECT_URI` carrying a code. `code`
 * and `token` talk to the stub's OAuth endpoints directly with `HttpURLConnection`, mimicking the
 * browser and an earlier token exchange. The empty compose rule attaches to whichever activity the
 * scenario started.
 */
package org.cyvolor.talrano.shared.screens

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.verify.domain.DomainVerificationManager
import android.content.pm.verify.domain.DomainVerificationUserState
import android.content.pm.verify.domain.IDomainVerificationManager
import android.net.Uri
import android.os.Process
import android.provider.Settings
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.cyvolor.talrano.MainActivity
import org.cyvolor.talrano.shared.StubServer
import org.cyvolor.talrano.shared.di.AppPreferences
import org.cyvolor.talrano.shared.di.preferences
import org.cyvolor.talrano.shared.network.client.ApiRoutes
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.action_add_app_links
import talrano.composeapp.generated.resources.action_exit
import talrano.composeapp.generated.resources.action_reload
import talrano.composeapp.generated.resources.action_settings
import talrano.composeapp.generated.resources.menu_profile
import talrano.composeapp.generated.resources.text_confirm_sign_out
import talrano.composeapp.generated.resources.text_settings
import talrano.composeapp.generated.resources.title_auth
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun str(res: StringResource) = runBlocking { getString(res) }
    private fun show(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Waits for the text first, since `onNodeWithText` fails unless exactly one node matches.
     */
    private fun click(res: StringResource) = str(res).let { show(it); rule.onNodeWithText(it).performClick() }

    // Opens the app as the launcher does, or as the sign-in redirect does when a code is given.
    private fun launch(code: String? = null): ActivityScenario<MainActivity> {
        // Without a code the intent carries no data URI.
        val link = code?.let { Uri.parse("${ApiRoutes.REDIRECT_URI}?code=$it") }
        val scenario = ActivityScenario.launch<MainActivity>(Intent(Intent.ACTION_VIEW, link, app, MainActivity::class.java))
        if (code == null) click(Res.string.menu_profile)
        return scenario
    }

    // What the browser brings back from the stand-in sign-in page.
    private fun code() = (URL("${ApiRoutes.baseUrl}/oauth/authorize?redirect_uri=x").openConnection() as HttpURLConnection)
        .apply { instanceFollowRedirects = false }.getHeaderField("Location").substringAfter("code=")

    /**
     * Setting `doOutput` makes the connection POST the form body written next.
     */
    private fun token() = (URL(ApiRoutes.tokenUrl).openConnection() as HttpURLConnection).run {
        doOutput = true
        outputStream.write("grant_type=authorization_code&code=${code()}".toByteArray())
        // Pulls the token out of the JSON by plain string slicing, so it expects `"access_token":
        // "` written with one space.
        inputStream.reader().readText().substringAfter("\"access_token\": \"").substringBefore('"')
    }

    // Robolectric publishes no domain verification service; this one reports the app-link host verified.
    private fun verifiedDomains(context: Context) = DomainVerificationManager(context, object : IDomainVerificationManager.Default() {
        // Arguments: a fresh id, the package, the current user, link handling allowed, and the
        // app-link host marked verified.
        override fun getDomainVerificationUserState(packageName: String, userId: Int) = DomainVerificationUserState(
            UUID.randomUUID(), packageName, Process.myUserHandle(), true,
            mapOf(ApiRoutes.APP_LINK_HOST to DomainVerificationUserState.DOMAIN_STATE_VERIFIED)
        )
    })

    @Test
    fun signedOutLoginFollowsTheDomainVerification() {
        StubServer.start()
        val scenario = launch()
        click(Res.string.action_add_app_links)
        // The button launched the system "open by default" settings for this package.
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)

        // Verified in the settings: the screen checks again when it resumes.
        scenario.onActivity {
            // Swaps the domain verification service on this activity's base context only.
            Shadow.extract<ShadowContextImpl>(it.baseContext)
                .setSystemService(Context.DOMAIN_VERIFICATION_SERVICE, verifiedDomains(it))
        }
        // Dropping to STARTED and back to RESUMED runs the resume path, where the screen re-reads
        // the verification state.
        scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        click(Res.string.title_auth)
        // Sign-in now opens `ApiRoutes.authUri` in an external activity.
        assertEquals(ApiRoutes.authUri, shadowOf(app).nextStartedActivity.dataString)

        rule.onNodeWithContentDescription(str(Res.string.action_settings)).performClick()
        show(str(Res.string.text_settings))
    }

    @Test
    fun appLinkSignsInAndSignOutForgetsTheToken() {
        StubServer.start()
        // The redirect intent carries a fresh code, which the app exchanges for a token and then
        // shows the profile named "Mira".
        val scenario = launch(code())
        show("Mira")
        assertNotNull(preferences.token)

        rule.onNodeWithContentDescription(str(Res.string.action_settings)).performClick()
        show(str(Res.string.text_settings))
        // Back leaves settings for the profile, where the exit button is.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

        rule.onNodeWithContentDescription(str(Res.string.action_exit)).performClick()
        show(str(Res.string.text_confirm_sign_out))
        // The dialog's confirm button shares the exit label; the toolbar icon has only a content
        // description, so the text matches once.
        click(Res.string.action_exit)
        show(str(Res.string.action_add_app_links))
        // Sign-out removes the stored token, and the app-link prompt returns.
        assertNull(preferences.token)
    }

    @Test
    fun stoppedServerShowsTheErrorAndReloadRecovers() {
        StubServer.start()
        StubServer.stop()
        // Written through a separate instance before launch, so the app starts with a token while
        // the stub is down.
        AppPreferences(app).token = "issued before the server stopped"
        launch()
        show(str(Res.string.action_reload))

        StubServer.start()
        // A fresh server knows no earlier token.
        preferences.token = token()
        // Reload retries with the fresh token and the profile appears.
        click(Res.string.action_reload)
        show("Mira")
    }

    @Test
    fun rejectedTokenShowsTheSignInAgain() {
        StubServer.start()
        // A token the stub never issued.
        AppPreferences(app).token = "unknown to the server"
        launch()
        show(str(Res.string.action_add_app_links))
        // Rejection clears the stored token and returns to the signed-out prompt.
        assertNull(preferences.token)
    }
}
