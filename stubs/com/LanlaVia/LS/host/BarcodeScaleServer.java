// Stand-in for a barcode scale (the devices behind the BarcodeScaleOf* drivers): listens on a local
// TCP port, answers the line protocol of com.LanlaVia.LS.util.BarcodeScale.BarcodeScaleTransfer with
// "OK" and keeps the PLU records it received (CLEAN empties them, as a scale's clean would).
package com.LanlaVia.LS.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BarcodeScaleServer {
    private final ServerSocket server;
    private final List<String> records = new ArrayList<>();

    public BarcodeScaleServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "BarcodeScaleServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The PLU lines received since the last CLEAN, without the "PLU\t" prefix. */
    public synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }

    public void close() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                String line;
                while ((line = in.readLine()) != null) {
                    synchronized (this) {
                        if (line.equals("CLEAN")) {
                            records.clear();
                        } else if (line.startsWith("PLU\t")) {
                            records.add(line.substring(4));
                        }
                    }
                    System.out.println("scale <- " + line);
                    out.write((line.equals("CLEAN") || line.startsWith("PLU\t") ? "OK" : "ERR") + "\n");
                    out.flush();
                }
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.out.println("scale: " + e);
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        BarcodeScaleServer scale = new BarcodeScaleServer(Integer.parseInt(args[0]));
        System.out.println("barcode scale on 127.0.0.1:" + scale.getPort());
        Thread.currentThread().join();
    }
}
