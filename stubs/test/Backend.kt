// Stand-in for the app's backend (not available here): an HTTP server on this machine that answers
// from the state it keeps. Times are in seconds.
package com.zenledor.android.mm.business.host

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.net.URLDecoder

class Backend {
    val timing = mapOf("initial" to 100, "multiple" to 300, "interval" to 60)
    var store = false
    var gold = 1000
    var balance = 12.8
    var invitationCode = "ZL8888"
    /** Unclaimed packets: amount to due time. */
    val packets = mutableListOf(0.5 to now() + 1800, 0.8 to now() + 3600)
    /** Ad uploads as "adid,brand,type,status". */
    val uploads = mutableListOf<String>()
    private var goldDue = 0L
    private var multiplePending = false

    private fun answer(path: String, query: Map<String, String>): Triple<Int, String, Any?> {
        val next = packets.minByOrNull { it.second }
        return when (path) {
            "/config" -> ok(mapOf("timing" to timing, "store" to store,
                "adsense" to listOf(mapOf("adid" to "90121", "brand" to "csj", "location" to 121))))
            "/user" -> ok(mapOf("user" to mapOf("gold" to gold, "balance" to balance, "invitationCode" to invitationCode)))
            "/subject" -> ok(mapOf("withdraw" to mapOf(
                "amount" to 30.0, "todayRight" to 2, "streakNum" to 5, "streakDay" to 3, "streakDayFinish" to 1)))
            "/packet/config" -> ok(next?.let { mapOf("hongbaoTime" to it.second, "serverTime" to now()) })
            "/packet/list" -> ok(packets.map { mapOf("surplusTime" to maxOf(0, it.second - now())) })
            "/packet/get" -> if (next == null || next.second > now()) Triple(1, "红包还未到领取时间", null) else {
                packets.remove(next)
                balance += next.first
                ok(mapOf("amount" to next.first))
            }
            // The initial gold once an interval, the multiple once after each initial.
            "/gold/receive" -> {
                val multiple = query["subtype"] == "1"
                val allowed = if (multiple) multiplePending else now() >= goldDue
                if (!allowed) return Triple(1, "金币奖励已领取", null)
                if (!multiple) goldDue = now() + timing["interval"]!!
                multiplePending = !multiple
                gold += timing[if (multiple) "multiple" else "initial"]!!
                ok(null)
            }
            "/ad/upload" -> {
                uploads += "${query["adid"]},${query["brand"]},${query["type"]},${query["status"]}"
                ok(null)
            }
            else -> Triple(404, "no such call $path", null)
        }
    }

    private fun ok(data: Any?) = Triple(0, "ok", data)

    companion object {
        var current = Backend()

        fun now() = System.currentTimeMillis() / 1000

        /** One server a JVM, kept in the system properties across Robolectric's sandboxes. */
        fun start(port: Int) {
            val server = System.getProperties().getOrPut("backend") {
                HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply { start() }
            } as HttpServer
            runCatching { server.removeContext("/") }
            server.createContext("/") { exchange ->
                val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
                    .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
                val state = current
                val (code, msg, data) = synchronized(state) { state.answer(exchange.requestURI.path, query) }
                val body = Gson().toJson(mapOf("code" to code, "msg" to msg, "data" to data)).toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
        }
    }
}
