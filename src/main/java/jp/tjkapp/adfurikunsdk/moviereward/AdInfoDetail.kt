package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

/**
 * One ad network of an ad unit: its key and the parameters its worker is set up with.
 */
class AdInfoDetail(val adNetworkKey: String, val params: Bundle)
