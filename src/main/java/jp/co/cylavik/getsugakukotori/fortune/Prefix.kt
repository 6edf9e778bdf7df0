/*
 * Holds app-wide settings, menu item codes, message texts and endpoint builders as members of one
 * companion object, so callers read them as Prefix.name without an instance. The URL functions
 * layer on each other: fortuneApiUrl picks a domain from forDebug through the Boolean.then helper,
 * segment adds the auth id, and the result, preresult, contents_info and last_update builders
 * append an app code and an item code. displaySize and inputEditTextLength are the only mutable
 * members, and every caller shares them.
 */
package jp.co.cylavik.getsugakukotori.fortune

import android.graphics.Point

/**
 * Declared abstract with only a companion object, so nothing here needs an instance; every member
 * is reached through the class name.
 */
abstract class Prefix {

  companion object {

    /**
     * アプリコード
     */
    const val appCode: String = "KTR"

    const val onayamiAppCode: String = "KTS"
    /**
     * デバッグモードで動作させるかの設定
     */
    const val forDebug = false

    const val projectName = "GetsugakuKotoriFortune"

    const val partlyMaxIndexNumber = 3

    const val purchaseHeader: String = ""

    const val externalAppCode: String = ""

    const val skipPurchase = false

    const val lineDefaultDisplayWidth = 568

    const val monthlyContractPurchaseId: String = "jp.co.cylavik.getsugakukotori.fortune.monthly"
    /**
     * 月額チェック画面スキップ用フラグ
     */
    const val skipMonthlyContractStatusCheck = false

    val seeThroughRecommendItemcd: List<String> = listOf(
        "free904", "free909", "free910", "free911"
    )
    const val basicFortuneItemcd1 = "free002"
    const val basicFortuneItemcd2 = "free003"

    val tarotRecommendItemcds: List<String> = listOf("free913", "free905", "free914", "free918")

    /**
     * Declared with val, so the reference is fixed, but being an ArrayList its entries can still
     * be added or removed by any caller.
     */
    val useProfiles: ArrayList<String> = arrayListOf(
        "fullName", "birthday", "gender", "targetFullName", "targetBirthday", "targetGender"
    )

    const val skipReleasedCheck = false

    /**
     * Holds the same item code as slideDailyFortuneItemcd, so both point to one menu item.
     */
    const val dailyFortuneItemcd = "free001"

    const val slideDailyFortuneItemcd = "free001"

    /**
     * レビュー審査にガイドライン違反をしてしまう占術カテゴリ名が入ります。
     */
    val hasProblemAppleReviewCategory: ArrayList<String> = arrayListOf("官能")

    val menuCategories: ArrayList<String> = arrayListOf(
        "完全無料", "特別パック", "年運", "人生", "出会い", "恋愛",
        "不倫", "復縁", "結婚", "仕事",
        "あの人の気持ち", "片想い", "2人の宿縁",
        "官能", "恋の行方", "苦しい恋", "復活愛",
        "特別価格あの人の気持ち"
    )

    const val appName = "阿蘇の霊視占い"

    /**
     * ディスプレイの座標サイズ
     */
    var displaySize = Point()

    var inputEditTextLength = 8
      /**
       * The private setter means only code inside this companion can reassign it, so outside
       * callers can only read it, starting at 8.
       */
      private set

    const val iconAdDataUrl: String = "https://app.appvendor.example/AppManager/apps/sort/recent?os=android&num=15"
    const val appManagerDataUrl: String = "https://app.appvendor.example/AppManager/apps/show?packagename=jp.co.cylavik.getsugakukotori.fortune"
    const val fortuneAppNaviUrl: String = "https://app.appvendor.example/osusume/osusumes"

    /**
     * The parameter shadows the projectName constant, so the caller's value goes into the file
     * name, not the constant.
     */
    fun iconAdImageUrl(projectName: String): String {
      return "https://hp-img.appvendor.example/dev/app/images/Icon@2x-$projectName.png"
    }

    fun newAppInfoGeneratorUrl(): String {
      // With forDebug false, then returns null and the elvis operator supplies "false", so the
      // query ends in flag[isTest]=false.
      return "https://app.appvendor.example/NewAppInfoGenerator/json/show?flag[isAndroid]=true&flag[isTest]=${forDebug.then("true") ?: "false"}"
    }

    const val preResultProfileNothingMainMessage = "プロフィールが登録されていません。"
    const val preResultProfileNothingSubMessage = "OKを押すとプロフィール登録画面へ移動します。"
    const val preResultProfileShortageMainMessage = "プロフィール情報が不足しています。"
    const val preResultProfileShortageSubMessage = "このメニューは二人用メニューです。自分と相手のプロフィールを入力してください。「OK」を押すとプロフィール登録画面へ移動します。"

    const val appType = 1
    const val isReviewdMainMessage = "レビューのお願い"

    const val isRecommendMessage = "いつもご利用誠にありがとうございます。こちらの鑑定は「★５のレビュー」を頂くことで、無料開放される特別メニューとなっております。"

    const val developmentDomain: String = "api-test-new.appvendor.example"
    const val productionDomain: String = "app-api.appvendor.example"

    const val fortuneApiAuthId: String = "getsugaku"

    const val fortuneApiAuthPassword: String = "YOUR_API_PASSWORD"

    fun resultApiAuthId(): String {
      return fortuneApiAuthId
    }

    fun resultApiAuthPassword(): String {
      return fortuneApiAuthPassword
    }

    /**
     * デバッグ時は開発用ドメイン、それ以外は本番用ドメインを使う
     */
    fun fortuneApiUrl(): String {
      return "https://${forDebug.then(developmentDomain) ?: productionDomain
      }"
    }

