// Stand-in for the app's ad settings service (/Ad_Setting/api/getAdSettings), on the local server.
package localserver;

import java.util.Map;

/**
 * The ad settings of the stand-in server (/Ad_Setting/api/getAdSettings): ads on, mode 1 (the ids
 * below override the app's own), and ids that the local ad stand-ins accept; the same for every
 * app_name.
 */
final class AdSettingsHandler {

    private AdSettingsHandler() {
    }

    static void register(AppServer.Routes routes) {
        routes.json("/Ad_Setting/api/getAdSettings", request -> {
            Map<String, Object> answer = AppServer.ok("");
            answer.put("ad_switch", "on");
            answer.put("ad_mode", 1);
            answer.put("interstitial_ad_id", "local-interstitial");
            answer.put("reward_ad_id", "local-reward");
            answer.put("native_ad_id", "local-native");
            answer.put("banner_ad_id", "local-banner");
            answer.put("start_app_ad_id", "local-app-open");
            return answer;
        });
    }
}
