/*
 * Runs the copy off the main thread. doInBackground streams the first URL passed to execute into a
 * file named fileName in the app's external downloads folder, in chunks of 8 KB, and returns that
 * file, or null on any IOException. onPostExecute then runs on the main thread and shows a long
 * toast with either the file's absolute path or the failure text.
 */
package com.norbenix.app.Ced_MageNative_Network;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.norbenix.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a file to the app's download folder under the given name, then tells the user where
 * it is, or that the download failed.
 */
public class Ced_DownloadFileFromURL extends AsyncTask<String, Void, File> {

    private final Activity activity;
    private final String fileName;

    public Ced_DownloadFileFromURL(Activity activity, String fileName, String url) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    protected File doInBackground(String... urls) {
        // An existing file with the same name is overwritten, because FileOutputStream truncates
        // it.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        try {
            InputStream in = new URL(urls[0]).openStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file;
        } catch (IOException e) {
            Log.e("MageNative_Download", urls[0] + " failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        String message = file == null ? activity.getString(R.string.downloadfailed)
                : activity.getString(R.string.downloadcomplete, file.getAbsolutePath());
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
