/*
 * Drives the top screen's two readings, the see-through tap and the tarot card, from a menu pick
 * to the next screen, along with the alerts that stop them. It then checks RegisterActivity's
 * input rules. top() loads the screen and waits for the load, and pick() opens a menu's list
 * dialog and picks an index. nextScreen() moves the animation clock forward, then waits for the
 * started activity.
 */
package jp.co.cylavik.getsugakukotori.fortune

import android.app.AlertDialog
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import io.realm.Realm
import java.time.Duration
import jp.co.cylavik.getsugakukotori.fortune.activity.RegisterActivity
import jp.co.cylavik.getsugakukotori.fortune.activity.ResultActivity
import jp.co.cylavik.getsugakukotori.fortune.activity.TopActivity
import jp.co.cylavik.getsugakukotori.fortune.model.realm.ProfileParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TopScreenTest {

    private fun top(partner: Boolean = false): TopActivity {
        prepare(partner)
        val top = Robolectric.buildActivity(TopActivity::class.java).setup().get()
        // Waits until the bar hides, the sign the load has ended, before any pick is made.
        waitFor { top.findViewById<ProgressBar>(R.id.progressBar).visibility == ProgressBar.INVISIBLE }
        return top
    }

    private fun pick(top: TopActivity, buttonId: Int, index: Int) {
        top.findViewById<Button>(buttonId).performClick()
        shadowOf(latestAlert()).clickOnItem(index)
    }

    private fun tapCard(top: TopActivity) = top.findViewById<RelativeLayout>(R.id.topTarotParentView).getChildAt(3).performClick()

    /** Runs the flash and the reading's request until the next screen is started. */
    private fun nextScreen(top: TopActivity, seconds: Long): String {
        // Moves the main looper's clock so posted delays run. The seconds must cover what runs
        // before the start: 2 for the flash, 0 when no flash is due, 5 when the tarot spread comes
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        // The start follows the reading's request, later than the clock move, so it is polled for.
        waitFor { shadowOf(top).peekNextStartedActivity() != null }
        return shadowOf(top).nextStartedActivity.component!!.className
    }

    @Test
    fun seeThroughReadingEndsInTheResultScreen() {
        val top = top()
        pick(top, R.id.seeThroughSelectedMenu, 0)
        assertEquals("あなたの霊状と守護の光", top.findViewById<Button>(R.id.seeThroughSelectedMenu).text)
        top.findViewById<ImageView>(R.id.topSeeThrough).performClick()
        assertEquals(ResultActivity::class.java.name, nextScreen(top, 2))
        // Three sub-menus saved for free904 show the reading was stored before ResultActivity
        // opened.
        assertEquals(3, top.realmManager.getResultSubMenu("free904").size)
        assertEquals("free904", top.realmManager.selectedData.itemcd)
        // ResultActivity's back button routes on this name, as ResultTest checks.
        assertEquals("TopActivity", top.realmManager.selectedData.beforeViewName)
    }

    @Test
    fun tarotReadingSpreadsTheCardsAndEndsInTheResultScreen() {
        val top = top()
        pick(top, R.id.topTarotSelectedMenu, 0)
        tapCard(top)
        // Three seconds cover the spread; nextScreen's two seconds below cover the flash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val cards = top.findViewById<RelativeLayout>(R.id.topTarotParentView)
        // The first card moves up-left and the eighth down-right, so the spread opens both ways;
        // topTarot9 only shrinks, to about a third.
        assertTrue(cards.getChildAt(0).translationX < 0 && cards.getChildAt(0).translationY < 0)
        assertTrue(cards.getChildAt(7).translationX > 0 && cards.getChildAt(7).translationY > 0)
        assertEquals(0.34f, top.findViewById<ImageView>(R.id.topTarot9).scaleX, 0.01f)
        assertEquals(ResultActivity::class.java.name, nextScreen(top, 2))
        assertEquals(3, top.realmManager.getResultSubMenu("free913").size)
    }

    @Test
    fun tappingWithNothingPickedShowsTheAlert() {
        val top = top()
        top.findViewById<ImageView>(R.id.topSeeThrough).performClick()
        assertEquals("占う項目を選択してください。", shadowOf(latestAlert()).title)
        latestAlert().dismiss()
        tapCard(top)
        assertEquals("占う項目を選択してください。", shadowOf(latestAlert()).title)
    }

    @Test
    fun twoPersonItemWithoutAPartnerShowsTheAlertAndOkOpensRegistration() {
        val top = top()
        // Index 1 is a two-person item and top() made no partner, so the tap stops at the shortage
        // alert.
        pick(top, R.id.seeThroughSelectedMenu, 1)
        top.findViewById<ImageView>(R.id.topSeeThrough).performClick()
        assertEquals(Prefix.preResultProfileShortageMainMessage, shadowOf(latestAlert()).title)
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Zero seconds, because OK starts registration at once with no flash before it.
        assertEquals(RegisterActivity::class.java.name, nextScreen(top, 0))
        pick(top, R.id.topTarotSelectedMenu, 1)
        tapCard(top)
        assertEquals(Prefix.preResultProfileShortageMainMessage, shadowOf(latestAlert()).title)
    }

    @Test
    fun readingWithoutAProfileOpensRegistration() {
        val top = top()
        // Profiles are removed after the load, so the reading itself, not start-up, has to send
        // the user to registration.
        Realm.getDefaultInstance().executeTransaction { it.delete(ProfileParams::class.java) }
        pick(top, R.id.seeThroughSelectedMenu, 0)
        top.findViewById<ImageView>(R.id.topSeeThrough).performClick()
        assertEquals(RegisterActivity::class.java.name, nextScreen(top, 2))
        pick(top, R.id.topTarotSelectedMenu, 1)
        tapCard(top)
        // Five seconds: the tarot spread and then the flash both run before registration opens.
        assertEquals(RegisterActivity::class.java.name, nextScreen(top, 5))
    }

    @Test
    fun registrationRefusesBadInputAndSavesAGoodProfile() {
        val realmManager = prepare()
        val controller = Robolectric.buildActivity(RegisterActivity::class.java).setup()
        val register = controller.get()
        // Fills the six fields in layout order, main person then partner, and taps OK; each call
        // replaces all six.
        fun enter(vararg values: String) {
            listOf(R.id.fullName, R.id.birthday, R.id.gender, R.id.targetFullName, R.id.targetBirthday, R.id.targetGender)
                .forEachIndexed { i, id -> register.findViewById<EditText>(id).setText(values[i]) }
            register.findViewById<Button>(R.id.okButton).performClick()
        }
        enter("", "19900415", "女性", "", "", "")
        assertEquals("お名前を入力してください。", shadowOf(latestAlert()).title)
        // A seven-digit birthday, a day its month doesn't have, and a seven-digit partner birthday
        // all give the same alert.
        for (birthdays in listOf("1990415" to "", "19900231" to "", "19900415" to "1988120")) {
            enter("佐藤", birthdays.first, "女性", "", birthdays.second, "")
            assertEquals("生年月日を8桁の数字で入力してください。", shadowOf(latestAlert()).title)
        }
        // Still one profile, so none of the refused entries was saved.
        assertEquals(1, realmManager.getProfile().size)
        // A leap-day birthday with a full partner passes; the new profile is last and the screen
        // finishes.
        enter("佐藤", "19920229", "女性", "田中", "19910101", "男性")
        assertEquals(2, realmManager.getProfile().size)
        assertEquals("田中", realmManager.getLastProfile()!!.targetFullName)
        assertTrue(register.isFinishing)
    }
}
