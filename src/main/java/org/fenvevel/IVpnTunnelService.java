/*
 * Defines a Binder interface for starting, stopping and querying VPN tunnels and testing whether a
 * host port is reachable, in the Stub and Proxy shape AIDL uses. Stub.asInterface gives a caller
 * the local implementation when the binder lives in its process, otherwise a Proxy that writes the
 * interface token and arguments into a Parcel and sends them with a transaction code.
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the subclass
 * method and writes a no-exception marker and the result. Codes 1 to 5 stand for startTunnel,
 * getTunnelStatus, isTunnelRunning, isPortReachable and stopTunnel.
 */
package org.fenvevel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVpnTunnelService extends IInterface {
    boolean isPortReachable(String host, int port) throws RemoteException ;

    void stopTunnel(String tunnelId) throws RemoteException ;

    boolean isTunnelRunning(String tunnelId) throws RemoteException ;

    int startTunnel(VpnConfig config) throws RemoteException;

    int getTunnelStatus(String tunnelId) throws RemoteException;

    /**
     * Services subclass Stub and implement the five methods. The constructor registers this object
     * under the descriptor so that queryLocalInterface finds it for callers in the same process.
     */
    abstract class Stub extends Binder implements IVpnTunnelService {
        public static IVpnTunnelService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public Stub() {
            attachInterface(this, "org.fenvevel.IVpnTunnelService");
        }

        /**
         * A null binder gives null. If the local object found under the descriptor does not
         * implement this interface, it is treated like a remote binder and calls go through a
         * Proxy.
         */
        public static IVpnTunnelService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("org.fenvevel.IVpnTunnelService");
            if (localInterface == null || !(localInterface instanceof IVpnTunnelService)) {
                return new Proxy(binder);
            }
            return (IVpnTunnelService) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IVpnTunnelService {
            private IBinder remote;

            /**
             * Fallback that each Proxy method uses when transact returns false; while it is null,
             * the Proxy reads the reply as usual.
             */
            public static IVpnTunnelService sDefaultImpl;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public int startTunnel(VpnConfig config) throws RemoteException {
                int result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.fenvevel.IVpnTunnelService");
                    // A leading 1 or 0 tells the receiver whether a VpnConfig follows, so a null
                    // config can be passed; onTransact reads this flag before calling
                    // VpnConfig.CREATOR.
                    if (config != null) {
                        data.writeInt(1);
                        config.writeToParcel(data, 0);
                    } else data.writeInt(0);

                    // transact returns false when the other side does not handle the code. Only
                    // then, and only if a default implementation is set, is the call passed to it
                    // instead of reading the reply.
                    if (!remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().startTunnel(config);

                    // readException rethrows an exception written by the service side before any
                    // result is read; on success onTransact writes a no-exception marker first.
                    reply.readException();
                    result = reply.readInt();
                }
                finally {
                    // Both parcels come from a pool and are returned here even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public int getTunnelStatus(String tunnelId) throws RemoteException {
                int result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.fenvevel.IVpnTunnelService");
                    data.writeString(tunnelId);
                    if (!remote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().getTunnelStatus(tunnelId);

                    reply.readException();
                    result = reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public boolean isTunnelRunning(String tunnelId) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.fenvevel.IVpnTunnelService");
                    data.writeString(tunnelId);
                    if (!remote.transact(3, data, reply,0 ) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().isTunnelRunning(tunnelId);

                    reply.readException();
                    // Booleans travel as an int, 1 for true and 0 for false, matching what
                    // onTransact writes.
                    if (reply.readInt() != 0) result = true;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public void stopTunnel(String tunnelId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.fenvevel.IVpnTunnelService");
                    data.writeString(tunnelId);
                    if (!this.remote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null)
                        Stub.getDefaultImpl().stopTunnel(tunnelId);
                    else reply.readException();

                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isPortReachable(String host, int port) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.fenvevel.IVpnTunnelService");
                    // Host is written before port, and case 4 of onTransact reads them in this
                    // order, so changing only one side would misread the arguments.
                    data.writeString(host);
                    data.writeInt(port);
                    if (!this.remote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().isPortReachable(host, port);
                    else reply.readException();
                    if (reply.readInt() != 0) result = true;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1, startTunnel, is handled after the switch; every other code goes through it.
            if (code != 1) {
                switch (code) {
                    case 2:
                        data.enforceInterface("org.fenvevel.IVpnTunnelService");
                        int tunnelStatus = getTunnelStatus(data.readString());
                        reply.writeNoException();
                        reply.writeInt(tunnelStatus);
                        return true;
                    case 3:
                        data.enforceInterface("org.fenvevel.IVpnTunnelService");
                        boolean isTunnelRunning = isTunnelRunning(data.readString());
                        reply.writeNoException();
                        reply.writeInt(isTunnelRunning ? 1 : 0);
                        return true;
                    case 4:
                        data.enforceInterface("org.fenvevel.IVpnTunnelService");
                        boolean isPortReachable = isPortReachable(data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(isPortReachable ? 1 : 0);
                        return true;
                    case 5:
                        data.enforceInterface("org.fenvevel.IVpnTunnelService");
                        stopTunnel(data.readString());
                        reply.writeNoException();
                        return true;
                    default:
                        // INTERFACE_TRANSACTION is the platform's interface-query code; the reply
                        // is the descriptor.
                        if (code != INTERFACE_TRANSACTION) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString("org.fenvevel.IVpnTunnelService");
                        return true;
                }
            }
            data.enforceInterface("org.fenvevel.IVpnTunnelService");
            // The flag int written by the Proxy decides whether a VpnConfig is read from the
            // parcel or null is passed.
            int result = startTunnel(data.readInt()!=0? VpnConfig.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }
    }
}
