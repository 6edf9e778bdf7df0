/*
 * Serves as the common base of the screens. Each instance builds its own RealmManager, id helper
 * and billing helper when it is constructed, and offers the steps that screens share. A screen
 * calls initialize with its progress bar early in onCreate, moves on with presentNextActivity, and
 * turns connection failures into a one-button alert through connectionError.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.ProgressBar
import java.time.LocalDate
import java.time.temporal.ChronoUnit

import jp.co.cylavik.getsugakukotori.fortune.Prefix
import jp.co.cylavik.getsugakukotori.fortune.commons.BillingManager
import jp.co.cylavik.getsugakukotori.fortune.commons.IdManager
import jp.co.cylavik.getsugakukotori.fortune.commons.SharedPreferencesManager
import jp.co.cylavik.getsugakukotori.fortune.commons.showAlertDialog
import jp.co.cylavik.getsugakukotori.fortune.model.realm.RealmManager

/**
 * The base of every screen: its managers and shared helpers.
 */
open class CustomActivity : Activity() {
    /**
     * Created with the activity, so every screen holds its own RealmManager and, with it, its own
     * Realm instance.
     */
    val realmManager = RealmManager()
    /**
     * Lazy because an activity has no base context while it is being constructed, so the first
     * read must come once onCreate has begun.
     */
    val spm by lazy { SharedPreferencesManager(this) }
    val idManager = IdManager()
    val billingManager = BillingManager()
    val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
    val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Stores the display size and hides the progress bar, whose visibility the screens use as
     * their busy flag.
     */
    fun initialize(progressBar: ProgressBar) {
        // getSize writes into the shared Prefix.displaySize point in place, so every reader sees
        // the values from the latest call.
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getSize(Prefix.displaySize)
        progressBar.visibility = ProgressBar.INVISIBLE
    }

    /**
     * Starts the next screen, finishing this one if asked, and slides it in from the association's
     * side.
     */
    fun presentNextActivity(activity: Activity, intent: Intent, finish: Boolean, association: String) {
        activity.startActivity(intent)
        // With finish false, this screen stays on the back stack and back returns here.
        if (finish) activity.finish()
        // Only "right" overrides the transition, and the override must follow startActivity and
        // finish directly. Any other value keeps the system's default animation.
        if (association == "right") {
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }
    }

    /**
     * Days from today to openedAt (yyyy-MM-dd).
     */
    fun getSubMenuOpenedAtDifferenceDays(openedAt: String): Int {
        // Positive when openedAt is later than today, zero for today and negative for a past day;
        // for example, a day three days ahead gives 3. Text not in yyyy-MM-dd form makes
        // LocalDate.parse throw.
        return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(openedAt)).toInt()
    }

    fun connectionError(activity: Activity, action: () -> Unit) {
        // The action runs only when OK is pressed.
        showAlertDialog(activity, Prefix.connectionErrorMainMessage, Prefix.connectionErrorSubMessage, "OK", action)
    }
}
