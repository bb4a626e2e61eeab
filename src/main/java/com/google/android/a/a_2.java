/*
 * Client side of a binder interface for the install-referrer service: a() starts a request parcel
 * with the service's interface token, and b() sends that parcel as transaction 1.
 */
package com.google.android.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class a_2 implements IInterface {
  public final IBinder c_2;
  
  public a_2(IBinder binder) {
    c_2 = binder;
  }
  
  @Override
  public final IBinder asBinder() {
    return c_2;
  }
  
  public final Parcel a() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    return parcel;
  }
  
  /**
   * The request is recycled on every path; on success the reply is handed back for the caller to
   * read and recycle.
   */
  public final Parcel b(Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      c_2.transact(1, data, reply, 0);
      reply.readException();
      return reply;
    } catch (RuntimeException runtimeException) {
      reply.recycle();
      throw runtimeException;
    } finally {
      data.recycle();
    } 
  }
}
