/*
 * Wraps one SharedPreferences file, named by the app_name string, behind static typed get and put
 * helpers chosen by a type tag string. Constructing PrefsHelper assigns the shared companion
 * preferences and editor, so an instance must be created before getValue or putValue; otherwise
 * the lateinit fields throw.
 */
package prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.ablanco.zoomy.R

class PrefsHelper @SuppressLint("CommitPrefEdits") constructor(context: Context) {

    init {
        preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
        editor = preferences.edit()
    }

    companion object {
        lateinit var preferences: SharedPreferences
        lateinit var editor: SharedPreferences.Editor

        // Reads a value of the given type; returns null for an empty key or unknown type
        fun getValue(type: String, key: String?, defaultValue: Any?): Any? {

            if (TextUtils.isEmpty(key)) {
                return null
            } else {
                // A null default falls back to an empty string, -1 or false, depending on the tag.
                return when (type) {
                    "type_string" -> preferences.getString(key, defaultValue as String? ?: "")
                    "type_int" -> preferences.getInt(key, defaultValue as Int? ?: -1)
                    "type_boolean" -> preferences.getBoolean(key, defaultValue as Boolean? ?: false)
                    else -> null
                }
            }
        }

        /**
         * An unknown tag writes nothing but still commits. A value that does not match an int or
         * boolean tag throws ClassCastException.
         */
        fun putValue(type: String, key: String?, value: Any) {

            if (!TextUtils.isEmpty(key)) {
                when (type) {
                    "type_string" -> editor.putString(key, value.toString())
                    "type_int" -> editor.putInt(key, value as Int)
                    "type_boolean" -> editor.putBoolean(key, value as Boolean)
                }
                editor.commit()
            }
        }
    }
}
