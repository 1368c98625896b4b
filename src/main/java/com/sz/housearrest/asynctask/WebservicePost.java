package com.sz.housearrest.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.sz.housearrest.intrface.WebInterface;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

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
        String response = "";
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
            HttpConnectionParams.setSoTimeout(httpParameters, 60000);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);

            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            response = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        webInterface.callwebservice(result, tag);
    }
}
