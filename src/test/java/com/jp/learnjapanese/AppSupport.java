package com.jp.learnjapanese;

import android.media.MediaPlayer;
import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: the content-server stand-in, the players' media, and waiting for
 * work that the app does off the main thread.
 */
public final class AppSupport {
    public static final String SOUND = "http://localhost:8765/sound.wav";
    public static final File SOUND_FILE = new File("stubs/content-server/sound.wav");
    private static Process server;

    private AppSupport() {
    }

    /** Starts stubs/content-server/serve.sh once, and gives every player 30 s of media. */
    public static synchronized void startContentServer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        if (server == null) {
            server = new ProcessBuilder("bash", "stubs/content-server/serve.sh")
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        }
        await(() -> {
            try (Socket socket = new Socket("127.0.0.1", 8765)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    /** Waits until the download into file is whole and its task has ended. */
    public static void awaitSaved(File file) throws Exception {
        await(() -> file.length() == SOUND_FILE.length());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data source of the player held in the named field of owner. */
    public static DataSource playing(Object owner, String field) {
        MediaPlayer player = ReflectionHelpers.getField(owner, field);
        return shadowOf(player).getDataSource();
    }

    public static DataSource source(String path) {
        return DataSource.toDataSource(path);
    }
}