    const val connectionErrorMainMessage = "サーバーとの通信に失敗しました。"
    const val connectionErrorSubMessage = "通信環境をお確かめ下さい。"

    const val packageName = "jp.co.cylavik.getsugakukotori.fortune"

    /**
     * 条件がtrueの時のみotherを返し、falseの時はnullを返す
     */
    fun <T> Boolean.then(other: T): T? {
      return if (this) {
        other
      } else {
        null
      }
    }

    const val gcmSenderId = "YOUR_GCM_SENDER_ID"
    const val gcmAddTermUrl = "https://app.appvendor.example/GCMServer/register"

    /**
     * Returns the auth id, so the first path segment of every API URL matches the id used for
     * authentication.
     */
    fun segment(): String {
      return fortuneApiAuthId
    }

    fun contentsInfoUrl(appCode: String): String {
      // Example: with forDebug false and appCode "KTR", the result is the production base URL,
      // then /getsugaku/KTR/contents_info.
      return "${fortuneApiUrl()}/${segment()}/$appCode/contents_info"
    }

    fun preResultUrl(appCode: String, itemcd: String): String {
      // Differs from resultUrl only in its last segment, so for the same appCode and itemcd the
      // two URLs share everything up to the item code.
      return "${fortuneApiUrl()}/${segment()}/$appCode/$itemcd/preresult"
    }

    fun lastUpdateUrl(appCode: String): String {
      return "${fortuneApiUrl()}/${segment()}/$appCode/last_update"
    }

    fun resultUrl(appCode: String, itemcd: String): String {
      return "${fortuneApiUrl()}/${segment()}/$appCode/$itemcd/result"
    }

    const val concourseResultApiUrl = "https://concourse.example/api//Fortune.php?"
    const val concourseResultSubMenuApiUrl = "https://concourse.example/api//Fortune.SubMenu.php?"

    fun advertisingUrl(adNumber: Int): String {
      // The number is inserted as is, so adNumber 3 gives the page ad3.html under the projectName
      // folder.
      return "https://appvendor-corp.example/dev/ad_android/$projectName/ad$adNumber.html"
    }

    fun sendPurchaseDataUrl(): String {
      return "https://$developmentDomain/gazer/purchase?"
    }

    /**
     * Both parts are const, so the title is fixed at compile time as the inquiry label followed by
     * GetsugakuKotoriFortune.
     */
    const val mailTitle = "問い合わせ：$projectName"
    const val inquiryAddress = "info@appvendor-corp.example"
    /**
     * Built from const pieces joined with +, so appName is fixed into the text at compile time.
     */
    const val mailBody = "平素は${appName}をご愛顧いただき誠にありがとうございます。\n" +
        "以下お問い合わせ内容をご記述の上、送信ボタンを押していただけますようお願いいたします。\n" +
        "\n" +
        "◆端末情報：<description>\n" +
        "◆メニュー名：\n" +
        "◆お名前：\n" +
        "◆お問い合わせ内容：\n" +
        "\n\n"

