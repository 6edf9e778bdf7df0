/*
 * Shows a remote recommendations page in a WebView under a progress bar that is passed to the
 * shared initialize step and then animated. It also offers two buttons: one closes the screen and
 * one opens a prefilled inquiry mail. All of this is wired once in onCreate, and the layout must
 * be set before any findViewById call.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import jp.co.cylavik.getsugakukotori.fortune.R
import jp.co.cylavik.getsugakukotori.fortune.commons.setAlphaAnimation

class FortuneAppNaviActivity : CustomActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fortune_app_navi)

        val progressBar = findViewById<ProgressBar>(R.id.progressBar)

        initialize(progressBar)

        progressBar.setAlphaAnimation(1.0f,0.0f,5000,1000)


        // The mixedContentMode setting only exists from API 21, so older devices skip this block
        // and keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            val webView = findViewById<WebView>(R.id.appNaviContent)

            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // The view is looked up again because the earlier reference is scoped to the version-check
        // block; both lookups return the same view.
        val webView = findViewById<WebView>(R.id.appNaviContent)

        // JavaScript is enabled before loadUrl so the page's scripts can run on the first load.
        webView.settings.javaScriptEnabled = true

        webView.loadUrl("https://apps.fortune-app.example/osusume/osusumes")

        val backButton = findViewById<Button>(R.id.backButton)


        backButton.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                finish()
            }
        })


        val inquiryButton = findViewById<Button>(R.id.inquiryButton)

        inquiryButton.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                val intent = Intent()

                intent.action = Intent.ACTION_SENDTO

                intent.type = "text/plain"

                intent.data = Uri.parse("mailto:info@fortune-app.example")

                val description = " 【" + Build.DEVICE + "】　Android " + Build.VERSION.RELEASE

                intent.putExtra(Intent.EXTRA_SUBJECT,"問い合わせ：GetsugakuKotoriFortune")

                intent.putExtra(Intent.EXTRA_TEXT,
                        """平素は阿蘇の霊視占いをご愛顧いただき誠にありがとうございます。
以下お問い合わせ内容をご記述の上、送信ボタンを押していただけますようお願いいたします。

◆端末情報：<description>
◆メニュー名：
◆お名前：
◆お問い合わせ内容：


"""
                                .replace("<description>",description))

                // The mailto data makes ACTION_SENDTO resolve to a mail app, which receives the
                // subject and body as extras.
                startActivity(intent)
            }
        })
    }
}
