package com.callavex.man.shirt.photo.suit.editor.montage.models

/**
 * An entry of the remote config lists "app_image" (slider) and "app_marketing" (app grid).
 */
class AppImageModel {
    var image: String? = null
    var appLink: String? = null
    var name: String? = null
}
