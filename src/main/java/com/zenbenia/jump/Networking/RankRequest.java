/*
 * Asks a server for a player's rank on a level with a GET request built once in the constructor.
 * `send` stores the `NetworkManager` and fires the request asynchronously. A response body is
 * passed unparsed to `setRank`, then `setWR` is called with the manager's `parent`. Failures and
 * cancellations are only logged.
 */
package com.zenbenia.jump.Networking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.zenbenia.jump.NetworkManager;

public class RankRequest {

    private final String key = "YOUR_API_KEY";

    Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
    private NetworkManager ntwCpy;

    public RankRequest(String ip, int id, String levelName){
        request.setUrl("http://" + ip + "/request_rank.php?key=" + key + "&id=" + id + "&level=" + levelName);
    }

    public void send(NetworkManager ntw){

        // Must be stored before the request goes out, because the response callback reads it
        // through `setRank`.
        ntwCpy = ntw;

        Gdx.app.log("INFO", "requesting rank..");

        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String str = httpResponse.getResultAsString();

                Gdx.app.log("INFO", "rank received:" + str);
                // The raw body is forwarded as is, with no parsing or validation.
                setRank(str);
            }

            public void failed(Throwable t) {
                Gdx.app.error("INFO", "something went wrong with the request", t);
            }

            public void cancelled (){
                Gdx.app.log("INFO", "request cancelled");
            }
        });
    }

    private void setRank(String rank){
        ntwCpy.setRank(rank);
        ntwCpy.setWR(ntwCpy.parent);
    }
}
