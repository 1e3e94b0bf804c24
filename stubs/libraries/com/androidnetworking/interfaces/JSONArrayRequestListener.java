/* Stand-in for the Fast Android Networking library (com.androidnetworking): only the members this app calls. */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONArray;

/**
 * Result of a request whose body is a JSON array. Exactly one method is called, on the main
 * thread.
 */
public interface JSONArrayRequestListener {

    void onResponse(JSONArray response);

    void onError(ANError anError);
}
