/*
 * Checks the screens reached from the top without a reading: where the two top buttons lead, the
 * fortune-teller text page, and the app-navigation page with its inquiry mail. It also checks that
 * each back button finishes its activity.
 */
package jp.co.cylavik.getsugakukotori.fortune

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import jp.co.cylavik.getsugakukotori.fortune.activity.FortuneAppNaviActivity
import jp.co.cylavik.getsugakukotori.fortune.activity.FortuneTellerActivity
import jp.co.cylavik.getsugakukotori.fortune.activity.TopActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun topButtonsOpenTheFortuneTellerAndAppNaviScreens() {
        prepare()
        val top = Robolectric.buildActivity(TopActivity::class.java).setup().get()
        top.findViewById<Button>(R.id.fortuneTellerButton).performClick()
        // nextStartedActivity takes the intent off Robolectric's queue, so the assertion after the
        // second click sees only that click's intent.
        assertEquals(FortuneTellerActivity::class.java.name, shadowOf(top).nextStartedActivity.component!!.className)
        top.findViewById<Button>(R.id.appNaviButton).performClick()
        assertEquals(FortuneAppNaviActivity::class.java.name, shadowOf(top).nextStartedActivity.component!!.className)
    }

    @Test
    fun fortuneTellerShowsBothTextsInWhiteAndBackCloses() {
        val teller = Robolectric.buildActivity(FortuneTellerActivity::class.java).setup().get()
        for (id in listOf(R.id.fortuneTellerText1, R.id.fortuneTellerText2)) {
            assertTrue(teller.findViewById<TextView>(id).text.contains("綾野コトリ"))
            assertEquals(Color.WHITE, teller.findViewById<TextView>(id).currentTextColor)
        }
        teller.findViewById<Button>(R.id.backButton).performClick()
        assertTrue(teller.isFinishing)
    }

    @Test
    fun appNaviLoadsItsPageAndSendsTheInquiryMail() {
        val navi = Robolectric.buildActivity(FortuneAppNaviActivity::class.java).setup().get()
        // The page is requested during creation, so lastLoadedUrl is already set when setup
        // returns, with no waiting.
        assertEquals("https://apps.fortune-app.example/osusume/osusumes", shadowOf(navi.findViewById<WebView>(R.id.appNaviContent)).lastLoadedUrl)
        navi.findViewById<Button>(R.id.inquiryButton).performClick()
        val mail = shadowOf(navi).nextStartedActivity
        // ACTION_SENDTO with a mailto URI lets only mail apps answer; the subject and body travel
        // as extras.
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:info@fortune-app.example", mail.dataString)
        assertEquals("問い合わせ：GetsugakuKotoriFortune", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body carries the device name and Android release read from Build at run time, so the
        // test builds the expected text the same way.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("◆端末情報： 【" + Build.DEVICE + "】　Android " + Build.VERSION.RELEASE))
        navi.findViewById<Button>(R.id.backButton).performClick()
        assertTrue(navi.isFinishing)
    }
}
