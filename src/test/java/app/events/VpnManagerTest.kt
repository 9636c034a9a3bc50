/*
 * Robolectric tests that launch the whole app through AppHost for each test. They drive it by the
 * phone's network country and by the user's answer to the VPN consent dialog. launch sets the
 * country and makes VpnService.prepare ask for consent. answerConsent waits for the SDK's consent
 * activity and returns a result to it, and vpnState polls the SDK for its state. The tests then
 * check VpnManager.connectionState, where 1 follows a connect and 2 is the value VpnStopCallback
 * sets after a stop, which also marks a disabled VPN. They also check ad ids, the native and app
 * open ads, and stored preferences.
 */
package app.events

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.PrivacyStatusListener
import app.ads2.AdManager
import app.feed.SelectionFragment
import app.settings.AppConfig
import com.callavex.man.shirt.photo.suit.editor.montage.AppHost
import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowVpnService
import unified.vpn.sdk.Callback
import unified.vpn.sdk.StartVPNServiceShadowActivity
import unified.vpn.sdk.UnifiedSdk
import unified.vpn.sdk.VpnException
import unified.vpn.sdk.VpnState

/**
 * VpnManager's jobs from ApplicationClass's start (remote config defaults, VPN backend stand-in),
 * with Android's VPN consent answered over MainActivity, and the state reaching the ads.
 */
@RunWith(RobolectricTestRunner::class)
class VpnManagerTest {

    private val app = ApplicationProvider.getApplicationContext<ApplicationClass>()
    /**
     * As a prepare result, this intent means consent is still needed, so the SDK opens its consent
     * activity. A null result means consent is already granted.
     */
    private val consent = Intent("android.net.vpn.CONSENT")

    // Companion state lives as long as the process; each test starts the app as a new one.
    @Before
    fun newProcess() {
        VpnManager.connectionState = 0
        // Must start false, because loginCountriesConnectEnablesTheAds asserts that it becomes
        // true.
        MainActivity.isActive = false
    }

    private fun launch(networkCountry: String): ActivityController<MainActivity> {
        // Set before launch because the country check runs as the app starts. With nl,
        // networkCountryEqualToCountryCodeOrExcludedDisablesIt already sees connectionState 2
        // right after launch.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso(networkCountry)
        ShadowVpnService.setPrepareResult(consent)
        return AppHost.launch()
    }

    // The user answers the consent dialog that the SDK shows.
    private fun answerConsent(granted: Boolean) {
        var shown: Intent? = null
        // Polls the started-activity queue until it yields the SDK's consent activity. Any
        // activities started before it are taken from the queue and dropped.
        assertTrue(AppHost.waitUntil {
            shown = shadowOf(app).nextStartedActivity
            shown?.component?.className == StartVPNServiceShadowActivity::class.java.name
        })
        val dialog = Robolectric.buildActivity(StartVPNServiceShadowActivity::class.java, shown).setup().get()
        // Switches prepare to null before the result arrives, so any later prepare call sees the
        // permission as granted.
        if (granted) ShadowVpnService.setPrepareResult(null)
        // RESULT_CANCELED stands for the user refusing; refusedVpnPermissionStoresPrivateRejected
        // relies on it.
        shadowOf(dialog).receiveResult(consent, if (granted) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    private fun vpnState(): VpnState? {
        var state: VpnState? = null
        UnifiedSdk.n(object : Callback<VpnState> {
            override fun success(response: VpnState) {
                state = response
            }

            override fun failure(e: VpnException) {}
        })
        // The wait's outcome is ignored, so a failure or a timeout returns null and the caller's
        // assertEquals reports it.
        AppHost.waitUntil { state != null }
        return state
    }

    @Test
    fun networkCountryEqualToCountryCodeOrExcludedDisablesIt() {
        launch("nl")
        // A network country of nl ends with connectionState 2, without any consent dialog being
        // answered.
        assertEquals(2, VpnManager.connectionState)

        VpnManager.connectionState = 0
        // The list is separated by a comma and a space, and the new network country de is in it.
        VpnManager.excludedCountries = "us, de"
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("de")
        // Constructed directly so that its startup checks run again against the changed country
        // and list.
        VpnManager(app, PrivacyStatusListener(app))
        assertEquals(2, VpnManager.connectionState)
        // The backend also stays logged out.
        assertFalse(UnifiedSdk.g().getBackend().isLoggedIn())
    }

    @Test
    fun loginCountriesConnectEnablesTheAds() {
        val controller = launch("us")
        // ads wait for the VPN while the server's settings say ads on, mode 1
        assertTrue(AppHost.waitUntil { AppConfig.adSwitch == "on" && ApplicationClass.isReady })
        // Before the VPN connects, the native ad id is empty. Once connectionState is 1, the same
        // call gives local-native.
        assertEquals("", AdManager.getAdId(app, "native_ad_id"))
        answerConsent(true)
        assertTrue(AppHost.waitUntil { VpnManager.connectionState == 1 })
        assertEquals(VpnState.CONNECTED, vpnState())
        assertEquals("local-native", AdManager.getAdId(app, "native_ad_id"))
        // Walks from the navigation host's current fragment to its single child, and from there to
        // the one SelectionFragment.
        val selection = controller.get().supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.fragments.single().childFragmentManager.fragments
            .filterIsInstance<SelectionFragment>().single()
        assertTrue(AppHost.waitUntil { selection.nativeAd != null })
        assertTrue(MainActivity.isActive)
    }

    @Test
    fun appOpenAdWaitsForTheVpnAndShowsOnlyWhenTheAppReturnsToTheFront() {
        val controller = launch("us")
        assertTrue(AppHost.waitUntil { AppConfig.adSwitch == "on" && ApplicationClass.isReady })
        // A background and foreground trip before the VPN connects must not create the app open
        // manager yet.
        controller.pause().stop()
        controller.restart().resume()
        assertNull(app.appOpenManager)
        answerConsent(true)
        assertTrue(AppHost.waitUntil { app.appOpenManager?.appOpenAd != null })
        val ad = app.appOpenManager!!.appOpenAd!!
        // another of the app's activities opens over MainActivity and closes again
        val other = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.pause().stop()
        // and is recreated by a configuration change
        other.recreate()
        AppHost.idleFor(100)
        assertNull(ad.fullScreenContentCallback)
        other.pause()
        controller.restart().resume()
        other.stop().destroy()
        AppHost.idleFor(100)
        assertNull(ad.fullScreenContentCallback)
        controller.pause().stop()
        controller.restart().resume()
        // Only after MainActivity stops and comes back, with no other activity left, does the ad
        // get its fullScreenContentCallback.
        assertNotNull(ad.fullScreenContentCallback)
    }

    @Test
    fun refusedVpnPermissionStoresPrivateRejected() {
        launch("us")
        answerConsent(false)
        assertTrue(AppHost.waitUntil { VpnManager.connectionState == 2 })
        // The preferences file is named after the app_name string resource.
        val prefs = app.getSharedPreferences(app.getString(com.ablanco.zoomy.R.string.app_name), Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("privateRejected", false))
    }

    @Test
    fun mainActivityDestroyStopsTheVpn() {
        val controller = launch("us")
        answerConsent(true)
        assertTrue(AppHost.waitUntil { VpnManager.connectionState == 1 })
        // Destroying MainActivity alone must stop the VPN: connectionState turns to 2 and the SDK
        // reports IDLE.
        controller.pause().stop().destroy()
        assertTrue(AppHost.waitUntil { VpnManager.connectionState == 2 })
        assertEquals(VpnState.IDLE, vpnState())
    }
}
