/*
 * Example of the VAST client (com.bitmovin.vastclient): it asks the VastServer stand-in for an ad through a
 * wrapper, as a player's ad scheduler would, fires the ad's impression and start beacons and prints the ad
 * and the requests that the server saw.
 */
package standin.vastclient

import com.bitmovin.vastclient.internal.VastClient
import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.macros.VastMacroProvider
import com.bitmovin.vastclient.internal.util.Result
import kotlinx.coroutines.runBlocking

fun main() = runBlocking {
    VastServer().use { server ->
        server.put("/ad", server.inline("example")).put("/wrapper", server.wrapper("wrapper", server.url("/ad")))
        val client = VastClient.create(object : VastMacroProvider {
            override fun getMacros(macroNames: MutableSet<out Macro>, context: MacroContext) = setOf<Macro>(Macro.LimitAdTracking(false))
        })
        when (val response = client.fetchAndParse(server.url("/wrapper?lat=[LIMITADTRACKING]&cb=[CACHEBUSTING]"))) {
            is Result.Failure -> println("no ad: ${response.error} (VAST error ${response.error.vastError.errorCode})")
            is Result.Success -> response.value.ads.forEach { bundle ->
                println("ad ${bundle.ad.adTitle} through ${bundle.wrappers.map { it.id }}: ${bundle.ad.creatives.mapNotNull { it.linear }}")
                (bundle.wrappers.flatMap { it.impressions } + bundle.ad.impressions).forEach { client.vastTracker.trackEvent(it.url) }
                bundle.ad.creatives.mapNotNull { it.linear }.flatMap { it.trackingEvents }
                    .filter { it.event == "start" }.forEach { client.vastTracker.trackEvent(it.url) }
            }
        }
        server.hits().forEach { println("server saw $it") }
    }
}
