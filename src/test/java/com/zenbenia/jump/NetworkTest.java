/*
 * Starts the score server from stubs/ as a child Java process on a free port and points the
 * score.server property at it, then drives NetworkManager through a Context. setUp saves and
 * removes the local playerid.dat so that a new id gets issued, and tearDown stops the server and
 * writes the saved file back. Calls return before their answers arrive, so until polls up to 500
 * times at 10 ms, about five seconds.
 */
package com.zenbenia.jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;

/** The online calls against the score server stand-in in stubs/, on a local port. */
public class NetworkTest {

    private Process server;
    private FileHandle idFile;
    private byte[] playersId;

    @Before
    public void setUp() throws Exception {
        Headless.start();
        int port;
        // The socket on port 0 is opened only to learn a free port number, and it is closed again
        // before the server uses that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "../stubs/ScoreServer.java", Integer.toString(port)).redirectErrorStream(true).start();
        // Blocks until the server prints its first line.
        assertTrue(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().startsWith("score server"));
        System.setProperty("score.server", "127.0.0.1:" + port);
        idFile = Gdx.files.local("playerid.dat");
        playersId = idFile.exists() ? idFile.readBytes() : null;
        idFile.delete();
    }

    @After
    public void tearDown() {
        server.destroy();
        idFile.delete();
        if (playersId != null) idFile.writeBytes(playersId, false);
        // Sets score.server back to the value Headless.start uses.
        System.setProperty("score.server", "127.0.0.1:1");
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void anInstallGetsAnIdAndItsRunsGetARankAndTheWorldRecord() throws InterruptedException {
        Context c = new Context();
        c.level = Gdx.files.internal("levels/level1.json");
        // Nothing here asks for an id, so building the Context is what requests it.
        until(idFile::exists);
        int id = c.network.getInstallationID();
        assertEquals(Integer.parseInt(idFile.readString()), id);
        assertTrue(id > 0);

        NetworkManager other = new NetworkManager(c);
        // Rewriting the id file makes the second manager post as another player, id + 100, with a
        // faster 4000. The file is then set back to the real id.
        idFile.writeString(Integer.toString(id + 100), false);
        other.insertTime("level1", 4000, 0, 5);
        until(() -> !other.getInsertResponse().isEmpty());
        idFile.writeString(Integer.toString(id), false);

        c.network.insertTime("level1", 5000, 50, 7);
        until(() -> !c.network.getInsertResponse().isEmpty());
        // A time of 5000 shows as 5.000 in the response.
        assertTrue(c.network.getInsertResponse().contains("5.000"));
        c.network.insertTime("level1", 6000, 50, 7);
        until(() -> !c.network.getInsertResponse().isEmpty());
        assertTrue("the best stays", c.network.getInsertResponse().contains("5.000"));

        // getRank answers -/- until needNewRank asks for a new rank. Behind the faster player,
        // this one ranks 2 of 2, and WR becomes 4.000.
        assertEquals("-/-", c.network.getRank("level1"));
        c.network.needNewRank = true;
        c.network.getRank("level1");
        until(() -> c.network.getRank("level1").equals("2/2"));
        until(() -> c.WR.equals("4.000"));
    }
}
