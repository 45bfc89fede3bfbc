/*
 * Started service that downloads the url in extra "downloadurl" on a background thread into
 * update.apk in the app's external files folder. When the download succeeds, it opens the file
 * through the FileProvider authority with the package-archive type so the installer appears. It
 * stops itself whether or not the download succeeded.
 */
package com.velvinex.earuser;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the update of extra "downloadurl" into the app's external files, hands it to the
 * package installer and stops.
 */
public class DownLoadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is used only through start
        // commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String downloadurl = intent.getStringExtra("downloadurl");
        // Network access is not allowed on the main thread, so the download runs here and
        // onStartCommand returns at once.
        new Thread(() -> {
            // Each run reuses this name, and FileOutputStream truncates it, so a new download
            // replaces the old file.
            File file = new File(getExternalFilesDir(null), "update.apk");
            try (InputStream in = new URL(downloadurl).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On a read or write error, no install is offered and any partial file stays on
                // disk.
                stopSelf();
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(FileProvider.getUriForFile(this, "com.velvinex.earuser.provider", file),
                    "application/vnd.android.package-archive");
            // NEW_TASK is required to start an activity from a service. The read grant lets the
            // installer open the content uri.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(install);
            stopSelf();
        }).start();
        // The service is not restarted if the process is killed, so a lost download has to be
        // started again.
        return START_NOT_STICKY;
    }
}
