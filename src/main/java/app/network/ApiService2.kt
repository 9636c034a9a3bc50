package app.network

import com.callavex.man.shirt.photo.suit.editor.montage.models.AdSettingsData
import com.callavex.man.shirt.photo.suit.editor.montage.models.AppFilesData
import com.callavex.man.shirt.photo.suit.editor.montage.models.ArtEffectsData
import com.callavex.man.shirt.photo.suit.editor.montage.models.BlockedUsersData
import com.callavex.man.shirt.photo.suit.editor.montage.models.EraserData
import com.callavex.man.shirt.photo.suit.editor.montage.models.FilesData
import com.callavex.man.shirt.photo.suit.editor.montage.models.PostData
import com.callavex.man.shirt.photo.suit.editor.montage.models.ResponseCodeModel
import com.callavex.man.shirt.photo.suit.editor.montage.models.UserData

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Every path begins with "/", so Retrofit resolves it from the host root and ignores any path in
 * the base URL; all endpoints, including ad settings and face segmentation, share one host.
 */
interface ApiService2 {
    //__0__ to get feature files
    @POST("/Suit_App/SocialSuit/apiTest/getFeatureFiles.php")
    suspend fun getFeatureFiles(
        @Body params: HashMap<String, String>
    ): Response<FilesData>

    //__0__ to get app file data
    @POST("/Suit_App/SocialSuit/apiTest/getFiles.php")
    suspend fun getFiles(
        @Body params: HashMap<String, String>
    ): Response<AppFilesData>

    //__0__ to get art effects data
    @GET("/Suit_App/SocialSuit/apiTest/getArtEffects.php")
    suspend fun getArtEffects(): Response<ArtEffectsData>

    //__0__ to apply an art effect to an image
    @Multipart
    @POST("/Suit_App/SocialSuit/apiTest/applyArtEffect.php")
    suspend fun applyArtEffect(
        @Part("art_value") artValue: RequestBody,
        @Part image: MultipartBody.Part
    ): Response<ArtEffectsData>

    //__0__ to login user to app
    @POST("/Suit_App/SocialSuit/apiTest/login.php")
    suspend fun login(
        @Body params: HashMap<String, String>? = null
    ): Response<UserData>

    //__0__ to add a post
    @POST("/Suit_App/SocialSuit/apiTest/add_post.php")
    suspend fun addPost(
        @Body params: HashMap<String, String>
    ): Response<ResponseCodeModel>

    //__0__ to upload an image for a user
    @Multipart
    @POST("/Suit_App/SocialSuit/apiTest/upload.php")
    suspend fun uploadImage(
        @Part("id") userId: RequestBody,
        @Part image: MultipartBody.Part
    ): Response<ResponseCodeModel>

    //__0__ to get posts
    @POST("/Suit_App/SocialSuit/apiTest/get_post.php")
    suspend fun getPost(
        @Body params: HashMap<String, String>
    ): Response<PostData>

    //__0__ to add or remove a like
    @POST("/Suit_App/SocialSuit/apiTest/add_remove_likes.php")
    suspend fun addRemoveLikes(
        @Body params: HashMap<String, String>
    ): Response<ResponseCodeModel>

    //__0__ to report a post
    @POST("/Suit_App/SocialSuit/apiTest/addReportedPost.php")
    suspend fun addReportedPost(
        @Body params: HashMap<String, String>
    ): Response<ResponseCodeModel>

    //__0__ to delete a post
    @POST("/Suit_App/SocialSuit/apiTest/delete_post.php")
    suspend fun deletePost(
        @Body params: HashMap<String, String>
    ): Response<ResponseCodeModel>

    //__0__ to get the posts of a user
    @POST("/Suit_App/SocialSuit/apiTest/get_user_post.php")
    suspend fun getUserPosts(
        @Body params: HashMap<String, String>
    ): Response<PostData>

    //__0__ to get blocked users
    @POST("/Suit_App/SocialSuit/apiTest/getBlockedUsers.php")
    suspend fun getBlockedUsers(
        @Body params: HashMap<String, String>
    ): Response<BlockedUsersData>

    //__0__ to remove a user from the block list
    @POST("/Suit_App/SocialSuit/apiTest/removeFromBlock.php")
    suspend fun removeFromBlock(
        @Body params: HashMap<String, String>
    ): Response<ResponseCodeModel>

    //__0__ to get total number of uploads counts
    @POST("/Suit_App/SocialSuit/apiTest/getTotalUploadCount.php")
    suspend fun getTotalUploadCount(
        @Body params: HashMap<String, String>? = null
    ): Response<ResponseCodeModel>

    //__0__ to delete data
    @POST("/Suit_App/SocialSuit/apiTest/deleteData.php")
    suspend fun deleteData(
        @Body params: HashMap<String, String>
    ): Response<ResponseCodeModel>

    //__0__ to get ad settings data
    @POST("/Ad_Setting/api/getAdSettings")
    suspend fun getAdSettings(
        @Body params: HashMap<String, String>
    ): Response<AdSettingsData>

    //__0__ to run face segmentation for the eraser
    @Multipart
    @POST("/face_segmentation/detect/")
    suspend fun detectFace(
        @Part image: MultipartBody.Part
    ): Response<EraserData>
}
