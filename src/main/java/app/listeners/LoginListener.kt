package app.listeners

import bottomsheet.LoginResultListener

// The privacy dialog reports Agree or Disagree to the login sheet's result listener
typealias LoginListener = LoginResultListener
