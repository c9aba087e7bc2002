/*
 * Dagger module supplying the Google sign-in setup and the Retrofit client used for the token API.
 * The sign-in options feed the sign-in client, and the Retrofit instance, built from an injected
 * builder and OkHttp client, feeds AccessTokenApi. The options, Retrofit and the API are
 * singletons, but the sign-in client has no scope, so each injection builds a new one.
 */
package co.torrolia.android.googlephotos.di

import android.content.Context
import co.torrolia.android.googlephotos.auth.token.AccessTokenApi
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit

@Module
class AuthModule {

    @Provides
    @Singleton
    internal fun provideGoogleSignInOptions(): GoogleSignInOptions {
        // Asks for email, profile and read-only Photos library access, plus a server auth code for
        // the web client id; true forces consent so the code can be exchanged for a refresh token.
        return GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestScopes(Scope("https://www.googleapis.com/auth/photoslibrary.readonly"))
                .requestServerAuthCode("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com", true)
                .build()
    }

    @Provides
    internal fun provideGoogleSignInClient(
        context: Context,
        signInOptions: GoogleSignInOptions
    ): GoogleSignInClient {
        return GoogleSignIn.getClient(context, signInOptions)
    }

    /**
     * The base URL ends in "/", which Retrofit requires for relative endpoint paths. It is a
     * setting: the system property torrolia.google.tokenBaseUrl, by default Google's.
     */
    @Provides
    @Singleton
    internal fun provideRetrofit(
        builder: Retrofit.Builder,
        okHttp: OkHttpClient,
    ): Retrofit = builder
            .baseUrl(System.getProperty("torrolia.google.tokenBaseUrl", "https://www.googleapis.com/"))
            .client(okHttp)
            .build()

    @Provides
    @Singleton
    internal fun provideAccessTokenApi(retrofit: Retrofit): AccessTokenApi {
        // Retrofit builds the implementation from the interface's annotations, using this
        // instance's base URL and OkHttp client.
        return retrofit.create(AccessTokenApi::class.java)
    }
}
