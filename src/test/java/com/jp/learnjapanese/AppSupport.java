package com.jp.learnjapanese;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.jp.learnjapanese.model.DatabaseHandler;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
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

    /** The player held in the named field of owner, made to act on a wrong-state call as behavior says, as a device would. */
    public static MediaPlayer strict(Object owner, String field, InvalidStateBehavior behavior) {
        MediaPlayer player = ReflectionHelpers.getField(owner, field);
        shadowOf(player).setInvalidStateBehavior(behavior);
        return player;
    }

    public static DataSource source(String path) {
        return DataSource.toDataSource(path);
    }

    /** Runs sql on the app's database, which is first copied from the assets if need be. */
    public static void sql(Context context, String sql, Object... args) throws IOException {
        DatabaseHandler content = new DatabaseHandler(context);
        content.createDataBase();
        content.getWritableDatabase().execSQL(sql, args);
        content.close();
    }

    /**
     * The URL of a server that sends half of a 10000-byte file, then after pause ms drops the
     * connection, as a network that fails mid-download does.
     */
    public static String serveHalf(long pause) throws IOException {
        ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> {
                        try (OutputStream out = client.getOutputStream()) {
                            client.getInputStream().read(new byte[4096]);
                            out.write("HTTP/1.0 200 OK\r\nContent-Length: 10000\r\n\r\n".getBytes());
                            out.write(new byte[5000]);
                            out.flush();
                            Thread.sleep(pause);
                            client.setSoLinger(true, 0);
                        } catch (Exception e) {
                            // the client left
                        }
                    }).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        return "http://localhost:" + server.getLocalPort() + "/half.wav";
    }

    /** Keeps the app's background tasks from running until runHeld. */
    public static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the held tasks in turn, each on a thread of its own, then what they post. */
    public static void runHeld(List<Runnable> held) throws InterruptedException {
        for (Runnable task : held) {
            Thread thread = new Thread(task);
            thread.start();
            thread.join();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks that the threads owner's code started since before, such as ad polls, end in 3 s after leave. */
    public static void assertThreadsEnd(Class<?> owner, Set<Thread> before, Runnable leave) throws InterruptedException {
        Thread.sleep(200);
        List<Thread> started = new ArrayList<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (!before.contains(thread) && Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith(owner.getName() + "$"))) {
                started.add(thread);
            }
        });
        assertFalse(started.isEmpty());
        leave.run();
        for (Thread thread : started) {
            thread.join(3000);
            assertFalse(thread.isAlive());
        }
    }
}
