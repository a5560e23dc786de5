/*
 * Downloads a sticker's image over HTTP and stores it as a local file. downloadSticker gets a URL
 * from getDownloadUrl, which combines the current request context with the sticker's downloadPath.
 * It then sends the request, checks the status code and free space, and streams the body through
 * writeStickerImage into the file named by getStickerFile. A missing context, a malformed URL, a
 * non-200 status, too little space and I/O failures are logged and yield null instead of a file.
 * getStickerFile maps a sticker id to the file name for either the encrypted or the plain copy.
 */
package com.mivevia.stickers;

import com.mivevia.Account;
import com.mivevia.MediaDownloadConnection;
import com.mivevia.Settings2;
import com.mivevia.Statistics;
import com.mivevia.media.cache.MediaCache;
import com.mivevia.mms.DownloadUrlBuilder;
import com.mivevia.mms.RequestContext;
import com.mivevia.mms.RequestContextProvider;
import com.mivevia.net.HttpClient;
import com.mivevia.protocol.MessageType;
import com.mivevia.storage.StorageUtils;
import com.lanvedor.MediaData;
import com.lanvedor.util.Log;
import com.lanvedor.util.MediaFileUtils;
import com.lanvedor.util.Preconditions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public final class StickerBitmapNetworkFetcher {
    final MediaCache mediaCache;
    private final HttpClient mediaDownloader;
    private final RequestContextProvider urlProvider;
    private final Settings2 requestConfig;
    private final StorageUtils storageManager;
    private final Account fileStore;

    public StickerBitmapNetworkFetcher(HttpClient httpClient, RequestContextProvider requestContextProvider, Settings2 settings, StorageUtils deviceStorage, Account account, MediaCache mediaCache) {
        this.mediaDownloader = httpClient;
        this.urlProvider = requestContextProvider;
        this.requestConfig = settings;
        this.storageManager = deviceStorage;
        this.fileStore = account;
        this.mediaCache = mediaCache;
    }

    /**
     * The fetcher is passed in explicitly because the method is static. It returns null when there
     * is no request context or the built string is not a valid URL, and downloadSticker then
     * returns null without a request.
     */
    private static URL getDownloadUrl(StickerBitmapNetworkFetcher fetcher, Sticker sticker) {
        String mediaType;
        URL url = null;
        mediaType = (String) Preconditions.checkNotEmpty(MessageType.getMediaType((byte) 1));
        RequestContext requestContext = fetcher.urlProvider.getRequestContext();
        // A URL cannot be built without a request context, so the null here stops the download
        // before any network call.
        if (requestContext == null) {
            return null;
        }
        DownloadUrlBuilder urlBuilder = new DownloadUrlBuilder(fetcher.requestConfig, sticker.downloadPath, mediaType, false);
        try {
            return new URL(urlBuilder.build(requestContext));
        } catch (MalformedURLException malformedURLException) {
            Log.e("StickerBitmapNetworkFetcher/getDownloadUrl/MalformedURLException:", malformedURLException);
            return url;
        }
    }

    /**
     * Replaces any existing file content, since append is false, with the whole response body.
     * Returns true only when the copy finishes without an IOException. A null file returns false
     * without reading the response.
     */
    private static boolean writeStickerImage(HttpClient.HttpResponse httpResponse, File file) {
        if (file != null) {
            try (FileOutputStream fileOutputStream = new FileOutputStream(file, false)) {
                // The inner try closes the tracked response stream before the outer one closes the
                // file stream, so both are released on success and on failure.
                try (Statistics.TrackedInputStream trackedInputStream = new Statistics.TrackedInputStream(httpResponse.getInputStream(), 0)) {
                    MediaFileUtils.copy(trackedInputStream, fileOutputStream);
                }
                return true;
            } catch (FileNotFoundException e) {
                Log.e("StickerBitmapNetworkFetcher/downloadStickerImage/FileNotFoundException", e);
            } catch (IOException e2) {
                Log.e("StickerBitmapNetworkFetcher/downloadStickerImage/IOException", e2);
            }
        }
        return false;
    }

    /**
     * Checks run in a fixed order: status 200 first, then the content length against free space,
     * then the write. The file is returned only when the write succeeds; every other path falls
     * through to null.
     */
    final File downloadSticker(Sticker sticker) {
        URL downloadUrl = getDownloadUrl(this, sticker);
        if (downloadUrl != null) {
            // try-with-resources closes the response on every path, including the logged errors.
            // The request context is fetched again here rather than reusing the one used to build
            // the URL.
            try (HttpClient.HttpResponse response = this.mediaDownloader.download(new MediaData(), downloadUrl, 0L, -1L, this.urlProvider.getRequestContext())) {
                if (response.getResponseCode() != 200) {
                    Log.e("StickerBitmapNetworkFetcher/downloadStickerImage/StickerError/http connection error/code: " + response.getResponseCode());
                } else if (response.getContentLength() > StorageUtils.getAvailableSpace()) {
                    Log.w("not enough space to store the file: " + downloadUrl.toString());
                } else {
                    // The download is always stored under the encrypted name, ending in
                    // ".enc.stk".
                    File stickerFile = getStickerFile(sticker.id, true);
                    if (writeStickerImage(response, stickerFile)) {
                        return stickerFile;
                    }
                }
            } catch (MediaDownloadConnection.ConnectionFailureException connectionFailureException) {
                Log.e("error downloading the image from mms, download url: " + downloadUrl.toString(), connectionFailureException);
            } catch (IOException iOException) {
                Log.e("error downloading the image from mms, download url: " + downloadUrl.toString(), iOException);
            }
        }
        return null;
    }

    /**
     * Each '/' in the id becomes '-' so the id forms a single file name. For example, id "a/b"
     * gives "a-b.enc.stk" through getFile when encrypted is true, or "a-b.stk" through
     * getMediaFile otherwise.
     */
    final File getStickerFile(String stickerId, boolean encrypted) {
        String replace;
        if (encrypted) {
            replace = stickerId.replace('/', '-');
            return this.fileStore.getFile(replace + ".enc.stk");
        }
        replace = stickerId.replace('/', '-');
        return this.fileStore.getMediaFile(replace + ".stk", (byte) 20, 0, true);
    }
}
