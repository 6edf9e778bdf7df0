/*
 * Runs as a callback and, when invoked, starts a TarotAnimationStep with itself as the argument.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

/**
 * Runs once the tarot cards have spread, and hands on to the light flash.
 */
internal class TarotSetupStep(val owner: TarotCardSetup) : () -> Unit {
    override fun invoke() {
        TarotAnimationStep(this)()
    }
}
