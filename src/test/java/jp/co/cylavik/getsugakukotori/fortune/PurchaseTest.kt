/*
 * Checks what tapping a sub-menu on the result screen does for purchases. Without the store's
 * permission nothing is saved and the screen stays. With it, the history is saved and the screen
 * restarts itself with every sub-menu open. A monthly member buys under a member product id.
 */
package jp.co.cylavik.getsugakukotori.fortune

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import jp.co.cylavik.getsugakukotori.fortune.activity.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import store.BillingStore

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

    /**
     * Clicks the first child of the index-th sub-menu entry, which is the same view subMenuTexts
     * reads.
     */
    private fun tapSubMenu(result: ResultActivity, index: Int) =
        (result.findViewById<LinearLayout>(R.id.subMenuLinearLayout).getChildAt(index) as ViewGroup).getChildAt(0).performClick()

    @Test
    fun unpaidPurchaseHidesTheBarAndSavesNothing() {
        val realmManager = prepare()
        val result = openResult(realmManager, "free910")
        tapSubMenu(result, 1)
        // The failure path must hide the busy bar again.
        assertEquals(ProgressBar.INVISIBLE, result.findViewById<ProgressBar>(R.id.progressBar).visibility)
        assertFalse(realmManager.getAppraisalHistoryFound("KTR", "free910", realmManager.getLastProfile()!!.id))
        assertFalse(result.isFinishing)
    }

    @Test
    fun paidPurchaseSavesTheHistoryAndReopensTheResultOpen() {
        val realmManager = prepare()
        val result = openResult(realmManager, "free910")
        BillingStore.allowPurchase("free910")
        tapSubMenu(result, 1)
        assertTrue(realmManager.getAppraisalHistoryFound("KTR", "free910", realmManager.getLastProfile()!!.id))
        assertTrue(result.isFinishing)
        val intent = shadowOf(result).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, intent.component!!.className)
        // The restart is recorded as ResultToResult in the saved selection.
        assertEquals("ResultToResult", realmManager.selectedData.beforeViewName)
        val reopened = Robolectric.buildActivity(ResultActivity::class.java, intent).setup().get()
        // Two texts per sub-menu means none shows guidance, so every sub-menu is open.
        assertTrue(subMenuTexts(reopened).all { it.size == 2 })
    }

    @Test
    fun monthlyMemberBuysARecommendItemUnderTheMemberProductId() {
        val realmManager = prepare()
        // This screen only stores the flag. Preferences are shared, so the second screen reads the
        // user as a member.
        openResult(realmManager, "free910").spm.isMonthlyContracted = true
        val member = openResult(realmManager, "free910")
        BillingStore.allowPurchase("member.free910")
        tapSubMenu(member, 2)
        assertTrue(realmManager.getAppraisalHistoryFound("KTR", "free910", realmManager.getLastProfile()!!.id))
    }
}
