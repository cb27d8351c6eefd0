// Stand-in for the Sunmi dual-screen SDK's sunmi.ds.data.DSData (not the vendor's code): a parameter type only.
package sunmi.ds.data;

public class DSData {
}
