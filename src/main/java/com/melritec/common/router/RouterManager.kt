package com.melritec.common.router

import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.LongPortService
import com.melritec.common.router.service.TradeService

/**
 * Finds the app's services and opens its pages. The app registers its services at start;
 * every caller reaches a service as `x().provider().get()` and a page as `x().navigation()`.
 */
object RouterManager {
    private val services = HashMap<Class<*>, Any>()

    @JvmStatic
    fun register(type: Class<*>, service: Any) {
        services[type] = service
    }

    fun service(type: Class<*>): Route = Route(services[type])

    fun account(): Route = service(AccountService::class.java)

    fun trade(): Route = service(TradeService::class.java)

    fun longPort(): Route = service(LongPortService::class.java)
}

/** A service or a page. */
class Route(private val service: Any? = null, private val open: (() -> Unit)? = null) {
    fun provider(): Provider = Provider(service)

    fun navigation() {
        open?.invoke()
    }
}

class Provider(private val service: Any?) {
    fun get(): Any? = service
}
