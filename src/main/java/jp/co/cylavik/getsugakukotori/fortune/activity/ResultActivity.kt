/*
 * Builds the fortune result screen for the item stored as the current selection: it reads that
 * selection and the item's content info from realmManager, then fills the title, profile, images,
 * sub-menus, recommendations and ad, and wires the buttons. Sub-menu taps save the selection as
 * "ResultToResult" and start a purchase through billingManager. The purchase callback records an
 * appraisal history entry and reopens this activity, which then reads the saved selection.
 * Recommendation taps save pre-result data, store the selection as "ResultRecommend" and open
 * PreResultActivity. The shared ProgressBar's visibility blocks a second tap while a request is
 * running.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import jp.co.cylavik.getsugakukotori.fortune.Prefix
import jp.co.cylavik.getsugakukotori.fortune.R
import jp.co.cylavik.getsugakukotori.fortune.commons.CommonMethods
import jp.co.cylavik.getsugakukotori.fortune.make.classes.calculationWebViewFitIncreaseWidth
import jp.co.cylavik.getsugakukotori.fortune.make.classes.loadImage
import jp.co.cylavik.getsugakukotori.fortune.make.classes.makeIconAd
import jp.co.cylavik.getsugakukotori.fortune.make.classes.makeMenuTitle
import jp.co.cylavik.getsugakukotori.fortune.make.classes.makeSubMenu
import jp.co.cylavik.getsugakukotori.fortune.model.realm.ResultSubMenuParams
import jp.co.cylavik.getsugakukotori.fortune.model.realm.SelectedDataParams

/**
 * Result screen whose content depends entirely on the selection record saved by the screen that
 * opened it. Each launch rebuilds every dynamic view in onCreate, so showing another item means
 * saving a new selection and starting a new instance.
 */
class ResultActivity : CustomActivity() {
    /**
     * Set once at the start of onCreate from realmManager.selectedData. The click handlers do not
     * use it; they read realmManager.selectedData again so that they see later saves.
     */
    private lateinit var selectedDataParams: SelectedDataParams

