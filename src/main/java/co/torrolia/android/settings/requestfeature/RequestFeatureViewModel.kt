/*
 * Produces the URL for the feature-request page, computed once on the IO dispatcher when first
 * observed. Signed-out sessions get a fixed address, signed-in ones get a URL carrying a freshly
 * generated single sign-on token, and token failures go to errorLiveData.
 */
package co.torrolia.android.settings.requestfeature

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import co.torrolia.android.api.AccountsService
import co.torrolia.android.network.ApiResult
import co.torrolia.android.projects.SessionStore
import kotlinx.coroutines.Dispatchers

internal class RequestFeatureViewModel(accountsService: AccountsService, sessionStore: SessionStore) : ViewModel() {
  val errorLiveData = MutableLiveData<String>()
  val requestFeatureUrl: LiveData<String> = liveData(Dispatchers.IO) {
    val session = sessionStore.session

    // Signed-out users skip the token request entirely.
    if (!session.isAuthenticated) {
      emit("https://feedback.app.example/")
      return@liveData
    }

    val tokenResult = accountsService.generateCannySsoToken()

    if (tokenResult is ApiResult.Error) {
      // postValue is used because this block runs on a background thread; no URL is emitted on
      // error.
      errorLiveData.postValue(tokenResult.error?.message)
    } else if (tokenResult is ApiResult.Success) {
      val ssoToken = (tokenResult as ApiResult.Success<String>).value
      val requestFeatureUrl = "https://webview.canny.io?boardToken=YOUR_CANNY_BOARD_TOKEN&ssoToken=$ssoToken"
      emit(requestFeatureUrl)
    }
  }
}
