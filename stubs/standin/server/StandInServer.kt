// Stand-in for the mall's backend (not available): a small HTTP server on this machine that serves the app's API from in-memory state seeded from seed.json.
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Serves the API under http://127.0.0.1:PORT/. All state lives in one JSON object loaded from
 * seed.json; every request is handled under one lock. Wire names follow the app's models.
 */
object StandInServer {
    const val DEFAULT_PORT = 8484

    private const val SEED = "/standin/server/seed.json"
    private val SEARCHED = listOf("shops", "posts", "rewards", "competitions", "games")

    private val lock = Any()
    private val log = mutableListOf<String>()
    private var data: JsonObject = load()
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    private var port = DEFAULT_PORT

    /** When true every request answers 503. */
    @Volatile
    var down = false

    /** How long each request waits before it is answered, as over a slow network. */
    @Volatile
    var delayMillis = 0L

    /** "METHOD /path" of each request received, in order. */
    val requests: List<String> get() = synchronized(lock) { log.toList() }

    /** Starts the server unless it runs already; returns the bound port. */
    fun start(port: Int = DEFAULT_PORT): Int = synchronized(lock) {
        server?.let { return it.address.port }
        val threads = Executors.newFixedThreadPool(4) { Thread(it, "stand-in-server").apply { isDaemon = true } }
        val created = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        created.executor = threads
        created.createContext("/") { handle(it) }
        created.start()
        server = created
        pool = threads
        this.port = created.address.port
        this.port
    }

    fun stop() = synchronized(lock) {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
        pool = null
    }

    /** Reloads all state from seed.json and clears the request log. */
    fun reset() = synchronized(lock) {
        data = load()
        log.clear()
        down = false
        delayMillis = 0
    }

    /** A copy of the current state, for tests to inspect. */
    fun state(): JsonObject = synchronized(lock) { data.deepCopy() }

    @JvmStatic
    fun main(args: Array<String>) {
        val bound = start(args.firstOrNull()?.toInt() ?: DEFAULT_PORT)
        println("Stand-in server on http://127.0.0.1:$bound/")
        Thread.currentThread().join()
    }

    private fun load(): JsonObject {
        val stream = StandInServer::class.java.getResourceAsStream(SEED) ?: error("$SEED is not on the class path")
        return stream.reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
            .apply { add("sessions", JsonObject()) }
    }

    // ---- HTTP ----

    private class Request(val method: String, val parts: List<String>, val query: Map<String, String>, val headers: Headers, val text: String) {
        val id: Int get() = parts.firstNotNullOf { it.toIntOrNull() }
        fun json(): JsonElement = JsonParser.parseString(text.ifBlank { "{}" })
        fun body(): JsonObject = json().asJsonObject
    }

    private class Reply(val code: Int, val body: JsonElement?)

