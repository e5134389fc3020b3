// Stand-in for the Huawei OAID service's AIDL interface (com.uodis.opendevice.OPENIDS_SERVICE); in-process binders only.
package openid.service.aidl.huawei;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OpenIdService extends IInterface {
    String getOaid() throws RemoteException;

    abstract class Stub extends Binder implements OpenIdService {
        private static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OpenIdService asInterface(IBinder binder) {
            return binder == null ? null : (OpenIdService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
