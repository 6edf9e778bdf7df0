/*
 * Keeps two callbacks set by initialize and calls one of them synchronously, on the caller's
 * thread, once startPurchase gets the store's answer.
 */
package jp.co.cylavik.getsugakukotori.fortune.commons

import android.app.Activity
import store.BillingStore

/**
 * Asks the store for a purchase and hands the outcome to the screen's callbacks.
 */
class BillingManager {
    /**
     * The defaults are no-ops, so a purchase made before initialize has no visible effect.
     */
    private var purchaseCompleteProcess: () -> Unit = {}
    private var purchaseFailure: () -> Unit = {}

    fun initialize(activity: Activity, purchaseCompleteProcess: () -> Unit, purchaseFailure: () -> Unit) {
        this.purchaseCompleteProcess = purchaseCompleteProcess
        this.purchaseFailure = purchaseFailure
    }

    fun startPurchase(activity: Activity, productId: String, isSubscription: Boolean) {
        if (BillingStore.purchase(productId)) purchaseCompleteProcess() else purchaseFailure()
    }
}
