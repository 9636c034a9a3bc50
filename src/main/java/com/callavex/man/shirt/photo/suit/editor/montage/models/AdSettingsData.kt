/*
 * Gson fills an AdSettingsData from the JSON keys named in each @SerializedName; a key the
 * response leaves out keeps its default, null for the strings and 0 for adMode.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.models

import com.google.gson.annotations.SerializedName

/**
 * The ad settings of getAdSettings; ApplicationClass.loadAdSettings copies them into AppConfig.
 */
class AdSettingsData {
    @SerializedName("response_code")
    var responseCode: String? = null

    @SerializedName("ad_switch")
    var adSwitch: String? = null

    /**
     * A plain Int, so a missing ad_mode key leaves 0 rather than null.
     */
    @SerializedName("ad_mode")
    var adMode: Int = 0

    @SerializedName("interstitial_ad_id")
    var interstitialAdId: String? = null

    @SerializedName("reward_ad_id")
    var rewardAdId: String? = null

    @SerializedName("native_ad_id")
    var nativeAdId: String? = null

    @SerializedName("banner_ad_id")
    var bannerAdId: String? = null

    @SerializedName("start_app_ad_id")
    var startAppAdId: String? = null
}
