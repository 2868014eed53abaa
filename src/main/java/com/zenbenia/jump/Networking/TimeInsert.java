/*
 * Sends a finished level time to a server as query parameters of a GET request built once in the
 * constructor. `send` fires it asynchronously. The response body is kept in this object and handed
 * to the given `NetworkManager` via `setInsertResponse`. Failures and cancellations are only
 * logged and leave the stored response unchanged.
 */
package com.zenbenia.jump.Networking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.zenbenia.jump.NetworkManager;

public class TimeInsert {

    private final String key                    = "YOUR_API_KEY";
    /**
     * Stays empty until a response arrives.
     */
    private String networkResponse              = "";

    Net.HttpRequest request                     = new Net.HttpRequest(Net.HttpMethods.GET);

    public TimeInsert(String ip, int id, String levelName, long time, int sync, int hops){
        request.setUrl("http://" + ip + "/insert_time.php?key=" + key + "&id=" + id + "&level=" + levelName + "&time=" +time + "&sync=" + sync + "&hops=" + hops);
    }

    public void send(NetworkManager n){
        Gdx.app.log("INFO", "inserting time..");

        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String str = httpResponse.getResultAsString();
                Gdx.app.log("INFO", "time insertion:" + str);

                // The same text goes to both this object and the manager, so either can be polled
                // afterwards.
                networkResponse = str;
                n.setInsertResponse(str);
            }

            public void failed(Throwable t) {
                Gdx.app.error("INFO", "something went wrong with the request", t);
            }

            public void cancelled (){
                Gdx.app.log("INFO", "request cancelled");
            }
        });
    }

    /**
     * Returns the empty string until a response has been handled.
     */
    public String getNetworkResponse(){
        return networkResponse;
    }
}