    /**
     * Builds the screen in a fixed order. The selection and content info are read first because
     * every later section branches on them. The billing callbacks are registered before any
     * sub-menu can start a purchase. Each dynamic view is appended to a container from the layout,
     * so the order of the loops below is the order shown on screen.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)

        val bar = findViewById<ProgressBar>(R.id.progressBar)
        // The same progressBar is looked up again in every tap handler below. Its VISIBLE state is
        // what marks a request as running.
        initialize(bar)

        selectedDataParams = realmManager.selectedData
        val itemcd = selectedDataParams.itemcd
        val appCode = selectedDataParams.appCode
        // The screen is in trial mode only when the previous screen's name contains "Partly".
        // Trial mode skips the recommended sub-menus and leaves the bottom ad in place even for
        // paid content.
        val isTrial = selectedDataParams.beforeViewName.contains("Partly")

        // This lookup is the content info for the current item. Its itemcd, person, flags, price,
        // oldPrice and recommends fields drive every branch below.
        val contentsInfoParams = realmManager.getContentsInfo(appCode = selectedDataParams.appCode, itemcd = selectedDataParams.itemcd)

        // - - - - - - - - - - - - - -
        // タイトルメニュー
        // - - - - - - - - - - - - - -
        val menuTitle = makeMenuTitle(spm, this, idManager, contentsInfoParams, Prefix.displaySize.x, downloadId = true, specialDesign = true, isContents = true, maarginTop = 0, marginBottom = 0) { }
        // The title is built with an empty tap handler, so tapping the current item's own title
        // does nothing.
        findViewById<RelativeLayout>(R.id.titleRelativeLayout).addView(menuTitle)


        // - - - - - - - - - - - - - -
        // プロフィール
        // - - - - - - - - - - - - - -
        var profileParams = realmManager.getLastProfile()!!
        // An index above -1 means a past appraisal was chosen, so its stored profile replaces the
        // most recent one. Every saveSelectedData call in this file passes -1, so a screen opened
        // from here always shows the most recent profile.
        if (selectedDataParams.selectedAppraisalHistoryIndexNumber > -1) {
            // 過去の鑑定結果をタップした場合
            val appraisalHistoryParams = realmManager.getAppraisalHistory(selectedDataParams.selectedAppraisalHistoryIndexNumber)
            // The non-null assertion expects the history entry's profileId to match a stored
            // profile. Without a match this throws.
            profileParams = realmManager.getProfile(appraisalHistoryParams.profileId)!!
        }
        with(findViewById<TextView>(R.id.fullName)) {
            text = profileParams.fullName
        }
        with(findViewById<TextView>(R.id.birthday)) {
            // The birthday is read as an 8-character yyyymmdd string and cut into year, month and
            // day. For example, "19900102" is shown as 1990年01月02日. A shorter string throws
            // StringIndexOutOfBoundsException.
            text = "${profileParams.birthday.substring(0,4)}年${profileParams.birthday.substring(4,6)}月${profileParams.birthday.substring(6,8)}日"
        }
        with(findViewById<TextView>(R.id.gender)) {
            text = profileParams.gender
        }
        // The partner's fields are filled only when CommonMethods reports a partner profile.
        // Otherwise the partner views keep their layout defaults.
        if (CommonMethods.isInputtedTargetProfile(profileParams)) {
            // 相手の情報がある場合
            with(findViewById<TextView>(R.id.targetFullName)) {
                text = profileParams.targetFullName
            }
            with(findViewById<TextView>(R.id.targetBirthday)) {
                // Uses the same yyyymmdd slicing as the user's birthday above, so targetBirthday
                // needs at least 8 characters.
                text = "${profileParams.targetBirthday.substring(0,4)}年${profileParams.targetBirthday.substring(4,6)}月${profileParams.targetBirthday.substring(6,8)}日"
            }
            with(findViewById<TextView>(R.id.targetGender)) {
                text = profileParams.targetGender
            }
        }

        // - - - - - - - - - - - - - -
        //
        // 画像
        //
        // - - - - - - - - - - - - - -
        val resultImageDatas = realmManager.getResultImage(itemcd = itemcd)
        // Images and profile blocks are adjusted only when the last result image entry is
        // non-null. The chain is checked top to bottom, so the two fixed itemcds and the tarot
        // list win over the person value.
        if (resultImageDatas.last() != null) {
            // For this item only the partner profile block is removed and no motif images are
            // loaded.
            if (contentsInfoParams.itemcd == "free002") {
                findViewById<RelativeLayout>(R.id.profileTargetRelativeLayout).removeView(findViewById<LinearLayout>(R.id.profileTargetLinearLayout))
            } else if (contentsInfoParams.itemcd == "free003") {
                findViewById<RelativeLayout>(R.id.profileMeRelativeLayout).removeView(findViewById<LinearLayout>(R.id.profileMeLinearLayout))
            } else if (Prefix.tarotRecommendItemcds.contains(contentsInfoParams.itemcd)) {
                findViewById<RelativeLayout>(R.id.subRelativeLayout).removeView(findViewById<RelativeLayout>(R.id.titleRelativeLayout))
                findViewById<RelativeLayout>(R.id.profileMeRelativeLayout).removeView(findViewById<LinearLayout>(R.id.profileMeLinearLayout))
                findViewById<RelativeLayout>(R.id.profileTargetRelativeLayout).removeView(findViewById<LinearLayout>(R.id.profileTargetLinearLayout))
            }else if (contentsInfoParams.person == "1") {
                val motifTitle1 = findViewById<ImageView>(R.id.motif_title_1)
                loadImage(this, motifTitle1, resultImageDatas[0]!!.url)
                val motif1 = findViewById<ImageView>(R.id.motif1_1)
                loadImage(this, motif1, resultImageDatas[1]!!.url)

                findViewById<RelativeLayout>(R.id.profileTargetRelativeLayout).removeView(findViewById<LinearLayout>(R.id.profileTargetLinearLayout))
            } else {
                // All other content loads four image entries. This branch expects resultImageDatas
                // to hold non-null entries at indexes 0 to 3.
                val motifTitle1 = findViewById<ImageView>(R.id.motif_title_1)
                loadImage(this, motifTitle1, resultImageDatas[0]!!.url)
                val motif1 = findViewById<ImageView>(R.id.motif1_1)
                loadImage(this, motif1, resultImageDatas[1]!!.url)

                val motifTitle3 = findViewById<ImageView>(R.id.motif_title_3)
                loadImage(this, motifTitle3, resultImageDatas[2]!!.url)
                val motif2 = findViewById<ImageView>(R.id.motif2_1)
                loadImage(this, motif2, resultImageDatas[3]!!.url)
            }
        }

        // - - - - - - - - - - - - - -
        // 購入関連の処理
        // - - - - - - - - - - - - - -
        billingManager.initialize(this,
            purchaseCompleteProcess = {
                val bar2 = findViewById<ProgressBar>(R.id.progressBar)
                bar2.visibility = ProgressBar.INVISIBLE

                val sdp = realmManager.selectedData
                val pd = realmManager.getProfile()  // 新規で作成したプロフィールは最新のプロフィール.
                realmManager.saveAppraisalHistory(Prefix.appCode, sdp.itemcd, pd.last()!!.id)

                presentNextActivity(this, Intent(this, ResultActivity::class.java), finish = true, association = "right")
                finish()
            },
            purchaseFailure = {
                val bar2 = findViewById<ProgressBar>(R.id.progressBar)
                bar2.visibility = ProgressBar.INVISIBLE
            }
        )
        // - - - - - - - - - - - - - -

        // 他の占い内容をみる
        val isMonthlyContracted = CommonMethods.isMonthlyContracted(spm)
        // A "hot" flag turns on the guidance-text rules that lock sub-menu bodies until an opening
        // day or until the user has a monthly contract.
        val isAdditionalUpdateMenu = contentsInfoParams.flags.contains("hot")
        // Checks whether an appraisal history entry exists for this item and the shown profile.
        // This is the record written by purchaseCompleteProcess.
        val isPurchased = realmManager.getAppraisalHistoryFound(Prefix.appCode, contentsInfoParams.itemcd, profileParams.id)
        val preResultDatas = realmManager.getPreResult(itemcd)
        val resultSubMenuDatas = realmManager.getResultSubMenu(itemcd)
        // Builds one row per sub-menu entry. preResultDatas is indexed with the same i, so it
        // needs at least as many entries as resultSubMenuDatas.
        for (i in 0..(resultSubMenuDatas.size-1)) {
            val relativeLayout = RelativeLayout(this, null)
            relativeLayout.layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent)

            val resultSubMenuParams = resultSubMenuDatas[i]!!
            val preResultParams = preResultDatas[i]!!
            // Works on a copy of the stored sub-menu fields, so blanking body below changes only
            // rsParams and not resultSubMenuParams.
            val rsParams = ResultSubMenuParams()
            rsParams.apply {
                id = resultSubMenuParams.id
                this.itemcd = resultSubMenuParams.itemcd
                title = resultSubMenuParams.title
                body = resultSubMenuParams.body
                cardId = resultSubMenuParams.cardId
                imageUrl = resultSubMenuParams.imageUrl
                imageMarginLeft = resultSubMenuParams.imageMarginLeft
                imageMarginTop = resultSubMenuParams.imageMarginTop
                imageMode = resultSubMenuParams.imageMode
                imageWidth = resultSubMenuParams.imageWidth
                imageHeight = resultSubMenuParams.imageHeight
            }
            // An empty string means the row shows its body. Any other value is shown as a notice
            // and hides the body.
            var guidanceText = ""
            if (isAdditionalUpdateMenu) {
                // Hotフラグがあるメニューの場合

                // 取得するまでの待ち時間のテキストを作成.
                var leastDaysFrom = -1
                if (isAdditionalUpdateMenu && !isPurchased) {
                    // For an unpurchased hot menu this holds the day difference returned for
                    // openedAt. A purchased menu keeps -1, which falls into the branch below and
                    // is then cleared by isPurchased.
                    leastDaysFrom = getSubMenuOpenedAtDifferenceDays(preResultParams.openedAt)
                }
                guidanceText = "${leastDaysFrom}日後公開"
                // Worked case: an unpurchased row two days before opening gets "2日後公開" and its
                // body is hidden. The same row on or after its opening day shows nothing to a
                // monthly member and "月額会員登録で閲覧可能" to anyone else.
                if (leastDaysFrom <= 0) {
                    // 0日以下の場合
                    if (isMonthlyContracted) {
                        guidanceText = ""
                    } else {
                        guidanceText = "月額会員登録で閲覧可能"
                    }
                }

                // 既に購入済みの場合はクリア
                if (resultSubMenuParams.id == 0 || isPurchased) {
                    // Clearing here runs after the day rules, so an id of 0 or an existing
                    // purchase always unlocks the row, whatever the day count.
                    guidanceText = ""
                }

                // 1個目の項目の場合は無条件で開放.
                if (i == 0) {
                    // The first row is always unlocked, so at least one body is visible on a hot
                    // menu.
                    guidanceText = ""
                }

                // 案内文がある場合は本文を隠す
                if (guidanceText != "") rsParams.body = ""
            }

            // The trailing lambda runs when the row asks for payment. The spinner check below
            // ignores taps while a purchase is already running.
            val subMenu = makeSubMenu(this, spm, idManager, contentsInfoParams, preResultParams, rsParams , guidanceText, isAdditionalUpdateMenu, isTrial, false) {
                // ※決済画面処理
                val bar = findViewById<ProgressBar>(R.id.progressBar)
                if (bar.visibility != ProgressBar.VISIBLE) {
                    bar.visibility = ProgressBar.VISIBLE

                    // Saves the selection before billing starts, because purchaseCompleteProcess
                    // and the reopened screen read the item from this record. The index -1 makes
                    // the reopened screen use the most recent profile.
                    realmManager.saveSelectedData(appCode = appCode, itemcd = itemcd, beforeViewName = "ResultToResult", selectedAppraisalHistoryIndexNumber = -1)

                    // The product id is the lowercased itemcd. For recommended items with a member
                    // price, "member." is prepended. For example, price "800", oldPrice "1000" and
                    // a monthly contract turn "abc" into "member.abc". Both prices must parse as
                    // Int or toInt throws.
                    var purchaseId = itemcd.toLowerCase()

                    if (contentsInfoParams.flags.contains("recommend")) {
                        // 月額会員で会員価格がある場合は会員用の商品IDを使う.
                        if (contentsInfoParams.price.toInt() < contentsInfoParams.oldPrice.toInt() && isMonthlyContracted) {
                            purchaseId = "member.${purchaseId}"
                        }
                    }
                    billingManager.startPurchase(this, purchaseId, false)
                }
            }
            // Each generated view gets a fresh id from idManager before it is attached.
            subMenu.id = idManager.newId
            relativeLayout.addView(subMenu)

            findViewById<LinearLayout>(R.id.subMenuLinearLayout).addView(relativeLayout)
        }

        // - - - - - - - - - - - - - -
        //
        // おすすめ
        //
        // - - - - - - - - - - - - - -
        val recommendItemcds = contentsInfoParams.recommends.split("_")
        // Single-person content lists all recommended sub-menus first and then every recommended
        // title. The pair-reading branch below interleaves them per item instead.
        if (contentsInfoParams.person == "1") {
            // 1人占いの場合
            for (i in 0..(recommendItemcds.size-1)) {
                val recommendContentsInfoParams = realmManager.getContentsInfo(appCode = appCode, itemcd = recommendItemcds[i])
                // Only the first recommended item, and only outside trial mode, contributes
                // sub-menus. Entries 1 and 2 of its lists are used and entry 0 is skipped, so the
                // code expects at least three entries whenever the list is non-empty.
                if (i < 1 && !isTrial) {
                    val recommendSubMenuDatas = realmManager.getResultSubMenu(recommendItemcds[i])
                    val recommendPreResultDatas = realmManager.getPreResult(recommendItemcds[i])
                    if (recommendSubMenuDatas.size > 0) {
                        val recommendSubMenu = makeSubMenu(this, spm, idManager, recommendContentsInfoParams, recommendPreResultDatas[1]!!, recommendSubMenuDatas[1]!!, "", false, true, true) {
                            val bar = findViewById<ProgressBar>(R.id.progressBar)
                            if (bar.visibility != ProgressBar.VISIBLE) {
                                bar.visibility = ProgressBar.VISIBLE
                                // savePreResult takes a success and a failure callback. Both hide
                                // the spinner, and only success saves the selection as
                                // "ResultRecommend" and opens PreResultActivity. This screen stays
                                // open because finish is false. The loop's i is fresh in each
                                // iteration, so every handler keeps its own recommended itemcd.
                                CommonMethods.savePreResult(realmManager, spm, Prefix.appCode, recommendItemcds[i], {
                                    realmManager.saveSelectedData(appCode = Prefix.appCode, itemcd = recommendItemcds[i], beforeViewName = "ResultRecommend", selectedAppraisalHistoryIndexNumber = -1)
                                    presentNextActivity(this, Intent(this, PreResultActivity::class.java), finish = false, association = "right")
                                    val bar = findViewById<ProgressBar>(R.id.progressBar)
                                    bar.visibility = ProgressBar.INVISIBLE
                                }, {
                                    val bar = findViewById<ProgressBar>(R.id.progressBar)
                                    bar.visibility = ProgressBar.INVISIBLE
                                })
                            }
                        }
                        findViewById<LinearLayout>(R.id.recommendLinearLayout).addView(recommendSubMenu)

                        // Second recommended sub-menu of the same item, built from entry 2. Its
                        // tap behaves exactly like the one above.
                        val recommendSubMenu2 = makeSubMenu(this, spm, idManager, recommendContentsInfoParams, recommendPreResultDatas[2]!!, recommendSubMenuDatas[2]!!, "", false, true, true) {
                            val bar = findViewById<ProgressBar>(R.id.progressBar)
                            if (bar.visibility != ProgressBar.VISIBLE) {
                                bar.visibility = ProgressBar.VISIBLE
                                CommonMethods.savePreResult(realmManager, spm, Prefix.appCode, recommendItemcds[i], {
                                    realmManager.saveSelectedData(appCode = Prefix.appCode, itemcd = recommendItemcds[i], beforeViewName = "ResultRecommend", selectedAppraisalHistoryIndexNumber = -1)
                                    presentNextActivity(this, Intent(this, PreResultActivity::class.java), finish = false, association = "right")
                                    val bar = findViewById<ProgressBar>(R.id.progressBar)
                                    bar.visibility = ProgressBar.INVISIBLE
                                }, {
                                    val bar = findViewById<ProgressBar>(R.id.progressBar)
                                    bar.visibility = ProgressBar.INVISIBLE
                                })
                            }
                        }
                        findViewById<LinearLayout>(R.id.recommendLinearLayout).addView(recommendSubMenu2)
                    }
                }
            }

            // Adds one menu title per recommended itemcd after all sub-menus, in the order they
            // appear in the recommends string. Each title's tap goes through the same
            // savePreResult flow.
            for (i in 0..(recommendItemcds.size-1)) {

                // - - - - - - - - - - - - - - - - - - - - - - - - - -
                // メニュータイトル部分表示処理
                // - - - - - - - - - - - - - - - - - - - - - - - - - -
                val recommendContentsInfoParams = realmManager.getContentsInfo(appCode = appCode, itemcd = recommendItemcds[i])
                val recommendMenuTitle = makeMenuTitle(spm, this, idManager, recommendContentsInfoParams, Prefix.displaySize.x, downloadId = true, specialDesign = false, isContents = false, maarginTop = 0, marginBottom = 0) {
                    val bar = findViewById<ProgressBar>(R.id.progressBar)
                    if (bar.visibility != ProgressBar.VISIBLE) {
                        bar.visibility = ProgressBar.VISIBLE
                        CommonMethods.savePreResult(realmManager, spm, Prefix.appCode, recommendItemcds[i], {
                            realmManager.saveSelectedData(appCode = Prefix.appCode, itemcd = recommendItemcds[i], beforeViewName = "ResultRecommend", selectedAppraisalHistoryIndexNumber = -1)
                            presentNextActivity(this, Intent(this, PreResultActivity::class.java), finish = false, association = "right")
                            val bar = findViewById<ProgressBar>(R.id.progressBar)
                            bar.visibility = ProgressBar.INVISIBLE
                        }, {
                            val bar = findViewById<ProgressBar>(R.id.progressBar)
                            bar.visibility = ProgressBar.INVISIBLE
                        })
                    }
                }
                findViewById<LinearLayout>(R.id.recommendLinearLayout).addView(recommendMenuTitle)
            }

            // アイコン広告
            val recommendIconAdView = makeIconAd(idManager, realmManager, this)
            recommendIconAdView.setPadding(0,0,0,100)
            findViewById<RelativeLayout>(R.id.iconAdRelativeLayout).addView(recommendIconAdView)

        }else {
            // 相性占いの場合
            //

            for (i in 0..(recommendItemcds.size-1)) {

                val recommendContentsInfoParams = realmManager.getContentsInfo(appCode = appCode, itemcd = recommendItemcds[i])

                // For the first recommended item, outside trial mode, two sub-menus from entries 1
                // and 2 come before that item's title. This needs the same three-entry minimum as
                // the single-person branch.
                if (i < 1 && !isTrial) {
                    val recommendSubMenuDatas = realmManager.getResultSubMenu(recommendItemcds[i])
                    val recommendPreResultDatas = realmManager.getPreResult(recommendItemcds[i])
                    if (recommendSubMenuDatas.size > 0) {
                        val recommendSubMenu = makeSubMenu(this, spm, idManager, recommendContentsInfoParams, recommendPreResultDatas[1]!!, recommendSubMenuDatas[1]!!, "", false, true, true) {
                            val bar = findViewById<ProgressBar>(R.id.progressBar)
                            if (bar.visibility != ProgressBar.VISIBLE) {
                                bar.visibility = ProgressBar.VISIBLE
                                CommonMethods.savePreResult(realmManager, spm, Prefix.appCode, recommendItemcds[i], {
                                    realmManager.saveSelectedData(appCode = Prefix.appCode, itemcd = recommendItemcds[i], beforeViewName = "ResultRecommend", selectedAppraisalHistoryIndexNumber = -1)
                                    presentNextActivity(this, Intent(this, PreResultActivity::class.java), finish = false, association = "right")
                                    val bar = findViewById<ProgressBar>(R.id.progressBar)
                                    bar.visibility = ProgressBar.INVISIBLE
                                }, {
                                    val bar = findViewById<ProgressBar>(R.id.progressBar)
                                    bar.visibility = ProgressBar.INVISIBLE
                                })
                            }
                        }
                        findViewById<LinearLayout>(R.id.recommendLinearLayout).addView(recommendSubMenu)

                        val recommendSubMenu2 = makeSubMenu(this, spm, idManager, recommendContentsInfoParams, recommendPreResultDatas[2]!!, recommendSubMenuDatas[2]!!, "", false, true, true) {
                            val bar = findViewById<ProgressBar>(R.id.progressBar)
                            if (bar.visibility != ProgressBar.VISIBLE) {
                                bar.visibility = ProgressBar.VISIBLE
                                CommonMethods.savePreResult(realmManager, spm, Prefix.appCode, recommendItemcds[i], {
                                    realmManager.saveSelectedData(appCode = Prefix.appCode, itemcd = recommendItemcds[i], beforeViewName = "ResultRecommend", selectedAppraisalHistoryIndexNumber = -1)
                                    presentNextActivity(this, Intent(this, PreResultActivity::class.java), finish = false, association = "right")
                                    val bar = findViewById<ProgressBar>(R.id.progressBar)
                                    bar.visibility = ProgressBar.INVISIBLE
                                }, {
                                    val bar = findViewById<ProgressBar>(R.id.progressBar)
                                    bar.visibility = ProgressBar.INVISIBLE
                                })
                            }
                        }
                        findViewById<LinearLayout>(R.id.recommendLinearLayout).addView(recommendSubMenu2)
                    }
                }else{
                    // The second recommended item adds one sub-menu from entry 1 only. Items from
                    // the third onward, and every item in trial mode, add just their title.
                    if (i==1 && !isTrial) {
                        val recommendSubMenuDatas = realmManager.getResultSubMenu(recommendItemcds[i])
                        val recommendPreResultDatas = realmManager.getPreResult(recommendItemcds[i])
                        if (recommendSubMenuDatas.size > 0) {
                            val recommendSubMenu = makeSubMenu(this, spm, idManager, recommendContentsInfoParams, recommendPreResultDatas[1]!!, recommendSubMenuDatas[1]!!, "", false, true, true) {
                                val bar = findViewById<ProgressBar>(R.id.progressBar)
                                if (bar.visibility != ProgressBar.VISIBLE) {
                                    bar.visibility = ProgressBar.VISIBLE
                                    CommonMethods.savePreResult(realmManager, spm, Prefix.appCode, recommendItemcds[i], {
                                        realmManager.saveSelectedData(appCode = Prefix.appCode, itemcd = recommendItemcds[i], beforeViewName = "ResultRecommend", selectedAppraisalHistoryIndexNumber = -1)
                                        presentNextActivity(this, Intent(this, PreResultActivity::class.java), finish = false, association = "right")
                                        val bar = findViewById<ProgressBar>(R.id.progressBar)
                                        bar.visibility = ProgressBar.INVISIBLE
                                    }, {
                                        val bar = findViewById<ProgressBar>(R.id.progressBar)
                                        bar.visibility = ProgressBar.INVISIBLE
                                    })
                                }
                            }
                            findViewById<LinearLayout>(R.id.recommendLinearLayout).addView(recommendSubMenu)

                        }
                    }
                }

                // - - - - - - - - - - - - - - - - - - - - - - - - - -
                // メニュータイトル部分表示処理
                // - - - - - - - - - - - - - - - - - - - - - - - - - -
                val recommendMenuTitle = makeMenuTitle(spm, this, idManager, recommendContentsInfoParams, Prefix.displaySize.x, downloadId = true, specialDesign = false, isContents = false, maarginTop = 0, marginBottom = 0) {
                    val bar = findViewById<ProgressBar>(R.id.progressBar)
                    if (bar.visibility != ProgressBar.VISIBLE) {
                        bar.visibility = ProgressBar.VISIBLE
                        CommonMethods.savePreResult(realmManager, spm, Prefix.appCode, recommendItemcds[i], {
                            realmManager.saveSelectedData(appCode = Prefix.appCode, itemcd = recommendItemcds[i], beforeViewName = "ResultRecommend", selectedAppraisalHistoryIndexNumber = -1)
                            presentNextActivity(this, Intent(this, PreResultActivity::class.java), finish = false, association = "right")
                            val bar = findViewById<ProgressBar>(R.id.progressBar)
                            bar.visibility = ProgressBar.INVISIBLE
                        }, {
                            val bar = findViewById<ProgressBar>(R.id.progressBar)
                            bar.visibility = ProgressBar.INVISIBLE
                        })
                    }
                }
                findViewById<LinearLayout>(R.id.recommendLinearLayout).addView(recommendMenuTitle)

            }

            // アイコン広告
            val recommendIconAdView = makeIconAd(idManager, realmManager, this)
            recommendIconAdView.setPadding(0,0,0,100)
            findViewById<RelativeLayout>(R.id.iconAdRelativeLayout).addView(recommendIconAdView)
        }


        // - - - - - - - - - - - - - -
        //
        // 広告
        //
        // - - - - - - - - - - - - - -
        if (!isTrial && contentsInfoParams.price != "0") {
            findViewById<RelativeLayout>(R.id.subRelativeLayout).removeView(findViewById<View>(R.id.bottomMarginView))
            findViewById<RelativeLayout>(R.id.mainRelativeLayout).removeView(findViewById<WebView>(R.id.advertising3))
        } else {
            if (spm.showAdFlag == "1") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The setting exists only from API 21, hence the version check.
                    findViewById<WebView>(R.id.advertising3).settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                }
                // JavaScript is turned on before loadUrl so the ad page can run its scripts.
                findViewById<WebView>(R.id.advertising3).settings.javaScriptEnabled = true
                val advertising3Params = findViewById<WebView>(R.id.advertising3).layoutParams as RelativeLayout.LayoutParams
                val bottomMarginViewPalams = findViewById<View>(R.id.bottomMarginView).layoutParams as RelativeLayout.LayoutParams

                with(advertising3Params) {
                    width = matchParent
                    // Only the y of the point computed from the 640x96 reference is used. The
                    // width always fills the parent.
                    height = calculationWebViewFitIncreaseWidth(this@ResultActivity, 1F, Point(640,96)).y  // 高さ固定
                }
                // The edited params are assigned back so the WebView takes the new size before the
                // ad URL loads.
                findViewById<WebView>(R.id.advertising3).layoutParams = advertising3Params
                findViewById<WebView>(R.id.advertising3).loadUrl(Prefix.advertisingUrl(3))
                // The spacer gets the ad's height so the end of the scrollable content is not
                // hidden under the ad.
                bottomMarginViewPalams.height = advertising3Params.height
            } else {
                // With ads off, the ad view and its spacer are removed the same way as for paid
                // content.
                findViewById<RelativeLayout>(R.id.subRelativeLayout).removeView(findViewById<View>(R.id.bottomMarginView))
                findViewById<RelativeLayout>(R.id.mainRelativeLayout).removeView(findViewById<WebView>(R.id.advertising3))
            }
        }

        // - - - - - - - - - - - - - -
        //
        // ボタン
        //
        // - - - - - - - - - - - - - -
        with(findViewById<Button>(R.id.backButton)) {
            // Chooses where to go from the previous screen's name stored in the selection. The
            // "activity.TopActivity" check must come before the plain "TopActivity" check, because
            // any name matching the first also contains the second. Swapping them would send that
            // case to TopActivity instead of AdditionalUpdateActivity.
            setOnClickListener {
                val sdp = realmManager.selectedData
                if (sdp.beforeViewName.contains("MenuList")) {
                    presentNextActivity(this@ResultActivity, Intent(this@ResultActivity, MenuListActivity::class.java), finish = false, association = "right")
                } else if (sdp.beforeViewName.contains("activity.TopActivity")) {
                    presentNextActivity(this@ResultActivity, Intent(this@ResultActivity, AdditionalUpdateActivity::class.java), finish = false, association = "right")
                } else if (sdp.beforeViewName.contains("TopActivity")) {
                    presentNextActivity(this@ResultActivity, Intent(this@ResultActivity, TopActivity::class.java), finish = false, association = "right")
                } else if (sdp.beforeViewName.contains("Additional")) {
                    presentNextActivity(this@ResultActivity, Intent(this@ResultActivity, AdditionalUpdateActivity::class.java), finish = false, association = "right")
                } else {
                    // A name matching none of the checks just closes this screen.
                    finish()
                }
            }
        }

        with(findViewById<Button>(R.id.backTopButton)) {
            setOnClickListener {
                // Opens TopActivity with finish set to true, unlike the back button, which leaves
                // this activity open when it navigates.
                presentNextActivity(this@ResultActivity, Intent(this@ResultActivity, TopActivity::class.java), true, "right")
            }
        }
    }

    /**
     * Uses the same name-based routing as the back button, with the same order of contains checks.
     * It runs after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        val sdp = realmManager.selectedData
        if (sdp.beforeViewName.contains("MenuList")) {
            presentNextActivity(this@ResultActivity, Intent(this@ResultActivity, MenuListActivity::class.java), finish = false, association = "right")
        } else if (sdp.beforeViewName.contains("activity.TopActivity")) {
            presentNextActivity(this@ResultActivity, Intent(this@ResultActivity, AdditionalUpdateActivity::class.java), finish = false, association = "right")
        } else if (sdp.beforeViewName.contains("TopActivity")) {
            presentNextActivity(this@ResultActivity, Intent(this@ResultActivity, TopActivity::class.java), finish = false, association = "right")
        } else if (sdp.beforeViewName.contains("Additional")) {
            presentNextActivity(this@ResultActivity, Intent(this@ResultActivity, AdditionalUpdateActivity::class.java), finish = false, association = "right")
        } else {
            finish()
        }
    }
}
