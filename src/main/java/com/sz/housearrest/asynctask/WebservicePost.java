package com.sz.housearrest.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.sz.housearrest.intrface.WebInterface;
import com.sz.housearrest.util.Connection;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts the form to the url off the main thread and hands the reply body, with the caller's tag,
 * to callwebservice on the main thread. The task starts itself in the constructor. Any failure
 * gives "", never null.
 */
public class WebservicePost extends AsyncTask<Void, Void, String> {

    private String url;
    private WebInterface webInterface;
    private List<NameValuePair> nameValuePairs;
    private String tag;

    public WebservicePost(Context context, String url, WebInterface webInterface,
                          List<NameValuePair> nameValuePairs, String tag) {
        this.url = url;
        this.webInterface = webInterface;
        this.nameValuePairs = nameValuePairs;
        this.tag = tag;
        execute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = new Connection().postData(url, nameValuePairs);
        return response == null ? "" : response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        webInterface.callwebservice(result, tag);
    }
}
