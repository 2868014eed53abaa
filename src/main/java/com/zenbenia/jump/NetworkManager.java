/*
 * Talks to a score server for the game: player rank, world record and time submission, each sent
 * through its own request object. The installation ID comes from a local file; when the file is
 * missing at construction, an ID request is sent, and insertTime re-reads the file later. rank and
 * insertResponse are volatile, so values written from another thread through setRank and
 * setInsertResponse are seen by the getters.
 */
package com.zenbenia.jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.zenbenia.jump.Networking.RankRequest;
import com.zenbenia.jump.Networking.TimeInsert;
import com.zenbenia.jump.Networking.WRRequest;
import com.zenbenia.jump.Networking.idRequest;

public class NetworkManager {

    /**
     * Server host comes from the "score.server" system property, with a built-in default.
     */
    private final String ip = System.getProperty("score.server", "203.0.113.10:420");
    private final String idFileName = "playerid.dat";
    /**
     * -1 means no ID is known; insertTime does nothing while it stays -1.
     */
    private int installationID = -1;
    private FileHandle idFile;//file to store id
    public boolean needNewRank = false;
    private volatile String rank = "";
    public Context parent;
    private volatile String insertResponse="";

    public NetworkManager(Context c) {
        parent = c;
        idFile = Gdx.files.local(idFileName);

        if(idFile.exists()) {
            String contents = idFile.readString();
            // The file must hold an integer; other content makes parseInt throw out of the
            // constructor.
            installationID = Integer.parseInt(contents);
        }else{
            Gdx.app.log("INFO","id file not found, requesting a new one");
            requestId();
        }
    }

    /**
     * Sends at most one request per time needNewRank is set, then returns the last known rank, or
     * "-/-" while none has arrived.
     */
    public String getRank(String levelName) {


        if(needNewRank) {
            RankRequest rankRequest = new RankRequest(ip, installationID, levelName);
            rankRequest.send(this);
            needNewRank = false;
        }
        if(rank.equals("")){
            return "-/-";
        }
        return rank;
    }

    public void setRank(String rnk){
        rank = rnk;
    }

    /**
     * Re-reads the file on each call, so an ID written after startup is picked up.
     */
    public int getInstallationID(){
        idFile = Gdx.files.local(idFileName);

        if(idFile.exists()) {
            String contents = idFile.readString();
            installationID = Integer.parseInt(contents);
        }
        return installationID;
    }

    public void requestId() {
        idRequest request = new idRequest(ip, idFileName);

        request.send();
    }


    /**
     * Clears the previous response first, so getInsertResponse reads empty until this request's
     * reply is set.
     */
    public void insertTime(String level, long timeMs, int sync, int hops) {
        insertResponse="";
        getInstallationID();//check if id file appeared
        if(installationID == -1)return;

        TimeInsert newTime = new TimeInsert(ip, installationID, level, timeMs, sync, hops);
        newTime.send(this);
    }

    public String getInsertResponse(){
        return insertResponse;
    }
    public void setInsertResponse(String str){
        insertResponse = str;
    }

    /**
     * The request is given the Context rather than this manager.
     */
    public void setWR(Context c){

        WRRequest request = new WRRequest(ip, c.getLevelName());
        request.send(c);

    }



}
