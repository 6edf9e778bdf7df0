/*
 * Displays a fixed profile screen. onCreate sets the layout, passes the progress bar to the shared
 * initialize step, and fills two text views with hard-coded descriptive text and a personal
 * message. It then wires a back button that closes the activity. Nothing is loaded at runtime, so
 * the content changes only by editing these string literals.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import jp.co.cylavik.getsugakukotori.fortune.R
import jp.co.cylavik.getsugakukotori.fortune.commons.getColor

class FortuneTellerActivity : CustomActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fortune_teller)

        val progressBar = findViewById<ProgressBar>(R.id.progressBar)

        initialize(progressBar)

        // The text is built by concatenating literals with embedded blank lines, so the paragraphs
        // stay separated inside a single TextView.
        val fortuneTellerText1 = findViewById<TextView>(R.id.fortuneTellerText1)

        fortuneTellerText1.text = "特別な修行・指南なく産まれ授かった独自の霊エネルギーを持つ。親が子に、姉妹、親戚に。" +
                "勤め先から同僚に「自分の大切な人にしか教えない」という信頼口コミで広まったお客様が延べ5万人を超える。\n\n" +
                "対面は8カ月待ちを経て、現在は抽選制。月1回申込日に100名越えの応募があり当選しないと対面が受けられない。" +
                "「10年前くらいにコトリさんに霊視して頂きました。そして、その際に言われた通りのことが起きました」\n\n" +
                "綾野コトリは、お客様の幸せを願う沢山の守る物より受取ったメッセージを現在も伝え続けている。\n\n" +
                "◆占術\n" +
                "・霊視、コトリカード、タロットカード、ルーン\n\n" +
                "◆実績\n" +
                "・鑑定歴10年。鑑定数5万人。\n" +
                "・コトリカード楽天週間、ランキング２週連続１位を獲得。\n" +
                "TV\n" +
                "・九州ローカル 出演\n" +
                "WEB\n" +
                "・ニコニコ生放送　ユーザーチャンネル 出演"

        // The color comes from the whiteColor resource through the commons getColor helper; both
        // text views receive the same color.
        fortuneTellerText1.setTextColor(getColor(this,R.color.whiteColor))


        val fortuneTellerText2 = findViewById<TextView>(R.id.fortuneTellerText2)



        fortuneTellerText2.text = "占い師の綾野コトリです。\n\n" +
                "自分は、この世界で一人ぼっちじゃないのかな。そう思う事がありませんか？どんなに頑張っても答えが出ない。" +
                "諦めたくないのに疲れてしまった。誰に相談していいかわからない。どうしてこうなったのかも分からない。\n\n" +
                "あなたは一人ぼっちではありません。綾野コトリの霊エネルギーから導いた完全描き下ろしカードは、「対面と同じ力」を発揮し、" +
                "あなたの幸せを願う沢山の守る物と繋げていくカードです。\n\n" +
                "気づいて欲しい幸せになれる事を。「あなたが孤独を感じる程に守る物はあなたを幸せにしたいと願っています」" +
                "綾野コトリのカードを使いあなたも守る物と繋がり一人ぼっちではない事、そして守る物の愛を実感して下さい。"

        fortuneTellerText2.setTextColor(getColor(this,R.color.whiteColor))


        //戻るボタン
        val backButton = findViewById<Button>(R.id.backButton)

        backButton.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                // finish() ends this activity, so the screen holds no state once the button is
                // pressed.
                finish()
            }
        })
    }
}
