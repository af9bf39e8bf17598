package com.raldania.jzjy.duojiao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in servers (stubs/server) for tests and the start: started once per JVM when none
 * answers, and read through their log.
 */
public final class StandIn {
    static final File ROOT = new File(System.getProperty("user.dir"));
    static final File LOG = new File(ROOT, "target/standin/server.log");

    private StandIn() {
    }

    public static synchronized void ensureRunning() throws Exception {
        if (listening()) {
            return;
        }
        Process server = new ProcessBuilder("python3", "stubs/server/standin.py").directory(ROOT)
                .redirectErrorStream(true).redirectOutput(new File(ROOT, "target/standin.out")).start();
        // Stopped with this JVM, and gone before the next one (a test class each) looks for it.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.destroy();
            try {
                server.waitFor(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }));
        long end = System.currentTimeMillis() + 60000;
        while (!listening()) {
            if (!server.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("stand-in server did not start: see target/standin.out");
            }
            Thread.sleep(200);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The last value the log gives for a pattern's group 1, e.g. "SMS 138\\d+ login (\\d+)".
     */
    public static String lastLogged(String regex) {
        return loggedSince(0, regex);
    }

    /**
     * The number of lines logged so far, to look only at what comes after.
     */
    public static int mark() {
        return logLines().size();
    }

    /**
     * As lastLogged, among the lines after the mark.
     */
    public static String loggedSince(int mark, String regex) {
        Pattern pattern = Pattern.compile(regex);
        String found = null;
        List<String> lines = logLines();
        for (String line : lines.subList(Math.min(mark, lines.size()), lines.size())) {
            Matcher matcher = pattern.matcher(line);
            if (matcher.find()) {
                found = matcher.group(1);
            }
        }
        return found;
    }

    /**
     * How many lines after the mark hold the text.
     */
    public static long countSince(int mark, String text) {
        List<String> lines = logLines();
        return lines.subList(Math.min(mark, lines.size()), lines.size()).stream().filter(line -> line.contains(text)).count();
    }

    private static List<String> logLines() {
        try {
            return Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A form post to a stand-in (as the game's own server, or the merchant console would).
     */
    public static String post(String url, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder body = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) body.append(line);
        }
        return body.toString();
    }

    /**
     * Runs the main looper until the condition holds, while network replies come in.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Host.sleep(20);
        }
    }
}
