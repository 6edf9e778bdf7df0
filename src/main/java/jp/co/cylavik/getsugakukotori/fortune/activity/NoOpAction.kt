/*
 * Does nothing when invoked, so it works as a callback with no effect.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

internal class NoOpAction : () -> Unit {
    override fun invoke() { }
}
