package testdebit;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for the speed test server 2.testdebit.info, on port 80 of this machine (stubs/hosts
 * points the name at 127.0.0.1; binding port 80 needs root). It serves GET /fichiers/1Mo.dat as
 * 1 MiB of bytes and takes a POST to / of the size its Content-Length gives. Anything else gets
 * 404. One connection at a time, on its own thread, until closed.
 */
public class TestDebitServer implements Closeable {

    public static final int DOWNLOAD_SIZE = 1048576;

    private final ServerSocket serverSocket;
    /** The bytes the last POST brought. */
    public volatile long uploadedBytes;

    public TestDebitServer() throws IOException {
        serverSocket = new ServerSocket(80, 50, InetAddress.getLoopbackAddress());
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try (Socket socket = serverSocket.accept()) {
                        answer(socket);
                    } catch (IOException e) {
                        // closed, or the client went away
                    }
                }
            }
        }).start();
    }

    private void answer(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String request = readLine(in);
        long length = 0;
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            if (line.toLowerCase(Locale.US).startsWith("content-length:")) {
                length = Long.parseLong(line.substring("content-length:".length()).trim());
            }
        }
        OutputStream out = socket.getOutputStream();
        if (request.startsWith("GET /fichiers/1Mo.dat ")) {
            out.write(head("200 OK", DOWNLOAD_SIZE));
            out.write(new byte[DOWNLOAD_SIZE]);
        } else if (request.startsWith("POST / ")) {
            long received = 0;
            byte[] buffer = new byte[65536];
            int read;
            while (received < length && (read = in.read(buffer)) != -1) {
                received += read;
            }
            uploadedBytes = received;
            out.write(head("200 OK", 0));
        } else {
            out.write(head("404 Not Found", 0));
        }
        out.flush();
    }

    private static byte[] head(String status, long length) {
        return ("HTTP/1.1 " + status + "\r\nContent-Length: " + length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII);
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

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
