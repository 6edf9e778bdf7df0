/*
 * Builds views in code for the screens: a menu title, a sub-menu block, and an icon-ad row whose
 * images load on background threads through CommonMethods.fetch and are set back on the main
 * looper. Clicks are passed back through the action callbacks, and ids come from IdManager so that
 * each view gets a fresh one.
 */
package jp.co.cylavik.getsugakukotori.fortune.make.classes

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.concurrent.thread

import jp.co.cylavik.getsugakukotori.fortune.Prefix
import jp.co.cylavik.getsugakukotori.fortune.commons.CommonMethods
import jp.co.cylavik.getsugakukotori.fortune.commons.IdManager
import jp.co.cylavik.getsugakukotori.fortune.commons.SharedPreferencesManager
import jp.co.cylavik.getsugakukotori.fortune.model.realm.ContentsInfoParams
import jp.co.cylavik.getsugakukotori.fortune.model.realm.PreResultParams
import jp.co.cylavik.getsugakukotori.fortune.model.realm.RealmManager
import jp.co.cylavik.getsugakukotori.fortune.model.realm.ResultSubMenuParams

/**
 * メニュータイトル: the item's title; a tap runs action.
 */
fun makeMenuTitle(spm: SharedPreferencesManager, context: Context, idManager: IdManager, contentsInfo: ContentsInfoParams, displayWidth: Int, downloadId: Boolean, specialDesign: Boolean, isContents: Boolean, maarginTop: Int, marginBottom: Int, action: () -> Unit): View {
    return TextView(context).apply {
        id = idManager.newId
        text = contentsInfo.title
        // Width is displayWidth in pixels, and the margins take effect only in a parent that
        // honours margin layout params.
        layoutParams = ViewGroup.MarginLayoutParams(displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = maarginTop
            bottomMargin = marginBottom
        }
        setOnClickListener { action() }
    }
}

/**
 * 小メニュー: its title, its body and the guidance text, where there is one. Only a locked
 * sub-menu (one with guidance text) or a recommendation runs action on a tap.
 */
fun makeSubMenu(context: Context, spm: SharedPreferencesManager, idManager: IdManager, contentsInfo: ContentsInfoParams, preResult: PreResultParams, resultSubMenu: ResultSubMenuParams, guidanceText: String, isAdditionalUpdateMenu: Boolean, isTrial: Boolean, isRecommend: Boolean, action: () -> Unit): View {
    return LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        // Empty texts are dropped, so a sub-menu has two TextViews without guidance and three with
        // it; for example, title A, body B and empty guidance give two.
        for (line in listOf(resultSubMenu.title, resultSubMenu.body, guidanceText).filter { it != "" }) {
            addView(TextView(context).apply { text = line })
        }
        // Other sub-menus get no listener at all, so taps on them do nothing.
        if (guidanceText != "" || isRecommend) {
            setOnClickListener { action() }
        }
    }
}

/**
 * アイコン広告: a row of the saved icon-ad apps; a tap opens the app's store page.
 */
fun makeIconAd(idManager: IdManager, realmManager: RealmManager, context: Context): View {
    return LinearLayout(context).apply {
        id = idManager.newId
        for (app in realmManager.getIconAd()) {
            addView(ImageView(context).apply {
                // Zero width with weight 1 shares the row equally; for example, four apps each
                // take a quarter.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                // Keeps each image's aspect ratio as it scales to that width.
                adjustViewBounds = true
                loadImage(context, this, Prefix.iconAdImageUrl(app.projectName))
                setOnClickListener {
                    // Opens the store page through a market: URI built from the app's package
                    // name.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${app.packageName}")))
                }
            })
        }
    }
}

/**
 * Loads the image off the main thread and shows it.
 */
fun loadImage(context: Context, imageView: ImageView, url: String) {
    thread {
        // Any failure in fetching or decoding gives null.
        val bitmap = runCatching { CommonMethods.fetch(url).let { BitmapFactory.decodeByteArray(it, 0, it.size) } }.getOrNull()
        // Runs on the main looper, and a null bitmap clears the view.
        CommonMethods.delayProcess(0) { imageView.setImageBitmap(bitmap) }
    }
}

/**
 * The display width times scale, with the height kept in size's ratio.
 */
fun calculationWebViewFitIncreaseWidth(context: Context, scale: Float, size: Point): Point {
    val width = (context.resources.displayMetrics.widthPixels * scale).toInt()
    // Height follows size's ratio by integer division: scale 0.5 on a 1080-pixel display gives a
    // width of 540, and size 300×250 then gives 540×250/300 = 450. size.x must not be zero.
    return Point(width, width * size.y / size.x)
}
