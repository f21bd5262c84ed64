/*
 * request checks the base URL and ad id, fetches <base URL><ad id>.json on a new thread, builds an
 * AdInfo with parse, and posts the single answer to the main handler. A missing URL or id fails at
 * once, with no network call.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Reads an ad unit's settings from the settings server at <base URL><ad id>.json, the base URL
 * being AdfurikunSdk's setting. The request runs off the main thread; the answer comes on it.
 */
class GetInfo(private val adId: String?, private val listener: GetInfoListener) {

    interface GetInfoListener {
        fun updateSuccess(info: AdInfo)
        fun updateFail(code: Int, message: String, exception: Exception?)
    }

    fun request() {
        // Without a main handler, the request ends with no callback at all.
        val handler = AdfurikunSdk.getMainThreadHandler() ?: return
        val baseUrl = AdfurikunSdk.getSettingsBaseUrl()
        if (baseUrl.isNullOrEmpty() || adId.isNullOrEmpty()) {
            handler.post { listener.updateFail(0, "no settings URL or ad id", null) }
            return
        }
        Thread {
            // The HTTP status when a server answered, else 0
            var code = 0
            // Any exception from the connection, the read or the JSON becomes updateFail; code
            // stays 0 unless a server answered.
            val answer = try {
                val connection = URL("$baseUrl$adId.json").openConnection()
                // A URL that is not HTTP skips the status check and is read directly.
                if (connection is HttpURLConnection) {
                    code = connection.responseCode
                    // For example, a 404 answer gives updateFail(404, "java.io.IOException: HTTP
                    // 404", e).
                    if (code != HttpURLConnection.HTTP_OK) throw IOException("HTTP $code")
                }
                val info = parse(JSONObject(connection.getInputStream().bufferedReader().use { it.readText() }))
                Runnable { listener.updateSuccess(info) }
            } catch (e: Exception) {
                Runnable { listener.updateFail(code, e.toString(), e) }
            }
            handler.post(answer)
        }.start()
    }

    private fun parse(json: JSONObject): AdInfo {
        val networks = json.optJSONArray("ad_networks")
        val details = ArrayList<AdInfoDetail>()
        // A missing ad_networks array gives zero networks, and the AdInfo is still built;
        // MediatorCommon.isValidAdInfo rejects it later.
        for (i in 0 until (networks?.length() ?: 0)) {
            val network = networks!!.getJSONObject(i)
            val params = Bundle()
            network.optJSONObject("params")?.let { paramsJson ->
                paramsJson.keys().forEach { params.putString(it, paramsJson.getString(it)) }
            }
            // adnetwork_key is required: if one network lacks it, getString throws and the whole
            // answer fails.
            details.add(AdInfoDetail(network.getString("adnetwork_key"), params))
        }
        // Missing fields take defaults: a timeout of 5, no pre-init and no test mode. Only an
        // ad_type of exactly "rectangle" sets the rectangle flag.
        return AdInfo(
            details,
            json.optInt("adnw_timeout", AdInfo.DEFAULT_ADNW_TIMEOUT),
            json.optInt("pre_init_num", 0),
            json.optBoolean("test_mode", false),
            json.optString("ad_type") == "rectangle"
        )
    }
}
