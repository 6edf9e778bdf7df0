package jp.co.cylavik.getsugakukotori.fortune.activity

/**
 * The additional-update menus; only ResultActivity's back routing names it.
 */
class AdditionalUpdateActivity : CustomActivity()