    const val divinationIntroduction1 = "桐生ミズキの霊視ではあなたの霊状を見るところから始まります。あなたを守る「霊」がどんな状態なのか。今、何を話そうとしているのか。\n\n" +
        "その状況を見ることであるがままをお伝えします。またその状況に対して「ミズキカード」と呼ばれる特別なカードを用いて鑑定を行います。\n" +
        "状況に対して今、霊たちは何を伝えようとしているのか。その答えを「カード」を用いてわかりやすく具現化していきます。\n" +
        "ミズキだけの圧巻の鑑定をあなたのお手元にてご体験ください。\n\n" +
        "【あなたという人間を表す光】\n" +
        "人は何かしら光を持っています。未来への光、希望、考え方。人によって光り方は違います。\n" +
        "強く光る人、淡く光る人。人それぞれです。あなたが自身の光り方を知れば、自分の持ち味を生かすことができるでしょう。\n" +
        "本鑑定では「あなたらしい光り方」をお伝えし、生き方や考え方、性格に触れていきます。\n\n" +
        "【あなたに視える景色】\n" +
        "この先あなたにどんな出来事が訪れるのか。将来は現在の連続性のもとにあります。\n" +
        "時間をスライドのように順番に進めていくことでコマ送りのように起こる状況は視えてきます。\n\n" +
        "本鑑定ではそのスライドを進め、一番大きな出来事が起こる場面に注目してお伝えしていきます。"

    const val fortuneTellerText1 = "特別な修行・指南なく産まれ授かった独自の霊エネルギーを持つ。親が子に、姉妹、親戚に。勤め先から同僚に「自分の大切な人にしか教えない」という信頼口コミで広まったお客様が延べ5万人を超える。\n\n" +
        "対面は8カ月待ちを経て、現在は抽選制。月1回申込日に100名越えの応募があり当選しないと対面が受けられない。「10年前くらいにミズキさんに霊視して頂きました。そして、その際に言われた通りのことが起きました」\n\n" +
        "桐生ミズキは、お客様の幸せを願う沢山の守る物より受取ったメッセージを現在も伝え続けている。\n\n" +
        "◆占術\n" +
        "・霊視、ミズキカード、タロットカード、ルーン\n\n" +
        "◆実績\n" +
        "・鑑定歴10年。鑑定数5万人。\n" +
        "・ミズキカード楽天週間、ランキング２週連続１位を獲得。\n" +
        "TV\n" +
        "・九州ローカル 出演\n" +
        "WEB\n" +
        "・ニコニコ生放送　ユーザーチャンネル 出演"

    const val fortuneTellerText2 = "占い師の桐生ミズキです。\n\n" +
        "自分は、この世界で一人ぼっちじゃないのかな。そう思う事がありませんか？どんなに頑張っても答えが出ない。諦めたくないのに疲れてしまった。誰に相談していいかわからない。どうしてこうなったのかも分からない。\n\n" +
        "あなたは一人ぼっちではありません。桐生ミズキの霊エネルギーから導いた完全描き下ろしカードは、「対面と同じ力」を発揮し、あなたの幸せを願う沢山の守る物と繋げていくカードです。\n\n" +
        "気づいて欲しい幸せになれる事を。「あなたが孤独を感じる程に守る物はあなたを幸せにしたいと願っています」桐生ミズキのカードを使いあなたも守る物と繋がり一人ぼっちではない事、そして守る物の愛を実感して下さい。"

    /**
     * gifMenuFirstText, gifMenuSecondText and gifMenuItemcd each hold four entries, so an index
     * that is valid in one of them is valid in all three.
     */
    val gifMenuFirstText: List<String> = listOf(
        "あの人があなたにどんな気持ちを感じているのか\n魂を読み解くことでその全てをあなたに伝えましょう", "苦しく、時に悲しいこの片想いはもうおしまい。\n2人の恋関係に終止符を打つ日はX月XX日です…。", "2人が前世から辿ってきた魂の系譜をご覧にいれましょう\nあなたとあの人の縁は何人たりとも邪魔出来ないのです…。", "あなたの行く先に待ち構えている強い結婚縁の正体とは…。\n一人であることに終止符を打つ道のりをお伝えしましょう。"
    )
    val gifMenuSecondText: List<String> = listOf(
        "あなたが想う以上に2人の気持ちは近い物のようです\nもう、結ばれる日はすぐそこまで迫っていますよ", "最後、あの人があなたへ告げる言葉も視えてきました\nいつ、どこで、結ばれるのか…覚悟を決めてご覧ください", "その宿縁の正体とはいつの時代から脈々と存在しているのか\n愛の深さ、そしてこの先の未来まで全てを知ってください", "あなたの結婚の姿……披露宴をしている様子が視えてきました。\nお相手の名前は○○さん、年齢は○○歳で、今日から21日後に…"
    )
    val gifMenuItemcd: List<String> = listOf(
        "love034",
        "love023",
        "love036",
        "marriage004"
    )

  }
}
