/*
 * A process-wide, lazily created hub that forwards UI events, player events and item-picker
 * changes to whichever listeners were last registered. Each setter replaces the single stored
 * listener for its kind of event. Each forwarding method does nothing when its listener is null,
 * so events sent before registration, or after a listener is cleared, are dropped.
 */
package com.samsung.android.videolist.list.util;

import android.database.Cursor;

import com.samsung.android.videolist.common.util.NotiMessage;
import com.samsung.android.videolist.common.util.OnEvent;

public class EventMgr {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile EventMgr sEventMgr;
    private OnEvent mEventListener;
    private OnItemPickerListener mOnItemPickerListener;
    private OnRemoveItemPicker mOnRemoveItemPicker;

    private EventMgr() {
        // Rejects a second construction once the singleton field has been set.
        if (sEventMgr != null) {
            throw new IllegalStateException(
                    " Instance already created.");
        }
    }

    public static EventMgr getInstance() {
        if (sEventMgr == null) {
            synchronized (EventMgr.class) {
                // The second null check inside the lock stops two threads that both passed the
                // outer check from each creating an instance.
                if (sEventMgr == null) {
                    sEventMgr = new EventMgr();
                }
            }
        }
        return sEventMgr;
    }

    public void setEventListener(OnEvent onEvent) {
        mEventListener = onEvent;
    }

    public void setOnItemPickerListener(OnItemPickerListener onItemPickerListener) {
        mOnItemPickerListener = onItemPickerListener;
    }

    public void setItemPicker(Cursor videoMoreData) {
        if (mOnItemPickerListener != null) {
            mOnItemPickerListener.addItemPicker(videoMoreData);
        }
    }

    public void setOnRemoveItemPicker(OnRemoveItemPicker onRemoveItemPicker) {
        mOnRemoveItemPicker = onRemoveItemPicker;
    }

    public void notifyDataRemoved(long id, int uriType) {
        if (mOnRemoveItemPicker != null) {
            mOnRemoveItemPicker.removeItemPicker(id, uriType);
        }
    }

    public void removeItemPicker(final Cursor videoMoreData) {
        if (mOnItemPickerListener != null) {
            mOnItemPickerListener.removeItemPicker(videoMoreData);
        }
    }

    public void sendUiEvent(NotiMessage noti) {
        if (mEventListener != null) {
            mEventListener.onUiEvent(noti);
        }
    }

    /**
     * Wraps the text and type in a NotiMessage and sends it down the same UI-event path.
     */
    public void sendUiEvent(String message, int type) {
        sendUiEvent(new NotiMessage(message, type));
    }

    /**
     * Same listener as sendUiEvent, but delivered to onMpEvent instead of onUiEvent.
     */
    public void sendMpEvent(NotiMessage noti) {
        if (mEventListener != null) {
            mEventListener.onMpEvent(noti);
        }
    }
}
