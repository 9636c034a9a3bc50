package app.listeners

import bottomsheet.LoginResultListener

/**
 * The answer of the privacy dialog shown from the login sheet.
 */
typealias LoginListener = LoginResultListener
