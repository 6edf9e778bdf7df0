/*
 * Opens ResultActivity for saved readings and checks what it draws: the profile block, one
 * sub-menu row of title and body per menu, the images, the ad, the back button's routing and the
 * recommendation list. Each test starts from prepare() and reads the screen through findViewById.
 * It polls with waitFor wherever images or a started activity arrive later than the layout.
 */
package jp.co.cylavik.getsugakukotori.fortune

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import jp.co.cylavik.getsugakukotori.fortune.activity.PreResultActivity
import jp.co.cylavik.getsugakukotori.fortune.activity.ResultActivity
import jp.co.cylavik.getsugakukotori.fortune.activity.TopActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultTest {

    private fun text(result: ResultActivity, id: Int) = result.findViewById<TextView>(id).text.toString()

    /**
     * Images arrive after the layout is drawn, so this polls until the view holds a drawable
     * instead of asserting at once.
     */
    private fun waitForImage(result: ResultActivity, id: Int) = waitFor { result.findViewById<ImageView>(id).drawable != null }

    @Test
    fun onePersonResultShowsTheProfileSubMenusAndImages() {
        val result = openResult(prepare(), "free904")
        assertEquals("あなたの霊状と守護の光", (result.findViewById<ViewGroup>(R.id.titleRelativeLayout).getChildAt(0) as TextView).text)
        assertEquals("山田花子", text(result, R.id.fullName))
        assertEquals("1990年04月15日", text(result, R.id.birthday))
        // Null, not just hidden: for a one-person item the partner block is not in the view tree
        // at all.
        assertNull(result.findViewById<View>(R.id.profileTargetLinearLayout))
        val subMenus = subMenuTexts(result)
        assertEquals(3, subMenus.size)
        assertEquals("あなたを守る霊の今", subMenus[0][0])
        // The number follows FortuneApiServer's rule of summing the birthday's digits until one
        // digit is left: 29, then 11, then 2.
        assertTrue(subMenus[0][1].startsWith("山田花子さんの運命数は2。"))
        waitForImage(result, R.id.motif_title_1)
        waitForImage(result, R.id.motif1_1)
        // A free item keeps the ad.
        assertNotNull(result.findViewById<View>(R.id.advertising3))
    }

    @Test
    fun twoPersonResultShowsBothProfilesAndFourImages() {
        // FortuneApiServer hands out two images per person, so this item gets four where the
        // one-person item gets two.
        val result = openResult(prepare(partner = true), "free909")
        assertEquals("鈴木一郎", text(result, R.id.targetFullName))
        assertEquals("1988年12月03日", text(result, R.id.targetBirthday))
        assertTrue(subMenuTexts(result)[0][1].startsWith("山田花子さんと鈴木一郎さんの運命数は"))
        waitForImage(result, R.id.motif_title_3)
        waitForImage(result, R.id.motif2_1)
    }

    @Test
    fun hotMenusOpenByDayContractAndPurchase() {
        val realmManager = prepare()
        // FortuneApiServer dates a hot item's sub-menus a week ago, today and a week ahead. In
        // that order, the rows expect one already open, one held for a monthly contract and one
        // that opens in seven days.
        var subMenus = subMenuTexts(openResult(realmManager, "free910"))
        assertEquals(2, subMenus[0].size)
        assertEquals(listOf("この先に訪れる出来事", "月額会員登録で閲覧可能"), subMenus[1])
        assertEquals(listOf("一番大きな出来事が起こる場面", "7日後公開"), subMenus[2])
        // A paid item shows no ad.
        assertNull(openResult(realmManager, "free910").findViewById<View>(R.id.advertising3))

        // The flag is set through one activity and read by the next, so it must outlive the
        // activity. With it the contract row opens, but the dated row stays closed.
        openResult(realmManager, "free910").spm.isMonthlyContracted = true
        subMenus = subMenuTexts(openResult(realmManager, "free910"))
        assertEquals(2, subMenus[1].size)
        assertEquals("7日後公開", subMenus[2][1])

        // With a history saved for the last profile, every row shows a body, the dated one
        // included.
        realmManager.saveAppraisalHistory("KTR", "free910", realmManager.getLastProfile()!!.id)
        assertTrue(subMenuTexts(openResult(realmManager, "free910")).all { it.size == 2 && it[1].contains("運命数") })
    }

    @Test
    fun backRoutesByThePreviousScreenName() {
        val realmManager = prepare()
        // Back depends on the previous screen's name passed here: this name starts TopActivity,
        // while the recommendation name below starts nothing and only finishes.
        var result = openResult(realmManager, "free904", "TopActivity")
        result.findViewById<Button>(R.id.backButton).performClick()
        assertEquals(TopActivity::class.java.name, shadowOf(result).nextStartedActivity.component!!.className)
        result = openResult(realmManager, "free904", "ResultRecommend")
        result.findViewById<Button>(R.id.backButton).performClick()
        assertNull(shadowOf(result).nextStartedActivity)
        assertTrue(result.isFinishing)
    }

    @Test
    fun recommendationTapSavesThePreResultAndOpensIt() {
        val realmManager = prepare()
        // Opened first only so free910 has a saved result when free904's recommendations are
        // built.
        openResult(realmManager, "free910")
        val result = openResult(realmManager, "free904")
        val recommends = result.findViewById<LinearLayout>(R.id.recommendLinearLayout)
        // free910 has a saved result, so its second and third sub-menus come before the titles.
        assertEquals(4, recommends.childCount)
        assertEquals("あの人の本当の気持ち", (recommends.getChildAt(3) as TextView).text)
        // The tap saves free909's pre-result before starting the next screen, so the start is
        // polled for and selectedData is checked after it.
        recommends.getChildAt(3).performClick()
        waitFor { shadowOf(result).peekNextStartedActivity() != null }
        assertEquals(PreResultActivity::class.java.name, shadowOf(result).nextStartedActivity.component!!.className)
        assertEquals("free909", realmManager.selectedData.itemcd)
        // Built with no intent, so its title and sub-menu list must come from what the tap saved.
        val preResult = Robolectric.buildActivity(PreResultActivity::class.java).setup().get()
        assertEquals("あの人の本当の気持ち", preResult.findViewById<TextView>(R.id.preResultTitle).text)
        assertEquals("あの人があなたに感じていること\n2人の気持ちの距離\n結ばれる日", preResult.findViewById<TextView>(R.id.preResultSubMenus).text)
    }
}
