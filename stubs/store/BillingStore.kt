// Stand-in for the app store's billing service, which can't be had here. It answers unpaid for
// every product; only a test's own call to allowPurchase lets one purchase of a product be paid.
package store

object BillingStore {
    private val payable = HashSet<String>()

    fun allowPurchase(productId: String) {
        payable += productId
    }

    /** True when the product was bought. */
    fun purchase(productId: String): Boolean = payable.remove(productId)
}
