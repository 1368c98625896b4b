package com.sz.housearrest.intrface;

/**
 * Receives the reply of a WebservicePost or WebServiceGet on the main thread. result is the reply
 * body, or "" when the request failed; tag is the name the caller gave the request.
 */
public interface WebInterface {

    void callwebservice(String result, String tag);
}
