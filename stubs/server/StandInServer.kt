// Stand-in for the app's HTTP servers (the app's API host, its SMS gateway and the version host):
// one in-memory server on a loopback port that does the work of the endpoints the app calls.
package server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.random.Random

/** [latestVersion] is the versionCode that the version host offers. */
class StandInServer(var latestVersion: Int = 1) {
    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url = "http://127.0.0.1:${http.address.port}/"
    /** The SMS gateway's codes by phone, as sent and not yet used. */
    val codes = mutableMapOf<String, String>()
    private val userIds = mutableMapOf<String, Int>()
    val records = mutableListOf<MutableMap<String, Any?>>()
    private var nextId = 1

    init {
        http.createContext("/") { handle(it) }
        http.start()
    }

    private fun handle(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val text = exchange.requestBody.reader().readText()
        @Suppress("UNCHECKED_CAST")
        val body = if (text.isBlank()) emptyMap() else gson.fromJson(text, Map::class.java) as Map<String, Any?>
        val call = exchange.requestMethod + " " + exchange.requestURI.path.trim('/')
        val answer = synchronized(this) { answer(call, query, body) }
        val bytes = answer as? ByteArray ?: gson.toJson(answer).toByteArray()
        exchange.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun ok(data: Any?) = mapOf("code" to 200, "message" to "成功", "data" to data)

    private fun refuse(message: String) = mapOf("code" to 400, "message" to message)

    private fun current() = records.lastOrNull { it["endTime"] == null }

    private fun answer(call: String, query: Map<String, String>, body: Map<String, Any?>): Any? = when (call) {
        "GET Login/SendCode" -> {
            val phone = query.getValue("phone")
            val code = "%06d".format(Random.nextInt(1_000_000))
            codes[phone] = code
            // A real SMS gateway would send this six-digit code to the phone, but the stub only
            // prints it, so the code is read from standard output or from codes.
            println("SMS to $phone: $code")
            ok(null)
        }
        "POST Login/Code" -> {
            val phone = body["phone"] as String
            if (codes[phone] == null || codes[phone] != body["code"]) {
                refuse("验证码错误")
            } else {
                codes.remove(phone)
                val userId = userIds.getOrPut(phone) { userIds.size + 1 }
                ok(mapOf("token" to java.util.UUID.randomUUID().toString(), "userId" to userId, "phone" to phone,
                    "nickName" to "用户" + phone.takeLast(4), "userNo" to "U%06d".format(userId)))
            }
        }
        "GET Headache/Current" -> ok(current())
        "GET Headache/Day" -> ok(records.filter { (it["startTime"] as String).startsWith(query.getValue("date")) })
        "POST Headache" -> if (current() != null) {
            refuse("您有一条头痛记录尚未结束，请先结束后再开始新的记录")
        } else {
            val id = nextId++
            records += mutableMapOf<String, Any?>("id" to id, "level" to 0, "medicationLogList" to emptyList<Any>()).apply { putAll(body) }
            ok(id)
        }
        "PUT Headache" -> {
            val record = records.firstOrNull { it["id"] == (body["id"] as Double).toInt() }
            if (record == null) refuse("记录不存在") else ok(null).also { body.forEach { (k, v) -> if (k != "id") record[k] = v } }
        }
        "DELETE Headache" -> ok(records.removeIf { it["id"] == query.getValue("id").toInt() })
        "GET Weather" -> {
            val lat = query.getValue("lat").toDouble()
            val lng = query.getValue("lng").toDouble()
            val words = listOf("晴", "多云", "阴", "小雨")
            if (abs(lat) > 90 || abs(lng) > 180) {
                refuse("坐标无效")
            } else {
                // Unlike a weather service, which reports observed weather, the answer here comes
                // from the coordinates alone: lat 39.9 and lng 116.4 sum to 156.3, which rounds to
                // 156, and 156 % 4 = 0 picks 晴; the temperature is 30 − 39.9 / 2 = 10.05, rounded
                // to 10.
                val word = words[abs((lat + lng).roundToInt()) % words.size]
                ok(mapOf("weather" to word, "temperature" to (30 - abs(lat) / 2).roundToInt()))
            }
        }
        "GET DemandProcess/api/Project/GetProjectVersion" ->
            ok(mapOf("version" to latestVersion.toString(), "downloadUrl" to url + "download/headache.apk"))
        "GET download/headache.apk" -> "headache $latestVersion".toByteArray()
        else -> null
    }
}
