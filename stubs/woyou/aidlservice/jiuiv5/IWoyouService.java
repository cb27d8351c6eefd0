// Stands in for the Sunmi mainboard printer service interface (woyou.aidlservice.jiuiv5), reduced to
// the cash-drawer call this app makes. A service that is bound returns a binder implementing it.
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {
    void openDrawer() throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        public static IWoyouService asInterface(IBinder obj) {
            return obj instanceof IWoyouService ? (IWoyouService) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
