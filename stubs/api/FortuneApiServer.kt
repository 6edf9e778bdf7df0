// Stand-in for the fortune API server, which can't be had here: contents_info, preresult, result,
// the icon-ad app list and the images that it hands out. It serves catalogue.json beside it and
// builds each pre-result and result from the request (the item, and the profile's names and
// birthdays). Start it on 127.0.0.1 and point the app at it with the system property
// fortune.server=http://127.0.0.1:PORT.
package api

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.Base64
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject

import jp.co.cylavik.getsugakukotori.fortune.Prefix

class FortuneApiServer private constructor(private val server: HttpServer) {
    private val catalogue = JSONObject(javaClass.getResource("catalogue.json")!!.readText())
    private val contents = catalogue.getJSONArray("contents")

    val url: String
        get() = "http://127.0.0.1:${server.address.port}"

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val auth = "Basic " + Base64.getEncoder().encodeToString("${Prefix.fortuneApiAuthId}:${Prefix.fortuneApiAuthPassword}".toByteArray())
        val path = exchange.requestURI.path.split("/").filter { it != "" }
        val item = (0 until contents.length()).map { contents.getJSONObject(it) }.firstOrNull { path.size == 4 && it.getString("itemcd") == path[2] }
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val (type, body) = when {
            exchange.requestHeaders.getFirst("Authorization") != auth -> "text/plain" to null
            path.size == 3 && path[2] == "contents_info" -> "application/json" to contents.toString().toByteArray()
            path.joinToString("/") == "AppManager/apps/sort/recent" -> "application/json" to catalogue.getJSONArray("apps").toString().toByteArray()
            path.lastOrNull()?.endsWith(".png") == true -> "image/png" to image(path.joinToString("/"))
            item != null && path[3] == "preresult" -> "application/json" to preResults(item).toString().toByteArray()
            item != null && path[3] == "result" && query["fullName"].orEmpty() != "" ->
                "application/json" to result(item, query, exchange.requestHeaders.getFirst("Host")).toString().toByteArray()
            else -> "text/plain" to null
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
        body?.let { exchange.responseBody.write(it) }
        exchange.close()
    }

    /** One pre-result a sub-menu. The sub-menus of a "hot" item open a week apart, the second today. */
    private fun preResults(item: JSONObject): JSONArray {
        val menus = item.getJSONArray("menus")
        return JSONArray((0 until menus.length()).map { i ->
            val openedAt = if ("hot" in item.getString("flags")) LocalDate.now().plusDays(7L * (i - 1)).toString() else ""
            JSONObject().put("title", menus.getString(i)).put("openedAt", openedAt)
        })
    }

    /**
     * The reading: a fortune number from the birthdays' digits, and for each sub-menu a message
     * chosen by that number, addressed to the profile's names.
     */
    private fun result(item: JSONObject, profile: Map<String, String>, host: String): JSONObject {
        val pair = item.getString("person") == "2"
        val names = if (pair) "${profile["fullName"]}さんと${profile["targetFullName"]}さん" else "${profile["fullName"]}さん"
        val digits = profile["birthday"].orEmpty() + if (pair) profile["targetBirthday"].orEmpty() else ""
        var number = digits.sumOf { it.digitToIntOrNull() ?: 0 }
        while (number > 9) number = number.toString().sumOf { it.digitToInt() }
        val menus = item.getJSONArray("menus")
        val subMenus = (0 until menus.length()).map { i ->
            JSONObject().put("id", i).put("title", menus.getString(i))
                .put("body", "${names}の運命数は${number}。「${menus.getString(i)}」には${MESSAGES[(number + i) % MESSAGES.size]}")
        }
        val images = (0 until 2 * item.getString("person").toInt()).map { "http://$host/images/${item.getString("itemcd")}/$it.png" }
        return JSONObject().put("images", JSONArray(images)).put("subMenus", JSONArray(subMenus)).put("preResults", preResults(item))
    }

    /** A plain placeholder: one solid colour, chosen by the path. */
    private fun image(path: String): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.color = Color.getHSBColor((path.hashCode() and 0xff) / 255f, 0.5f, 0.8f)
        graphics.fillRect(0, 0, 64, 64)
        graphics.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    companion object {
        private val MESSAGES = listOf(
            "穏やかな光が差しています。焦らず流れに身を任せましょう。",
            "新しい出会いの兆しが視えます。心を開いて待ちましょう。",
            "試練の後に大きな実りが訪れます。",
            "守る物があなたの背中を押しています。",
            "小さな決断が未来を大きく変えるでしょう。"
        )

        /** Starts the server on 127.0.0.1; port 0 takes a free one. */
        fun start(port: Int = 0): FortuneApiServer {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            return FortuneApiServer(server).also { api ->
                server.createContext("/") { api.handle(it) }
                server.start()
            }
        }
    }
}
