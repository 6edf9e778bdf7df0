/*
 * Prints a first look at the app instead of asserting anything. It starts TopActivity and waits
 * for the load to end. Then it dumps every shown text, the titles of both recommended menus and
 * the next started screen.
 */
package jp.co.cylavik.getsugakukotori.fortune

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import jp.co.cylavik.getsugakukotori.fortune.activity.TopActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start, as README gives it: the stand-in API server, TopActivity under Robolectric, and what
 * the screen shows. Run it with -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        println("fortune API stand-in at " + Api.server.url)
        val top = Robolectric.buildActivity(TopActivity::class.java).setup().get()
        // The bar going invisible is the sign the load has ended; the menu titles below are read
        // only after it.
        waitFor { top.findViewById<ProgressBar>(R.id.progressBar).visibility == ProgressBar.INVISIBLE }
        println("TopActivity shows:")
        show(top.window.decorView)
        println("see-through menu: " + Prefix.seeThroughRecommendItemcd.joinToString(" / ") { top.realmManager.getContentsInfo(Prefix.appCode, it).title })
        println("tarot menu: " + Prefix.tarotRecommendItemcds.joinToString(" / ") { top.realmManager.getContentsInfo(Prefix.appCode, it).title })
        // Null-safe, since start-up need not start another screen.
        println("next screen: " + shadowOf(top).nextStartedActivity?.component?.shortClassName)
    }

    private fun show(view: View) {
        // isShown is false under any hidden ancestor, so texts in hidden parts of the layout are
        // skipped, though the walk still descends into them.
        if (view is TextView && view.isShown) println("  [" + view.text + "]")
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it)) }
    }
}
