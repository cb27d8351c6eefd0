/*
 * ESC/POS printer over TCP. The constructor sets the text charset and connects with a 3 second
 * timeout, and byte data is written straight to the socket stream.
 */
package com.LanlaVia.LS.util;

import com.LanlaVia.LS.device.BasePrinter;
import com.example.mylibrary.utils.L;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * 网络 ESC/POS 打印机（一般为 9100 端口）
 */
public class NetPrinter extends BasePrinter {
    private Socket socket;
    private OutputStream out;

    public NetPrinter(String ip, int port, String charset) throws IOException {
        // An unknown charset name throws here, before any connection is tried.
        this.charset = Charset.forName(charset);
        socket = new Socket();
        socket.connect(new InetSocketAddress(ip, port), 3000);
        out = socket.getOutputStream();
    }

    /**
     * 初始化打印机（ESC @）
     */
    public void initPos() throws IOException {
        // Unlike printByteData, this lets IOException reach the caller.
        out.write(ESC_INIT);
        out.flush();
    }

    @Override
    public void printByteData(byte[] data) {
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            L.e(TAG, "网络打印失败:" + e.getMessage());
        }
    }

    @Override
    public boolean isConnected() {
        // isConnected stays true once a connection was made, even after close, so both checks are
        // needed to report a closed socket as disconnected.
        return socket.isConnected() && !socket.isClosed();
    }

    @Override
    public void closeDevice() {
        try {
            socket.close();
        } catch (IOException e) {
            L.e(TAG, "网络打印机关闭失败:" + e.getMessage());
        }
    }
}
