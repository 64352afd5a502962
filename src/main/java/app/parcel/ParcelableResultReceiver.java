/*
 * Lets a result callback travel inside a Parcel as a binder. Writing it lazily creates a stub
 * whose send either posts the result to the handler or calls onReceiveResult directly. Reading it
 * back turns the binder into an IResultReceiver through asInterface. The parcel constructor sets
 * handler to null and isLocal to false.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableResultReceiver implements Parcelable {
   /**
    * Rebuilds instances only through the parcel constructor, which reads the binder written by
    * writeToParcel.
    */
   public static final Parcelable.Creator<ParcelableResultReceiver> CREATOR = new Parcelable.Creator<ParcelableResultReceiver>() {
      @Override
      public ParcelableResultReceiver createFromParcel(Parcel parcel) {
         return new ParcelableResultReceiver(parcel);
      }

      @Override
      public ParcelableResultReceiver[] newArray(int size) {
         return new ParcelableResultReceiver[size];
      }
   };
   final boolean isLocal;
   final Handler handler;
   android.support.v4.os.IResultReceiver receiver;
   
   /**
    * Binder-side endpoint: with a handler, the result is posted as a DeliverResult; without one,
    * onReceiveResult runs on the thread that called send.
    */
   class ResultReceiverStub extends android.support.v4.os.IResultReceiver.Stub {
      @Override
      public void send(int resultCode, Bundle resultData) {
         if (ParcelableResultReceiver.this.handler != null) {
            ParcelableResultReceiver.this.handler.post(ParcelableResultReceiver.this.new DeliverResult(resultCode, resultData));
         } else {
            ParcelableResultReceiver.this.onReceiveResult(resultCode, resultData);
         }
      }
   }
   
   /**
    * Carries one result code and bundle so that onReceiveResult runs on the handler's thread.
    */
   class DeliverResult implements Runnable {
      final int resultCode;
      final Bundle resultData;
      
      DeliverResult(int resultCode, Bundle resultData) {
         this.resultCode = resultCode;
         this.resultData = resultData;
      }
      
      @Override
      public void run() {
         ParcelableResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
      }
   }
   
   ParcelableResultReceiver(Parcel parcel) {
      isLocal = false;
      this.handler = null;
      // asInterface yields the local stub when the binder lives in this process and a proxy
      // otherwise, so later writes pass the same binder on.
      receiver = android.support.v4.os.IResultReceiver.Stub.asInterface(parcel.readStrongBinder());
   }
   
   @Override
   public int describeContents() {
      return 0;
   }
   /**
    * Empty by default; subclasses override it to consume results.
    */
   protected void onReceiveResult(int resultCode, Bundle resultData) {
   }
   
   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // Locking keeps concurrent writes from creating two stubs, so every parcel carries the same
      // binder.
      synchronized(this) {
         if (this.receiver == null) {
            this.receiver = new ResultReceiverStub();
         }
         
         dest.writeStrongBinder(this.receiver.asBinder());
      }
   }
}
