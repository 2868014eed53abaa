/*
 * Requests a numeric id from a server and saves it to a local file whose path is given at
 * construction. `send` fires the request asynchronously. On a response, the body is parsed as a
 * decimal integer and written to the file, replacing any previous contents. Failures and
 * cancellations are only logged, and no file is written.
 */
package com.zenbenia.jump.Networking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;

public class idRequest {

    private final String key = "YOUR_API_KEY";

    private String idfilepath;

    Net.HttpRequest request;

    public idRequest(String ip, String idFilepath){
        idfilepath  = idFilepath;
        request     = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setUrl("http://" + ip + "/request_id.php?key=" + key);
    }

    public void send(){
        Gdx.app.log("INFO", "requesting id..");

        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String str = httpResponse.getResultAsString();
                // `Integer.parseInt` accepts only a plain decimal integer; any other body throws
                // here, before the file is touched.
                int id = Integer.parseInt(str);
                Gdx.app.log("INFO", "id received: " + id);
                final FileHandle idFile = Gdx.files.local(idfilepath);
                // Writes the parsed value, so a body of "007" is stored as "7"; passing `false`
                // overwrites rather than appends.
                idFile.writeString(Integer.toString(id), false);
            }

            public void failed(Throwable t) {
                Gdx.app.error("INFO", "something went wrong with the request", t);
            }

            public void cancelled (){
                Gdx.app.log("INFO", "request cancelled");
            }
        });
    }
}
