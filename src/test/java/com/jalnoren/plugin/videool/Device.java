package com.jalnoren.plugin.videool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalnoren.plugin.videool.widget.OlVideoView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The device's part of a run: network, media player, the passing of time and screenshots.
 */
public final class Device {

    public static void wifi() {
        network(ConnectivityManager.TYPE_WIFI);
    }

    public static void mobileData() {
        network(ConnectivityManager.TYPE_MOBILE);
    }

    public static void offline() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    private static void network(int type) {
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Every media source lasts durationMs and takes 100 ms to prepare.
     */
    public static void media(int durationMs) {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(durationMs, 100));
    }

    /**
     * Lets ms of the main looper's time pass, giving background threads (network, downloads)
     * real time to answer.
     */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Lets the main looper's time pass in steps of 50 ms until the condition holds (at most 10 s
     * of real time).
     */
    public static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return false;
    }

    /**
     * Lets real time pass too: the screens time clicks and the back key with the wall clock.
     */
    public static void wallClock(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        run(ms);
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The player's shadow inside the video view, or null when it has none.
     */
    public static ShadowMediaPlayer player(OlVideoView view) {
        MediaPlayer player = field(view, "mMediaPlayer");
        return player == null ? null : shadowOf(player);
    }

    /**
     * The address or file the video view plays.
     */
    public static String source(OlVideoView view) {
        String url = field(view, "mUrl");
        return url != null ? url : field(view, "mLocalUrl");
    }

    /**
     * A private field's value, to read what a screen holds.
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether a stand-in logged a line containing that text under that tag.
     */
    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    /**
     * The network changed: the system's broadcast, which the host turns into the "WIFI" event.
     */
    public static void networkChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The names that a list shows.
     */
    public static List<String> names(RecyclerView list, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    /**
     * What a screen shows: which of the named panels are visible, its list (the selected item
     * marked with *) and what its video view plays.
     */
    public static String shows(Activity activity, String[] panels, int[] ids, RecyclerView list, int nameId, OlVideoView video) {
        StringBuilder shown = new StringBuilder("shows:");
        for (int i = 0; i < ids.length; i++) {
            if (visible(activity, ids[i])) {
                shown.append(' ').append(panels[i]);
            }
        }
        shown.append("\n  list:");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(nameId);
            shown.append(" [").append(name.getText()).append(list.getChildAt(i).isSelected() ? " *" : "").append(']');
        }
        return shown.append("\n  plays: ").append(source(video))
                .append(player(video) != null && player(video).isReallyPlaying() ? " (playing)" : "").toString();
    }

    public static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Copies a folder; in its JSON files each key of the map is replaced by its value.
     */
    public static void copy(Path from, Path to, Map<String, String> replacements) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else if (file.toString().endsWith(".json")) {
                    String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                    for (Map.Entry<String, String> entry : replacements.entrySet()) {
                        json = json.replace(entry.getKey(), entry.getValue());
                    }
                    Files.write(target, json.getBytes(StandardCharsets.UTF_8));
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * The host's ad system has stored the ad data of that folder: it lies in the app's files dir as
     * ad/, with "{files}" and "{server}" in its JSON filled in.
     */
    public static File adSystem(File from, String server) throws IOException {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        Map<String, String> replacements = new HashMap<>();
        replacements.put("{files}", files.getPath());
        replacements.put("{server}", server);
        copy(from.toPath(), new File(files, "ad").toPath(), replacements);
        return new File(files, "ad");
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The first drawing starts the image fades (Glide's cross-fade); the second shows them done.
        decor.draw(new Canvas(bitmap));
        run(500);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
