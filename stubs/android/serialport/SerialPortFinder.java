// Stands in for the serial-port JNI library's SerialPortFinder; the scale drivers only declare fields
// of this type and never create or call it.
package android.serialport;

public class SerialPortFinder {
}
