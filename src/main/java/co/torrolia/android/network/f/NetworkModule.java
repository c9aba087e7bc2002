/*
 * Holds the recipes that the factory classes in this package call to build network objects. A base
 * OkHttpClient gets header interceptors, and provideAuthenticatedClient derives a copy with an
 * AuthInterceptor added. A Retrofit.Builder is preloaded with a call adapter and two converters;
 * then a client and base URL are set on it, and build() yields the Retrofit that each API
 * interface is created from. Repositories and services are assembled from those APIs plus session
 * and file stores.
 */
package co.torrolia.android.network.f;

import android.content.Context;

import co.torrolia.android.api.AccountsApi;
import co.torrolia.android.api.AccountsService;
import co.torrolia.android.api.BackupApi;
import co.torrolia.android.api.BackupRepository;
import co.torrolia.android.api.NoAuthenticationApi;
import co.torrolia.android.api.RestoreApi;
import co.torrolia.android.api.RestoreRepository;
import co.torrolia.android.api.SessionsApi;
import co.torrolia.android.common.network.ConnectionLiveData;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.network.interceptors.AcceptLanguageInterceptor;
import co.torrolia.android.network.interceptors.AppHeadersInterceptor;
import co.torrolia.android.network.interceptors.AuthInterceptor;
import co.torrolia.android.network.interceptors.RxCallAdapterFactory;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.SessionManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Network Injection Module
 */
public class NetworkModule {

    HttpLoggingInterceptor createHttpLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs request and response lines, headers and bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }

    AppHeadersInterceptor createResponseInterceptor() {
        return new AppHeadersInterceptor();
    }

    AcceptLanguageInterceptor createHeaderInterceptor() {
        return new AcceptLanguageInterceptor();
    }

    AuthInterceptor createTokenInterceptor(DeviceSessionStore deviceSessionStore) {
        return new AuthInterceptor(deviceSessionStore);
    }

    OkHttpClient provideOkHttpClient(HttpLoggingInterceptor httpLoggingInterceptor,
                           AppHeadersInterceptor appHeadersInterceptor,
                           AcceptLanguageInterceptor acceptLanguageInterceptor) {

        OkHttpClient.Builder builder =  new OkHttpClient.Builder();

        // Application interceptors run in the order added, so AppHeadersInterceptor handles each
        // request before AcceptLanguageInterceptor does.
        builder.addInterceptor(appHeadersInterceptor);
        builder.addInterceptor(acceptLanguageInterceptor);

        return builder.build();
    }

    /**
     * The builder has no base URL or client yet; Retrofit's build() throws until a base URL is
     * set, which provideRetrofit and provideRetrofitWithClient do.
     */
    Retrofit.Builder provideRetrofitBuilder() {

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.addCallAdapterFactory(adapterFactory);
        // Retrofit tries converter factories in the order added, so the scalars factory held in
        // callAdapterFactory takes String and primitive bodies, and Gson gets the rest.
        retrofitBuilder.addConverterFactory(callAdapterFactory);
        retrofitBuilder.addConverterFactory(gsonConverterFactory);

        return retrofitBuilder;
    }

    /**
     * Sets the client on the builder it was given and returns that same object, so the change is
     * seen by anything else holding that builder.
     */
    Retrofit.Builder attachClient(Retrofit.Builder retrofitBuilder, OkHttpClient client) {
        retrofitBuilder.client(client);

        return retrofitBuilder;
    }

    /**
     * A client set earlier through attachClient is replaced by this one, and the base URL is read
     * from apiBaseUrl on each call.
     */
    Retrofit provideRetrofit(Retrofit.Builder retrofitBuilder, OkHttpClient client) {
        retrofitBuilder.baseUrl(apiBaseUrl());
        retrofitBuilder.client(client);

        return retrofitBuilder.build();
    }

    /**
     * Same steps as provideRetrofit; RetrofitSecondaryFactory is the caller of this one.
     */
    Retrofit provideRetrofitWithClient(Retrofit.Builder retrofitBuilder, OkHttpClient client) {
        retrofitBuilder.baseUrl(apiBaseUrl());
        retrofitBuilder.client(client);

        return retrofitBuilder.build();
    }

    ConnectionLiveData provideConnectionLiveData(Context context) {
        return new ConnectionLiveData(context);
    }

    NoAuthenticationApi provideNoAuthenticationApi(Retrofit retrofit) {
        return retrofit.create(NoAuthenticationApi.class);
    }

    AccountsService provideAccountsService(AccountsApi accountsApi,
                                           DeviceSessionStore deviceSessionStore,
                                           SessionManager accountStore,
                                           AppFileStore sessionStore) {
        return new AccountsService(accountsApi, deviceSessionStore, accountStore, sessionStore);
    }

    AccountsApi provideAccountsApi(Retrofit retrofit) {
        return retrofit.create(AccountsApi.class);
    }

    OkHttpClient provideAuthenticatedClient(OkHttpClient client,
                                  AuthInterceptor tokenInterceptor) {

        // newBuilder starts from the given client's settings and interceptors, so the result keeps
        // the header interceptors and appends the token interceptor last. The original client
        // stays unchanged.
        OkHttpClient.Builder builder = client.newBuilder();

        builder.addInterceptor(tokenInterceptor);

        return builder.build();
    }

    SessionsApi provideSessionsApi(Retrofit retrofit) {
        return retrofit.create(SessionsApi.class);
    }

    //Backup Service

    BackupRepository provideBackupService(DeviceSessionStore deviceSessionStore,
                                          BackupApi backupApi,
                                          NoAuthenticationApi unauthenticatedApi) {

        return new BackupRepository(deviceSessionStore, backupApi, unauthenticatedApi);
    }

    BackupApi provideBackupApi(Retrofit retrofit) {
        return retrofit.create(BackupApi.class);
    }

    //Restore Service

    RestoreRepository provideRestoreService(RestoreApi restoreApi,
                                            NoAuthenticationApi urlLessApi) {

        return new RestoreRepository(restoreApi, urlLessApi);
    }

    RestoreApi provideRestoreApi(Retrofit retrofit) {
        return retrofit.create(RestoreApi.class);
    }

    /**
     * The own server's base URL is a setting: the system property torrolia.api.baseUrl, by default
     * a server on this machine.
     */
    private static String apiBaseUrl() {
        // Retrofit rejects a base URL whose path does not end in a slash, so a value set for this
        // property needs one, as the default has; relative endpoint paths then resolve under its
        // api segment.
        return System.getProperty("torrolia.api.baseUrl", "http://localhost:3000/api/");
    }

    /* fields */
    private final Converter.Factory callAdapterFactory = retrofit2.converter.scalars.ScalarsConverterFactory.create();
    /**
     * Built once per module instance, so every builder from provideRetrofitBuilder shares this
     * adapter factory and both converter factories.
     */
    private final CallAdapter.Factory adapterFactory = RxCallAdapterFactory.Companion.create();
    private final Converter.Factory gsonConverterFactory = GsonConverterFactory.create(createGson());

    /**
     * Create Gson
     */
    private Gson createGson() {
        //Create Gson
        GsonBuilder builder = new GsonBuilder();
        // Date values in JSON are read and written with this pattern, including milliseconds and a
        // numeric zone offset such as +0100.
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // Lenient mode lets Gson accept some input that strict JSON rejects.
        builder.setLenient();
        return builder.create();
    }
}
