package org.fenvevel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for the tunnel service. Proxy and Stub must agree on each call's transaction
 * code and on the order of values in the parcels: startTunnel 1, getTunnelStatus 2,
 * isTunnelRunning 3, isPortReachable 4, stopTunnel 5.
 */
public interface IVpnTunnelService extends IInterface {
    boolean isPortReachable(String str, int port) throws RemoteException ;

    void stopTunnel(String str) throws RemoteException ;

    boolean isTunnelRunning(String str) throws RemoteException ;

    int startTunnel(VpnConfig config) throws RemoteException;

    int getTunnelStatus(String str) throws RemoteException;

    abstract class Stub extends Binder implements IVpnTunnelService {
        public static IVpnTunnelService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public Stub() {
            // Registering under the descriptor lets asInterface in the same process return this
            // object directly.
            attachInterface(this, "org.fenvevel.IVpnTunnelService");
        }

        /**
         * Returns null for a null binder, the local object when it lives in this process, and
         * otherwise a Proxy that marshals each call.
         */
        public static IVpnTunnelService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("org.fenvevel.IVpnTunnelService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IVpnTunnelService)) {
                return new Proxy(binder);
            }
            return (IVpnTunnelService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IVpnTunnelService {
            private IBinder remote;

            /**
             * Consulted only when transact returns false; it stays null unless it is set
             * elsewhere.
             */
            public static IVpnTunnelService sDefaultImpl;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public int startTunnel(VpnConfig config) throws RemoteException {
                int readInt;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("org.fenvevel.IVpnTunnelService");
                    // A leading 1 or 0 tells the receiver whether a VpnConfig follows, so null can
                    // cross the boundary.
                    if (config != null) {
                        obtain.writeInt(1);
                        config.writeToParcel(obtain, 0);
                    } else obtain.writeInt(0);

                    // When transact reports the code as unhandled and a default implementation
                    // exists, the call goes to it instead.
                    if (!remote.transact(1, obtain, obtain2, 0) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().startTunnel(config);

                    // Rethrows any exception the remote side wrote, before the result is read.
                    obtain2.readException();
                    readInt = obtain2.readInt();
                }
                finally {
                    // Parcels come from a pool and go back on every path, including early returns
                    // and exceptions.
                    obtain2.recycle();
                    obtain.recycle();
                }
                return readInt;
            }

            public int getTunnelStatus(String str) throws RemoteException {
                int readInt;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("org.fenvevel.IVpnTunnelService");
                    obtain.writeString(str);
                    if (!remote.transact(2, obtain, obtain2, 0) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().getTunnelStatus(str);

                    obtain2.readException();
                    readInt = obtain2.readInt();
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return readInt;
            }

            public boolean isTunnelRunning(String tunnelId) throws RemoteException {
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("org.fenvevel.IVpnTunnelService");
                    obtain.writeString(tunnelId);
                    if (!remote.transact(3, obtain, obtain2,0 ) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().isTunnelRunning(tunnelId);

                    obtain2.readException();
                    // Booleans travel as ints; any non-zero value means true.
                    if (obtain2.readInt() != 0) z = true;
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return z;
            }

            public void stopTunnel(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("org.fenvevel.IVpnTunnelService");
                    obtain.writeString(str);
                    // stopTunnel returns nothing, so the reply holds only the exception status.
                    if (!this.remote.transact(5, obtain, obtain2, 0) && Stub.getDefaultImpl() != null)
                        Stub.getDefaultImpl().stopTunnel(str);
                    else obtain2.readException();

                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public boolean isPortReachable(String str, int i) throws RemoteException {
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("org.fenvevel.IVpnTunnelService");
                    obtain.writeString(str);
                    obtain.writeInt(i);
                    if (!this.remote.transact(4, obtain, obtain2, 0) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().isPortReachable(str, i);
                    else obtain2.readException();
                    if (obtain2.readInt() != 0) z = true;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return z;
            }
        }

        /**
         * Reads arguments in the same order the Proxy wrote them, and writes the no-exception
         * marker before any result.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                switch (i) {
                    case 2:
                        parcel.enforceInterface("org.fenvevel.IVpnTunnelService");
                        int tunnelStatus = getTunnelStatus(parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(tunnelStatus);
                        return true;
                    case 3:
                        parcel.enforceInterface("org.fenvevel.IVpnTunnelService");
                        boolean isTunnelRunning = isTunnelRunning(parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(isTunnelRunning ? 1 : 0);
                        return true;
                    case 4:
                        parcel.enforceInterface("org.fenvevel.IVpnTunnelService");
                        boolean isPortReachable = isPortReachable(parcel.readString(), parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeInt(isPortReachable ? 1 : 0);
                        return true;
                    case 5:
                        parcel.enforceInterface("org.fenvevel.IVpnTunnelService");
                        stopTunnel(parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    default:
                        // 1598968902 is the platform's interface-query code; the reply is the
                        // descriptor.
                        if (i != 1598968902) {
                            return super.onTransact(i, parcel, parcel2, i2);
                        }
                        parcel2.writeString("org.fenvevel.IVpnTunnelService");
                        return true;
                }
            }
            parcel.enforceInterface("org.fenvevel.IVpnTunnelService");
            // Reads the null marker first; the CREATOR runs only when the marker is non-zero.
            int startTunnel2 = startTunnel(parcel.readInt()!=0? VpnConfig.CREATOR.createFromParcel(parcel) : null);
            parcel2.writeNoException();
            parcel2.writeInt(startTunnel2);
            return true;
        }
    }
}
