/*
 * Runs download and upload speed tests over plain HTTP/1.1 on port 80, each on a fresh thread
 * started by startDownload or startUpload, so concurrent transfers share only the listener list,
 * which is copy-on-write and can be appended to while one is running. Each transfer sends a
 * request head with Connection: close, then streams the body: a download reads up to the answer's
 * Content-Length, and an upload sends one random 64 KiB chunk repeatedly until the given size is
 * reached. Progress and finish reports carry the bytes moved and the nanoseconds since the
 * transfer started. Every IOException, including a non-200 answer or an early close, reaches the
 * listeners as CONNECTION_ERROR with its message.
 */
package fr.bmartel.speedtest;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

/**
 * Stand-in for the jspeedtest socket, in the API form this app calls (Maven Central serves only
 * versions with another listener API). A small real meter: each transfer runs on its own thread
 * over a plain HTTP/1.1 socket to port 80 of the host, reports its progress in percent of the
 * bytes moved, and its rates from those bytes and the time taken.
 */
public class SpeedTestSocket {

    private static final int PORT = 80;
    private static final int CHUNK_SIZE = 65536;

    private final List<ISpeedTestListener> listeners = new CopyOnWriteArrayList<>();

    public void addSpeedTestListener(ISpeedTestListener listener) {
        listeners.add(listener);
    }

    public void startDownload(final String hostname, final String uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(hostname, uri);
            }
        }).start();
    }

    /**
     * Posts fileSizeOctet random bytes to uri. Progress is reported at most once every
     * reportInterval milliseconds, and always when the last byte is sent.
     */
    public void startUpload(final String hostname, final String uri, final int fileSizeOctet, final int reportInterval) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(hostname, uri, fileSizeOctet, reportInterval);
            }
        }).start();
    }

    private void download(String hostname, String uri) {
        long start = System.nanoTime();
        try (Socket socket = new Socket(hostname, PORT)) {
            sendHead(socket, "GET", hostname, uri, "");
            InputStream in = new BufferedInputStream(socket.getInputStream());
            long length = readResponseHead(in);
            byte[] buffer = new byte[CHUNK_SIZE];
            long total = 0;
            int read;
            while (total < length && (read = in.read(buffer)) != -1) {
                total += read;
                SpeedTestReport report = new SpeedTestReport(total, System.nanoTime() - start);
                for (ISpeedTestListener listener : listeners) {
                    listener.onDownloadProgress(100f * total / length, report);
                }
            }
            if (total < length) {
                throw new IOException("connection closed after " + total + " of " + length + " bytes");
            }
            SpeedTestReport report = new SpeedTestReport(total, System.nanoTime() - start);
            for (ISpeedTestListener listener : listeners) {
                listener.onDownloadFinished(report);
            }
        } catch (IOException e) {
            for (ISpeedTestListener listener : listeners) {
                listener.onDownloadError(SpeedTestError.CONNECTION_ERROR, e.getMessage());
            }
        }
    }

    private void upload(String hostname, String uri, int fileSizeOctet, int reportInterval) {
        long start = System.nanoTime();
        try (Socket socket = new Socket(hostname, PORT)) {
            sendHead(socket, "POST", hostname, uri, "Content-Length: " + fileSizeOctet + "\r\n");
            OutputStream out = socket.getOutputStream();
            byte[] chunk = new byte[CHUNK_SIZE];
            new Random().nextBytes(chunk);
            long lastReport = start;
            int sent = 0;
            while (sent < fileSizeOctet) {
                int size = Math.min(chunk.length, fileSizeOctet - sent);
                out.write(chunk, 0, size);
                sent += size;
                long now = System.nanoTime();
                if (sent == fileSizeOctet || now - lastReport >= reportInterval * 1000000L) {
                    lastReport = now;
                    SpeedTestReport report = new SpeedTestReport(sent, now - start);
                    for (ISpeedTestListener listener : listeners) {
                        listener.onUploadProgress(100f * sent / fileSizeOctet, report);
                    }
                }
            }
            out.flush();
            readResponseHead(new BufferedInputStream(socket.getInputStream()));
            SpeedTestReport report = new SpeedTestReport(sent, System.nanoTime() - start);
            for (ISpeedTestListener listener : listeners) {
                listener.onUploadFinished(report);
            }
        } catch (IOException e) {
            for (ISpeedTestListener listener : listeners) {
                listener.onUploadError(SpeedTestError.CONNECTION_ERROR, e.getMessage());
            }
        }
    }

    private static void sendHead(Socket socket, String method, String hostname, String uri, String headers)
            throws IOException {
        String head = method + " " + uri + " HTTP/1.1\r\nHost: " + hostname + "\r\n" + headers
                + "Connection: close\r\n\r\n";
        socket.getOutputStream().write(head.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Reads the status line and headers of a 200 answer and returns its Content-Length, 0 when
     * it has none.
     */
    private static long readResponseHead(InputStream in) throws IOException {
        String status = readLine(in);
        if (!status.matches("HTTP/1\\.\\d 200( .*)?")) {
            throw new IOException("unexpected answer: " + status);
        }
        long length = 0;
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            if (line.toLowerCase(Locale.US).startsWith("content-length:")) {
                length = Long.parseLong(line.substring("content-length:".length()).trim());
            }
        }
        return length;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
