// Stands in for the serial-port JNI library (android.serialport.SerialPort): instead of setting the
// line speed through native code it opens the device path as plain streams, so a pseudo-terminal
// (e.g. one end of a socat pty pair) can play the serial device. Like the library, a device that can't
// be read and written (missing, or no permission) throws SecurityException. Reads wait for data by
// polling, so close() also ends a read that is waiting (it then throws "Stream Closed").
package android.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class SerialPort {
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("无法读写 " + device);
        }
        mFileInputStream = new FileInputStream(device);
        mFileOutputStream = new FileOutputStream(device);
    }

    public InputStream getInputStream() {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] b = new byte[1];
                return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n;
                while ((n = mFileInputStream.available()) == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                }
                return mFileInputStream.read(b, off, Math.min(len, n));
            }

            @Override
            public void close() throws IOException {
                mFileInputStream.close();
            }
        };
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        try {
            mFileInputStream.close();
            mFileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
