package com.callavex.man.shirt.photo.suit.editor.montage.models

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

/**
 * Turns sticker bitmaps into bytes and back (PNG, so transparency survives), for the Serializable
 * sticker records.
 */
class AISPreference private constructor() {

    fun serializeBitmap(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    fun deserializeBitmap(bytes: ByteArray): Bitmap? =
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

    companion object {
        private var instance: AISPreference? = null

        /** One shared instance; the context is not needed for the conversion. */
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): AISPreference? {
            if (instance == null) instance = AISPreference()
            return instance
        }
    }
}
