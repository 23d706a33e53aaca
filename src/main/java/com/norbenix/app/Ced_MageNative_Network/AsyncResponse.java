/*
 * Callback interface through which a network request hands back its result object.
 */
package com.norbenix.app.Ced_MageNative_Network;

import org.json.JSONException;

public interface AsyncResponse {

    void processFinish(Object output) throws JSONException;

}
