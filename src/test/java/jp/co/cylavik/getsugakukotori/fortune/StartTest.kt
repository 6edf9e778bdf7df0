/*
 * Checks TopActivity's start-up. The catalogue comes from the server into the store, and a missing
 * profile sends the user to registration. A failed load shows the connection error and keeps the
 * progress bar up until OK is pressed.
 */
package jp.co.cylavik.getsugakukotori.fortune

import android.app.AlertDialog
import android.os.Looper
import android.widget.ProgressBar
import api.FortuneApiServer
import io.realm.Realm
import jp.co.cylavik.getsugakukotori.fortune.activity.RegisterActivity
import jp.co.cylavik.getsugakukotori.fortune.activity.TopActivity
import jp.co.cylavik.getsugakukotori.fortune.model.realm.ContentsInfoParams
import jp.co.cylavik.getsugakukotori.fortune.model.realm.RealmManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startLoadsTheCatalogueFromTheServer() {
        prepare()
        // Emptied so the titles asserted below can only have come from the server.
        Realm.getDefaultInstance().executeTransaction { it.delete(ContentsInfoParams::class.java) }
        val top = Robolectric.buildActivity(TopActivity::class.java).setup().get()
        waitFor { top.findViewById<ProgressBar>(R.id.progressBar).visibility == ProgressBar.INVISIBLE }
        assertEquals("あなたの霊状と守護の光", top.realmManager.getContentsInfo("KTR", "free904").title)
        assertEquals("2", top.realmManager.getContentsInfo("KTR", "free909").person)
        // Icon ads land after the bar hides, so they are polled for on their own.
        waitFor { top.realmManager.getIconAd().size == 2 }
        assertNull(shadowOf(top).nextStartedActivity)
    }

    @Test
    fun startWithoutAProfileOpensRegistration() {
        prepare()
        Realm.getDefaultInstance().executeTransaction { RealmManager().getProfile().deleteAllFromRealm() }
        val top = Robolectric.buildActivity(TopActivity::class.java).setup().get()
        // Checked straight after setup with no wait, so the registration start happens during
        // creation.
        assertEquals(RegisterActivity::class.java.name, shadowOf(top).nextStartedActivity.component!!.className)
    }

    @Test
    fun failedLoadShowsTheConnectionErrorAndOkHidesTheBar() {
        prepare()
        // Started and stopped at once to get a URL with nothing listening, so every request fails.
        val stopped = FortuneApiServer.start()
        stopped.stop()
        System.setProperty("fortune.server", stopped.url)
        val top = Robolectric.buildActivity(TopActivity::class.java).setup().get()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(Prefix.connectionErrorMainMessage, shadowOf(latestAlert()).title)
        assertEquals(ProgressBar.VISIBLE, top.findViewById<ProgressBar>(R.id.progressBar).visibility)
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The click's work is posted to the main looper; idling runs it before the bar is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ProgressBar.INVISIBLE, top.findViewById<ProgressBar>(R.id.progressBar).visibility)
    }
}
