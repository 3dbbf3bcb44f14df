/*
 * Hands a URL to the system DownloadManager, which saves it in the public Downloads folder under
 * the URL's last path segment: a URL ending in /update.apk lands as Download/update.apk. enqueue
 * returns at once and the download runs in the system service.
 */
package utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class UpdateDownloader {

    private final Context context;

    public UpdateDownloader(Context context) {
        this.context = context;
    }

    public void download(String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
