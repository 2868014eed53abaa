/*
 * Fetches the record for a level with a GET request whose URL is fixed in the constructor. `send`
 * stores the `Context` and fires the request asynchronously. The raw response body is passed to
 * the context's `setWR`. Errors and cancellations are only logged, leaving the context unchanged.
 */
package com.zenbenia.jump.Networking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.zenbenia.jump.Context;

public class WRRequest {

    private final String key = "YOUR_API_KEY";

    Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
    private Context cCpy;

    public WRRequest(String ip, String levelName){
        request.setUrl("http://" + ip + "/request_wr.php?key=" + key + "&level=" + levelName);
    }

    public void send(Context c){
        // Kept so the asynchronous response handler can reach the context.
        cCpy = c;
        Gdx.app.log("INFO", "requesting wr..");

        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String str = httpResponse.getResultAsString();
                Gdx.app.log("INFO", "wr:" + str);
                setWR(str);
            }

            public void failed(Throwable t) {
                Gdx.app.error("INFO", "something went wrong with the request", t);
            }

            public void cancelled (){
                Gdx.app.log("INFO", "request cancelled");
            }
        });
    }

    private void setWR(String wr){
        cCpy.setWR(wr);
    }
}
