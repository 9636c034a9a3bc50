package app.settings

object AppConfig {

    var extraUrl: String? = null
    lateinit var postPhotoUrl: String
    // The pack files of getFiles.php lie under the social API's folder
    val APP_FILE_URL: String get() = "$extraUrl/app_files/"

    val photoRequestCode = 1001

    /**
     * getAdId compares this against the exact string "on".
     */
    var adSwitch:String = "off"
    /**
     * A value of 1 makes getAdId return the override ids below.
     */
    var adMode: Int = 0

    /**
     * These stay empty unless set. In mode 1, an empty value means that ad type never loads.
     */
    var interstitialAdOverride: String = ""
    var rewardAdOverride: String = ""
    var nativeAdOverride: String = ""
    var bannerAdOverride: String = ""
    var startAppAdOverride: String = ""

    var defaultMode:Int = 1

}
