/*
 * Stand-in for the screen reader's remote speech interface, which can't be had here. It is an
 * in-process binder: Stub keeps the local interface and asInterface returns it, with only the
 * calls that SpeechCenter makes.
 */
package support.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {

    /** Speaks text for the client; interrupt drops what is still being spoken. */
    void speak(String clientTag, String text, boolean interrupt) throws RemoteException;

    void playEffect(String clientTag, String effect) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {
        private static final String DESCRIPTOR = "support.common.service.IRemoteService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a local interface comes back; unlike AIDL-generated stubs, no proxy is made, so a
         * remote binder gives null.
         */
        public static IRemoteService asInterface(IBinder binder) {
            return binder == null ? null : (IRemoteService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
