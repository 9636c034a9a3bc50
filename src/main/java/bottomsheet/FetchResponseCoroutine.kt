/*
 * Sends the entity map to the ad settings API's response-code request, returning quietly when no
 * API is set and printing any exception.
 */
package bottomsheet

import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.models.ResponseCodeModel

suspend fun FetchResponseCoroutine(entityMap: HashMap<String, String>) {
    try {
        val client = ApplicationClass.analytics
        val api = ApplicationClass.adSettingsApi ?: return
        val responseCodeModel: ResponseCodeModel = api.requestResponseCode(entityMap)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
