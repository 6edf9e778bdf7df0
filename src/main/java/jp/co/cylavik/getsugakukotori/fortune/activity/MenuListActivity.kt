package jp.co.cylavik.getsugakukotori.fortune.activity

/**
 * The menu list; only ResultActivity's back routing names it.
 */
class MenuListActivity : CustomActivity()
