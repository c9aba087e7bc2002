package com.instabug.library.network.service;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.instabug.library.model.AssetEntity;
import com.instabug.library.network.NetworkManager;
import com.instabug.library.network.Request;
import com.instabug.library.network.RequestResponse;
import com.instabug.library.util.InstabugSDKLogger;

import io.reactivex.m;

import org.json.JSONException;

/**
 * Downloads asset files to the local path each AssetEntity holds.
 */
public class FilesService {

    private static FilesService instance;
    private NetworkManager networkManager = new NetworkManager();

    private FilesService() {

    }

    public static FilesService getInstance() {
        if (instance == null)
            instance = new FilesService();
        return instance;
    }


    @VisibleForTesting
    Request buildDownloadRequest(Context context, NetworkManager networkManager, AssetEntity assetEntity) {
        Request request = null;
        try {
            request = networkManager.buildRequest(context, assetEntity.getUrl(), Request.RequestMethod.Get, NetworkManager.RequestType.FILE_DOWNLOAD);
            // The target path comes from the entity's file, so getFile() must be set before
            // downloading.
            request.setDownloadedFile(assetEntity.getFile().getPath());
        } catch (JSONException e) {
            InstabugSDKLogger.d("FilesService", "create downloadFile request got error: " + e.getMessage());
        }
        return request;
    }

    /**
     * downloads a file to the saved path specified in the AssetEntity Object
     * @param context for building the request headers
     * @param assetEntity model that contains the url for downloading the file and the path to store the downloaded file at
     * @param callbacks handles the boundaries of the request. {@code onSucceeded} is called when the request successfully finished, {@code onFailed} is called if the request failed
     * @return the disposable observer of the request that was made
     */
    public io.reactivex.z.b<RequestResponse> downloadFile(Context context, AssetEntity assetEntity, Request.Callbacks<AssetEntity, Throwable> callbacks) {
        InstabugSDKLogger.d("FilesService", "Downloading file request");
        Request request = buildDownloadRequest(context, networkManager, assetEntity);
        final m<RequestResponse> observable = networkManager.doRequest(request)
                .e0(io.reactivex.b0.a.c())
                .O(io.reactivex.android.b.a.a());

        final io.reactivex.z.b observer = new io.reactivex.z.b<RequestResponse>(){

            @Override
            public void onNext(RequestResponse requestResponse) {
                InstabugSDKLogger.d("FilesService", "downloadFile request onNext, Response code: " + requestResponse.getResponseCode());
                InstabugSDKLogger.addVerboseLog("FilesService", "Response body: " + requestResponse.getResponseBody());
                // Success hands back the same assetEntity that was passed in, not the response;
                // the body is only logged at verbose level.
                callbacks.onSucceeded(assetEntity);
            }

            @Override
            public void onComplete() {
                InstabugSDKLogger.addVerboseLog("FilesService", "downloadFile request completed");
            }

            @Override
            public void onError(Throwable e) {
                InstabugSDKLogger.e("FilesService", "downloadFile request got error: " + e.getMessage());
                callbacks.onFailed(e);
            }
        };

        observable.f0(observer);
        return observer;
    }

}
