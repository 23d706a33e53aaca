package com.norbenix.app.Ced_MageNative_Network;

import android.app.Activity;
import android.os.AsyncTask;

public class Ced_DownloadFileFromURL extends AsyncTask<String, Void, String> {

    public Ced_DownloadFileFromURL(Activity activity, String fileName, String url) {
    }

    @Override
    protected String doInBackground(String... urls) {
        return null;
    }
}
