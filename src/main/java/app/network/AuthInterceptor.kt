/*
 * An OkHttp interceptor that copies each outgoing request and sets its Authorization header to the
 * value AppUtils.signingHash computes from the context. It then passes the rebuilt request down
 * the chain and returns that response unchanged.
 */
package app.network

import android.content.Context

import app.download.AppUtils

import okhttp3.Interceptor
import okhttp3.Response

// adds the Authorization header to every request
class AuthInterceptor(private val context: Context, private val type: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        when (type) {
            0 -> {
                val builder = chain.request().newBuilder()
                // header() replaces any Authorization value already on the request rather than
                // adding a second one.
                builder.header(
                    "Authorization",
                    AppUtils.signingHash(context)
                )
                return chain.proceed(builder.build())
            }
            else -> {
                val builder = chain.request().newBuilder()
                builder.header(
                    "Authorization",
                    AppUtils.signingHash(context)
                )
                return chain.proceed(builder.build())
            }
        }
    }
}
