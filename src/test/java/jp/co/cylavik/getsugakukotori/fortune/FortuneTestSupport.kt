/*
 * Gives the Robolectric tests their setup: a local API server the app is pointed at, a fresh store
 * with the catalogue and one profile, a saved result opened in ResultActivity, and readers for the
 * built sub-menus and the latest alert. Background fetches post back to the main looper, so every
 * wait goes through waitFor, which keeps that looper running.
 */
package jp.co.cylavik.getsugakukotori.fortune

import android.app.AlertDialog
import android.os.Looper
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import api.FortuneApiServer
import io.realm.Realm
import jp.co.cylavik.getsugakukotori.fortune.activity.ResultActivity
import jp.co.cylavik.getsugakukotori.fortune.commons.CommonMethods
import jp.co.cylavik.getsugakukotori.fortune.model.realm.RealmManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The stand-in API server, started once, with the app pointed at it. */
object Api {
    /**
     * Started on first use only. Setting fortune.server makes CommonMethods.fetch send every
     * request to it.
     */
    val server: FortuneApiServer by lazy { FortuneApiServer.start().also { System.setProperty("fortune.server", it.url) } }
}

/** Runs the main looper until condition holds, while the app's network threads work. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Under Robolectric the main looper runs posted work only when told to, so idling here
        // delivers the callbacks posted by delayProcess(0).
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // Gives up with an IllegalStateException once the 10-second deadline passes.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** An empty store, then the catalogue loaded from the server and one profile, with a partner if asked. */
fun prepare(partner: Boolean = false): RealmManager {
    System.setProperty("fortune.server", Api.server.url)
    // Clears every record so each test starts from the same state.
    Realm.getDefaultInstance().executeTransaction { it.deleteAll() }
    val realmManager = RealmManager()
    var loaded = false
    // A failed load never sets loaded, so the wait ends in a timeout.
    CommonMethods.loadContentsInfo(realmManager, { loaded = true }, {})
    waitFor { loaded }
    if (partner) {
        realmManager.saveProfile("山田花子", "19900415", "女性", "鈴木一郎", "19881203", "男性")
    } else {
        realmManager.saveProfile("山田花子", "19900415", "女性", "", "", "")
    }
    return realmManager
}

/** Saves the item's result for the newest profile, as a reading does, and opens the result screen. */
fun openResult(realmManager: RealmManager, itemcd: String, beforeViewName: String = "TopActivity"): ResultActivity {
    var saved = false
    // Uses the newest profile's id, so the result is fetched for the profile that prepare saved.
    CommonMethods.saveResult(realmManager, realmManager.getContentsInfo("KTR", itemcd), realmManager.getLastProfile()!!.id, { saved = true }, {})
    waitFor { saved }
    realmManager.saveSelectedData("KTR", itemcd, beforeViewName, -1)
    // setup runs the activity through create, start and resume.
    return Robolectric.buildActivity(ResultActivity::class.java).setup().get()
}

/** The texts of each sub-menu of the result, in order. */
fun subMenuTexts(result: ResultActivity): List<List<String>> {
    // Each child of subMenuLinearLayout wraps the sub-menu group as its first child, and that
    // group's children are the TextViews.
    val subMenus = result.findViewById<LinearLayout>(R.id.subMenuLinearLayout)
    return (0 until subMenus.childCount).map { i ->
        val subMenu = (subMenus.getChildAt(i) as ViewGroup).getChildAt(0) as ViewGroup
        (0 until subMenu.childCount).map { (subMenu.getChildAt(it) as TextView).text.toString() }
    }
}

fun latestAlert(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