    private class Failure(val code: Int, message: String, val fields: List<String>? = null) : Exception(message)

    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trim('/')
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        Thread.sleep(delayMillis)
        val request = Request(method, path.split('/'), query(exchange.requestURI.rawQuery), exchange.requestHeaders, text)
        val (code, body) = synchronized(lock) {
            log.add("$method /$path")
            val reply = try {
                if (down) throw Failure(503, "Server down")
                route(request)
            } catch (failure: Failure) {
                Reply(failure.code, message(failure.message!!, failure.fields))
            } catch (e: RuntimeException) {
                Reply(400, message("Bad request"))
            }
            reply.code to reply.body?.toString()
        }
        send(exchange, code, body)
    }

    private fun send(exchange: HttpExchange, code: Int, body: String?) {
        if (body == null) {
            exchange.sendResponseHeaders(code, -1)
        } else {
            val bytes = body.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
        exchange.close()
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }.associate {
        val (key, value) = it.split('=', limit = 2)
        URLDecoder.decode(key, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
    }

    private fun message(text: String, fields: List<String>? = null) = JsonObject().apply {
        addProperty("message", text)
        if (fields != null) add("fields", array(fields.map { JsonPrimitive(it) }))
    }

    private fun ok(body: JsonElement) = Reply(200, body)

    private val noContent = Reply(204, null)

    private fun route(r: Request): Reply {
        val pattern = r.parts.joinToString("/") { if (it.toIntOrNull() != null) "{id}" else it }
        return when ("${r.method} $pattern") {
            "POST guests/anonymous" -> ok(public(newGuest()))
            "POST guests" -> ok(signUp(r.body()))
            "POST sessions" -> ok(logIn(r.body()))
            "POST sessions/facebook" -> ok(facebookLogIn(r.body()))
            "DELETE sessions/current" -> { logOut(r); noContent }
            "GET guests/me" -> ok(public(caller(r)))
            "PATCH guests/me" -> ok(update(caller(r), r.body()))
            "DELETE guests/me" -> { deleteGuest(caller(r)); noContent }
            "PUT guests/me/password" -> { changePassword(caller(r), r.body()); noContent }
            "POST guests/me/archive-request" -> { caller(r).addProperty("archive_requested", true); noContent }
            "PUT guests/{id}/relationships/subscriptions" -> ok(subscribe(own(r), r.json().asJsonArray))
            "POST guests/{id}/convert" -> ok(public(own(r).apply { addProperty("converted", true) }))
            "GET organization" -> ok(data["organization"])
            "GET organizations/{id}" -> ok(JsonArray().apply { add(data["organization"]) }.byId(r.id))
            "GET game_attempts/{id}" -> ok(attempts().byId(r.id))
            "GET shops" -> ok(data["shops"])
            "GET shops/{id}" -> ok(shops().byId(r.id))
            "GET shop-categories" -> ok(categories())
            "GET demographics" -> ok(demographics(caller(r)))
            "PUT demographics" -> ok(setDemographics(caller(r), r.body()))
            "PATCH demographics" -> ok(patchDemographic(caller(r), r.body()))
            "POST consent" -> ok(JsonObject().apply { add("guest", public(caller(r).apply { addProperty("consent_given", true) })) })
            "GET opening-hours" -> ok(data["opening_hours"])
            "GET consent-form" -> ok(data["consent_form"])
            "POST vouchers/redeem" -> ok(redeem(caller(r), r.body().text("id")))
            "POST categories/follow" -> { followCategories(caller(r), r.body()); ok(JsonObject()) }
            "GET parking" -> ok(parking(caller(r)))
            "GET games/{id}" -> ok(game(caller(r), r.id))
            "POST games/{id}/start" -> ok(startGame(caller(r), r.id))
            "POST rewards/{id}/redeem" -> ok(redeemReward(caller(r), r.id))
            "POST checkins" -> ok(checkIn(caller(r), r.body().text("region")))
            "GET rows" -> ok(rows())
            "GET rows/{id}/shops" -> ok(rowShops(r.id))
            "GET posts/{id}", "GET films/{id}", "GET competitions/{id}", "GET rewards/{id}", "GET activities/{id}" ->
                ok(present(r.parts[0], item(r.parts[0], r.id)))
            "GET tiers" -> ok(array(list("tiers").objects().map(::presentTier)))
            "GET tiers/{id}" -> ok(presentTier(list("tiers").byId(r.id)))
            "GET action-triggers" -> { caller(r); ok(data["action_triggers"]) }
            "GET search" -> ok(search(r.query["q"].orEmpty(), r.query["type"] ?: "shops"))
            else -> throw Failure(404, "Not found")
        }
    }

    // ---- JSON helpers ----

    private fun list(name: String): JsonArray = data[name].asJsonArray

    /** The games started so far, each an attempt. */
    private fun attempts(): JsonArray = data.getAsJsonArray("game_attempts") ?: JsonArray().also { data.add("game_attempts", it) }

    private fun shops(): JsonArray = list("shops")

    private fun sessions(): JsonObject = data["sessions"].asJsonObject

    private fun array(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

    private fun JsonArray.objects(): List<JsonObject> = map { it.asJsonObject }

    private fun JsonArray.find(id: Int): JsonObject? = objects().find { it["id"].asInt == id }

    private fun JsonArray.byId(id: Int): JsonObject = find(id) ?: throw Failure(404, "Not found")

    private fun JsonObject.text(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    private fun JsonObject.number(key: String): Int = get(key)?.takeUnless { it.isJsonNull }?.asInt ?: 0

    // ---- guests and sessions ----

    private fun caller(r: Request): JsonObject {
        val token = bearer(r)
        val guestId = r.headers.getFirst("X-Guest-Id")
        val id = when {
            token != null -> sessions()[token]?.asInt ?: throw Failure(401, "Session expired")
            guestId != null -> guestId.trim().toIntOrNull() ?: throw Failure(401, "Unknown guest")
            else -> throw Failure(401, "Not signed in")
        }
        return list("guests").find(id) ?: throw Failure(401, "Unknown guest")
    }

    private fun bearer(r: Request): String? =
        r.headers.getFirst("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()

    /** The caller, who must be the guest named in the path. */
    private fun own(r: Request): JsonObject {
        val guest = caller(r)
        if (guest.number("id") != r.id) throw Failure(401, "Not allowed")
        return guest
    }

    private fun public(guest: JsonObject): JsonObject = guest.deepCopy().apply { remove("password") }

    private fun newGuest(): JsonObject {
        val guests = list("guests")
        val guest = JsonObject().apply {
            addProperty("id", (guests.objects().maxOfOrNull { it.number("id") } ?: 0) + 1)
            add("name", JsonNull.INSTANCE)
            add("email", JsonNull.INSTANCE)
            addProperty("anonymous", true)
            addProperty("balance", 0)
            add("tier", list("tiers")[0].asJsonObject.deepCopy().apply { addProperty("progress", 0) })
            add("actions", JsonArray())
            add("vouchers", list("welcome_vouchers").deepCopy())
            addProperty("allow_third_party_data", false)
            addProperty("mall_id", data["organization"].asJsonObject.number("id"))
            add("demographics", JsonObject())
            add("subscriptions", JsonArray())
        }
        guests.add(guest)
        return guest
    }

    private fun byEmail(email: String): JsonObject? =
        list("guests").objects().find { it.text("email").equals(email, ignoreCase = true) }

    private fun signUp(body: JsonObject): JsonObject {
        val email = body.text("email").trim()
        val password = body.text("password")
        if ('@' !in email) throw Failure(422, "Please enter a valid email", listOf("email"))
        if (password.length < 6) throw Failure(422, "The password needs at least 6 characters", listOf("password"))
        if (byEmail(email) != null) throw Failure(422, "Email already in use", listOf("email"))
        val guest = newGuest().apply {
            addProperty("anonymous", false)
            addProperty("email", email)
            addProperty("name", body.text("name").ifBlank { null })
            addProperty("password", password)
        }
        return public(guest)
    }

    private fun logIn(body: JsonObject): JsonObject {
        val guest = byEmail(body.text("email").trim())
        val password = guest?.text("password").orEmpty()
        if (password.isEmpty() || password != body.text("password")) throw Failure(401, "Wrong email or password")
        return newSession(guest!!)
    }

    private fun newSession(guest: JsonObject): JsonObject {
        val token = UUID.randomUUID().toString()
        sessions().addProperty(token, guest.number("id"))
        return JsonObject().apply {
            addProperty("token", token)
            addProperty("guest_id", guest.number("id"))
        }
    }

    /**
     * The backend asks Facebook whose token it got; the stand-in Facebook's tokens name their user
     * ("standin-fb-USER-..."). That user's guest, made on their first sign-in.
     */
    private fun facebookLogIn(body: JsonObject): JsonObject {
        val user = Regex("standin-fb-(\\d+)-.+").matchEntire(body.text("token"))?.groupValues?.get(1)
            ?: throw Failure(401, "Invalid Facebook token")
        val guest = list("guests").objects().find { it.text("facebook_id") == user }
            ?: newGuest().apply {
                addProperty("anonymous", false)
                addProperty("facebook_id", user)
            }
        return newSession(guest)
    }

    private fun changePassword(guest: JsonObject, body: JsonObject) {
        if (guest.text("password") != body.text("current_password")) throw Failure(422, "The current password is wrong", listOf("current_password"))
        val password = body.text("new_password")
        if (password.length < 6) throw Failure(422, "The password needs at least 6 characters", listOf("new_password"))
        guest.addProperty("password", password)
    }

    /** The guest and every session of theirs. */
    private fun deleteGuest(guest: JsonObject) {
        list("guests").remove(guest)
        sessions().entrySet().filter { it.value.asInt == guest.number("id") }.map { it.key }.forEach { sessions().remove(it) }
    }

    private fun logOut(r: Request) {
        val token = bearer(r) ?: throw Failure(401, "Not signed in")
        caller(r)
        sessions().remove(token)
    }

    private fun update(guest: JsonObject, body: JsonObject): JsonObject {
        body["allow_third_party_data"]?.let { guest.addProperty("allow_third_party_data", it.asBoolean) }
        for (key in listOf("name", "email", "push_token")) body[key]?.let { guest.add(key, it) }
        return public(guest)
    }

    private fun subscribe(guest: JsonObject, body: JsonArray): JsonArray {
        val ids = body.objects().map { it.number("id") }
        val followed = shops().objects().filter { it.number("id") in ids }
        guest.add("subscriptions", array(followed.map { it["id"] }))
        return array(followed)
    }

    private fun categories(): JsonArray = array(list("categories").objects().map { category ->
        val id = category.number("id")
        val members = shops().objects().filter { shop -> shop["category_ids"].asJsonArray.any { it.asInt == id } }
        category.deepCopy().apply { add("shops", array(members)) }
    })

    // ---- demographics ----

    private fun fields(): List<JsonObject> = list("demographics").objects()

    private fun demographics(guest: JsonObject): JsonArray {
        val values = guest["demographics"].asJsonObject
        return array(fields().map { field -> field.deepCopy().apply { add("value", values[field.text("key")] ?: JsonNull.INSTANCE) } })
    }

    private fun validate(values: JsonObject) {
        val failed = values.entrySet().filter { (key, value) ->
            val field = fields().find { it.text("key") == key } ?: return@filter true
            val text = if (value.isJsonNull) "" else value.asString
            val rule = field.text("validation")
            if (text.isBlank()) field["is_required"].asBoolean
            else rule.isNotEmpty() && !Regex(rule).matches(text) || field.has("max") && (text.toIntOrNull() ?: 0) > field.number("max")
        }.map { it.key }
        if (failed.isNotEmpty()) throw Failure(422, "Please check the highlighted field", failed)
    }

    private fun store(guest: JsonObject, values: JsonObject) {
        val stored = guest["demographics"].asJsonObject
        for ((key, value) in values.entrySet()) {
            if (value.isJsonNull || value.asString.isBlank()) stored.remove(key) else stored.addProperty(key, value.asString)
        }
    }

    private fun setDemographics(guest: JsonObject, body: JsonObject): JsonArray {
        validate(body)
        store(guest, body)
        return demographics(guest)
    }

    private fun patchDemographic(guest: JsonObject, body: JsonObject): JsonObject {
        val entry = body.entrySet().singleOrNull() ?: throw Failure(422, "Please check the highlighted field", body.keySet().toList())
        validate(body)
        store(guest, body)
        return JsonObject().apply {
            addProperty("key", entry.key)
            add("value", guest["demographics"].asJsonObject[entry.key] ?: JsonNull.INSTANCE)
        }
    }

    // ---- vouchers, categories, parking ----

    private fun redeem(guest: JsonObject, id: String): JsonObject {
        val vouchers = guest["vouchers"].asJsonArray
        val voucher = vouchers.objects().find { it.text("id") == id } ?: throw Failure(404, "Not found")
        vouchers.remove(voucher)
        return public(guest)
    }

    private fun followCategories(caller: JsonObject, body: JsonObject) {
        val guest = if (body.has("guest_id")) list("guests").byId(body.number("guest_id")) else caller
        guest.addProperty("followed_categories", body.text("categories"))
    }

    private fun parking(guest: JsonObject): JsonObject {
        val plate = guest["demographics"].asJsonObject.text("LICENSE_PLATE")
        if (plate.isEmpty()) return JsonObject()
        return list("parking").objects().find { it.text("license_plate") == plate } ?: JsonObject().apply {
            addProperty("license_plate", plate)
            for (key in listOf("entered", "duration", "price")) add(key, JsonNull.INSTANCE)
        }
    }

    /** Entering a beacon region earns its points once a day: balance, tier progress and an action. */
    private fun checkIn(guest: JsonObject, regionId: String): JsonObject {
        val region = list("regions").objects().find { it.text("id") == regionId } ?: throw Failure(404, "Not found")
        val today = java.time.LocalDate.now().toString()
        val visits = guest.getAsJsonObject("check_ins") ?: JsonObject().also { guest.add("check_ins", it) }
        if (visits.text(regionId) == today) throw Failure(409, "Already checked in today")
        visits.addProperty(regionId, today)
        val points = region.number("points")
        val action = JsonObject().apply {
            addProperty("id", guest["actions"].asJsonArray.size() + 1)
            addProperty("title", region.text("title"))
            addProperty("value", points)
        }
        guest["actions"].asJsonArray.add(action)
        guest.addProperty("balance", guest.number("balance") + points)
        guest.getAsJsonObject("tier")?.let { it.addProperty("progress", it.number("progress") + points) }
        return JsonObject().apply {
            addProperty("title", region.text("title"))
            addProperty("message", region.text("message"))
            add("action", action)
        }
    }

    // ---- games and content rows ----

    private fun game(guest: JsonObject, id: Int): JsonObject {
        val game = present("games", item("games", id))
        val cost = game.number("cost")
        if (guest.number("balance") < cost) game.addProperty("cant_redeem_message", "You need $cost points to play")
        return game
    }

    private fun startGame(guest: JsonObject, id: Int): JsonObject {
        val game = item("games", id)
        val cost = game.number("cost")
        if (guest.number("balance") < cost) throw Failure(422, "Not enough points")
        guest.addProperty("balance", guest.number("balance") - cost)
        attempts().add(JsonObject().apply {
            addProperty("id", attempts().size() + 1)
            addProperty("game_id", id)
            addProperty("game_title", game.text("title"))
            add("result", JsonObject().apply {
                addProperty("title", "Attempt ${attempts().size() + 1}")
                addProperty("message", "$cost points spent")
            })
        })
        return JsonObject().apply {
            addProperty("html", game.text("html"))
            addProperty("base_url", "http://127.0.0.1:$port/games/$id/")
            add("guest", public(guest))
        }
    }

    /** Redeeming a reward costs its points and gives a code, valid for five minutes. */
    private fun redeemReward(guest: JsonObject, id: Int): JsonObject {
        val reward = item("rewards", id)
        val cost = reward.number("cost")
        if (guest.number("balance") < cost) throw Failure(422, "Not enough points")
        guest.addProperty("balance", guest.number("balance") - cost)
        return JsonObject().apply {
            addProperty("code", "R%d-%04d".format(id, (1000..9999).random()))
            addProperty("timer", 300)
            addProperty("message", "Enjoy your ${reward.text("title")}!")
            add("guest", public(guest))
        }
    }

    /** A tier with the action triggers and rewards its ids name. */
    private fun presentTier(tier: JsonObject): JsonObject = tier.deepCopy().apply {
        val triggers = remove("action_trigger_ids")?.asJsonArray?.map { it.asInt }.orEmpty()
        val rewards = remove("reward_ids")?.asJsonArray?.map { it.asInt }.orEmpty()
        add("action_triggers", array(list("action_triggers").objects().filter { it.number("id") in triggers }))
        add("rewards", array(items("rewards").filter { it.number("id") in rewards }))
    }

    /** The seed's items of one row type, as stored. */
    private fun items(type: String): List<JsonObject> =
        list("rows").objects().filter { it.text("type") == type }.flatMap { it["items"].asJsonArray.objects() }

    private fun item(type: String, id: Int): JsonObject =
        items(type).find { it.number("id") == id } ?: throw Failure(404, "Not found")

    /** An item as the app sees it: games without their html, extra shops with their shops. */
    private fun present(type: String, item: JsonObject): JsonObject = item.deepCopy().apply {
        remove("html")
        if (type == "extra_shops") add("shops", array(remove("shop_ids").asJsonArray.mapNotNull { shops().find(it.asInt) }))
    }

    private fun rows(): JsonArray = array(list("rows").objects().map { row ->
        val type = row.text("type")
        row.deepCopy().apply { add("items", array(row["items"].asJsonArray.objects().map { present(type, it) })) }
    })

    /** The shops that a row's items name (extra shops), each once. */
    private fun rowShops(id: Int): JsonArray = array(list("rows").byId(id)["items"].asJsonArray.objects()
        .flatMap { item -> item["shop_ids"]?.asJsonArray?.mapNotNull { shops().find(it.asInt) }.orEmpty() }.distinct())

    private fun search(q: String, type: String): JsonObject {
        fun matches(kind: String): List<JsonObject> {
            val pool = if (kind == "shops") shops().objects() else items(kind).map { present(kind, it) }
            return pool.filter { item -> listOf("name", "title").any { item.text(it).contains(q, ignoreCase = true) } }
        }
        val related = SEARCHED.filter { it != type }.mapNotNull { kind ->
            matches(kind).takeIf { it.isNotEmpty() }?.let { found ->
                JsonObject().apply {
                    addProperty("type", kind)
                    add("items", array(found))
                }
            }
        }
        return JsonObject().apply {
            add("primary", array(matches(type)))
            add("related", array(related))
        }
    }
}
