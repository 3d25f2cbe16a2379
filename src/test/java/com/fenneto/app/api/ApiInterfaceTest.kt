/*
 * Checks that ApiInterface.query, sent with ApiConstants.CHANNEL_QUERY, fetches the browse feed a
 * GraphQL server returns for the androidtv platform. It also checks that Gson maps the nested JSON
 * onto the channel model, down to actions, images and series.
 */
package com.fenneto.app.api

import com.fenneto.app.model.channel.ChannelRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import standin.host.GraphQlServer

@RunWith(RobolectricTestRunner::class)
class ApiInterfaceTest {
    @Test
    fun theChannelQueryGetsTheAndroidTvBrowseFeed() {
        // The finally block stops the server even when an assertion fails, so it is never left
        // running.
        val server = GraphQlServer(0).start()
        try {
            server.setBrowse("androidtv", """[{"collection":{"items":[{"title":"Tiger Kings","duration":1800,
                "actions":[{"itemUrl":"app://series/1"}],"images":[{"type":"423x350","url":"http://img/1"}],"series":{"title":"Tigers"}}]}}]""")
            // The base URL is the running server's, so the request goes to it and not to the real
            // endpoint.
            val api = Retrofit.Builder().baseUrl(server.url()).addConverterFactory(GsonConverterFactory.create()).build()
                .create(ApiInterface::class.java)

            // Each single() fails unless there is exactly one browse row and exactly one item in
            // it.
            val item = api.query(ChannelRequest(ApiConstants.CHANNEL_QUERY)).execute().body()!!.data.brand.browse.single().collection.items.single()

            assertEquals(listOf("Tiger Kings", "app://series/1", "423x350", "Tigers"), listOf(item.title, item.actions[0].itemUrl, item.images[0].type, item.series.title))
            // The duration is checked on its own because it is a number, while the other fields
            // are strings.
            assertEquals(1800, item.duration)
        } finally {
            server.stop()
        }
    }
}
