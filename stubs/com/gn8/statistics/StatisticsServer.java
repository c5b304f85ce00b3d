package com.gn8.statistics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the statistics server: a small HTTP server on 127.0.0.1 that answers the normal and
 * the sampling retention path with the set status (200 unless told otherwise), any other path with
 * 404, and keeps the path and query of each request it got. Runs point the system property
 * launcher.statistics.server at address().
 */
public class StatisticsServer implements AutoCloseable {
    static final String NORMAL_PATH = "/user_retention_rates_statistics/get_user_retention_rates_data.php";
    static final String SAMPLING_PATH = "/user_retention_rates_statistics/get_sampling_user_retention_rates_data.php";

    private final ServerSocket socket;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int status = 200;

    public StatisticsServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try (Socket client = socket.accept()) {
                        answer(client);
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "statistics-server");
        thread.setDaemon(true);
        thread.start();
    }

    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String[] requestLine = String.valueOf(in.readLine()).split(" ");
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            // the headers are not used
        }
        int code = 404;
        if (requestLine.length > 1) {
            String path = requestLine[1].split("\\?")[0];
            if (path.equals(NORMAL_PATH) || path.equals(SAMPLING_PATH)) {
                requests.add(requestLine[1]);
                code = status;
            }
        }
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + code + " " + (code == 200 ? "OK" : "Error")
                + "\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** host:port of this server. */
    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Path and query of each retention request, in arrival order. */
    public List<String> getRequests() {
        return requests;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
