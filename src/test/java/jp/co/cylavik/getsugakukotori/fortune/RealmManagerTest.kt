/*
 * Runs RealmManager on the in-memory store under Robolectric and checks three rules in one pass. A
 * profile list read earlier stays live after a later save. Saving a result replaces only that
 * item's rows. Appraisal history matches on app code, item and profile id together.
 */
package jp.co.cylavik.getsugakukotori.fortune

import jp.co.cylavik.getsugakukotori.fortune.model.realm.PreResultParams
import jp.co.cylavik.getsugakukotori.fortune.model.realm.ResultImageParams
import jp.co.cylavik.getsugakukotori.fortune.model.realm.ResultSubMenuParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RealmManagerTest {

    @Test
    fun profilesStayLiveAndResultsReplaceTheirItemOnly() {
        val realmManager = prepare()
        // Read before the save below, so its size of 2 afterwards shows the list runs its query
        // again on each access rather than keeping a snapshot.
        val profiles = realmManager.getProfile()
        realmManager.saveProfile("佐藤", "19920229", "女性", "", "", "")
        assertEquals(2, profiles.size)
        assertEquals("佐藤", profiles.last().fullName)
        assertEquals(profiles.last().id, realmManager.getLastProfile()!!.id)
        assertEquals("山田花子", realmManager.getProfile(profiles.first().id)!!.fullName)

        // free904 is saved twice with free909 in between: one free904 row afterwards means the
        // second save replaced the first, and free909's rows were left alone.
        for (itemcd in listOf("free904", "free909", "free904")) {
            realmManager.saveResult(itemcd, listOf(ResultImageParams(itemcd, "a.png")), listOf(ResultSubMenuParams(0, itemcd, "t", "b")), listOf(PreResultParams(itemcd, "t", "")))
        }
        assertEquals(1, realmManager.getResultSubMenu("free904").size)
        assertEquals(1, realmManager.getPreResult("free909").size)

        realmManager.saveAppraisalHistory("KTR", "free904", profiles.last().id)
        assertTrue(realmManager.getAppraisalHistoryFound("KTR", "free904", profiles.last().id))
        // Same app code and item but the other profile's id gives false.
        assertFalse(realmManager.getAppraisalHistoryFound("KTR", "free904", profiles.first().id))
        assertEquals("free904", realmManager.getAppraisalHistory(0).itemcd)
    }
}
