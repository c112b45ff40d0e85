// Stand-in for the app's account service, which can't be had here: it always refuses (fail code 401).
// Only a test sets authorized.
package unnamed

import android.app.Activity

object AuthCheckHelper {

    var authorized = false

    fun startActivityWithAuthCheck(activity: Activity, onAuthSuccess: () -> Unit, onAuthFail: (Int) -> Unit) {
        if (authorized) onAuthSuccess() else onAuthFail(401)
    }
}
