package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the hidden AIDL interface android.content.pm.IPackageInstallObserver (Android 4.x-9), which the
 * host's Android 15 no longer has. update/UpdateLogic subclasses its Stub to hear the result of
 * PackageManager.installPackage. On a platform that still has the interface, the platform's own class is used.
 */
public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    /**
     * Unlike the generated AIDL Stub, no onTransact: binder calls never reach packageInstalled.
     */
    abstract class Stub extends Binder implements IPackageInstallObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
