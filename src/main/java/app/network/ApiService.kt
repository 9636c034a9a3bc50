/*
 * Builds one Retrofit client over OkHttp with long timeouts, an auth interceptor and lenient Gson.
 * It then wraps the raw interface's calls in suspend methods that unwrap the response body.
 * Callers can also use api directly, as the post page does for user posts and deletes.
 */
package app.network

import android.content.Context
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.models.AdSettingsData
import com.callavex.man.shirt.photo.suit.editor.montage.models.AppFilesData
import com.callavex.man.shirt.photo.suit.editor.montage.models.ResponseCodeModel
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's server on remote config "site_url". Each call returns the parsed body, or null when
 * the server answers with an error status; network failures throw to the caller.
 */
class ApiService(context: Context) {

    /**
     * The raw Retrofit interface; calls through it return the full Response, not only the body.
     */
    val api: ApiService2

    init {
        val builder = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
        builder.addInterceptor(AuthInterceptor(context, 0))
        // A slash is appended to the site_url setting because Retrofit rejects a base url whose
        // path does not end in one. Lenient Gson accepts loosely formed JSON answers.
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(AppUtils.getRemoteConfigString("site_url") + "/")
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .build()
        api = retrofit.create(ApiService2::class.java)
    }

    // The nine pack urls, relative to site_url, in the order MainActivity.downloadFiles expects
    suspend fun getDownloadFiles(): ArrayList<String>? {
        val params = HashMap<String, String>()
        params["appName"] = "manshirt"
        val data = api.getFeatureFiles(params).body() ?: return null
        // The list is returned only when the response code is a true flag; otherwise the caller
        // gets null, just as for a missing body.
        return if (AppUtils.isTrueFlag(data.responseCode)) data.files else null
    }

    suspend fun fetchAppFiles(params: HashMap<String, String>): AppFilesData? =
        api.getFiles(params).body()

    suspend fun uploadPost(userId: RequestBody, file: MultipartBody.Part): ResponseCodeModel? =
        api.uploadImage(userId, file).body()

    suspend fun sharePost(params: HashMap<String, String>): ResponseCodeModel? =
        api.addPost(params).body()

    suspend fun likePost(params: HashMap<String, String>): ResponseCodeModel? =
        api.addRemoveLikes(params).body()

    // Null values are left out of the JSON body
    @Suppress("UNCHECKED_CAST")
    suspend fun reportPost(params: HashMap<String, String?>): ResponseCodeModel? =
        api.addReportedPost(params as HashMap<String, String>).body()

    /**
     * Never null: a missing body becomes a default ResponseCodeModel.
     */
    suspend fun requestResponseCode(params: HashMap<String, String>): ResponseCodeModel =
        api.deleteData(params).body() ?: ResponseCodeModel()

    suspend fun getAdSettings(params: HashMap<String, String>): AdSettingsData? =
        api.getAdSettings(params).body()

    companion object {
        // Not assigned in this class; whoever creates the service must store it here.
        var instance: ApiService? = null
    }
}
