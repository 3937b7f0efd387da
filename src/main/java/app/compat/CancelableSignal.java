/*
 * Cancellation flag that can be shared across threads: cancel() runs an optional listener and,
 * from API 16 up, cancels a platform CancellationSignal. Every field is read and written under the
 * object's monitor. cancel() copies the listener and signal under the lock, calls them outside it,
 * then clears cancelling and wakes waiters. setOnCancelListener waits for a cancel() in progress
 * to finish, and a listener set after cancellation runs at once.
 */
package app.compat;

import android.os.Build;
import android.os.CancellationSignal;

import androidx.core.os.OperationCanceledException;

public final class CancelableSignal {

    public boolean cancelled;
    public OnCancelListener cancelListener;
    public Object cancellationSignal;
    public boolean cancelling;

    public interface OnCancelListener {

        void onCancel();

    }

    /**
     * 取消
     */
    public void cancel() {
        OnCancelListener listener;
        Object signal;
        // Only the first cancel() gets past this check; later calls return at once, so the
        // listener and signal present at that moment are triggered a single time.
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            cancelling = true;
            listener = cancelListener;
            signal = cancellationSignal;
        }
        // The finally clears cancelling and calls notifyAll even if the listener or signal throws,
        // so threads blocked in waitForCancellation are always released.
        try {
            if (listener != null) {
                listener.onCancel();
            }
            // The stored object is cast only on API 16+, the only levels where
            // getCancellationSignal creates one.
            if (signal != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ((CancellationSignal) signal).cancel();
            }
        } finally {
            synchronized (this) {
                cancelling = false;
                notifyAll();
            }
        }
    }

    /**
     * Created lazily. If cancel() already ran, the new signal is cancelled at once, so late callers
     * still see the cancellation. Returns null below API 16.
     */
    public Object getCancellationSignal() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return null;
        }
        synchronized (this) {
            if (cancellationSignal == null) {
                cancellationSignal = new CancellationSignal();
                if (cancelled) {
                    ((CancellationSignal) cancellationSignal).cancel();
                }
            }
            return cancellationSignal;
        }
    }

    public boolean isCanceled() {
        synchronized (this) {
            return cancelled;
        }
    }

    public void setOnCancelListener(OnCancelListener listener) {
        synchronized (this) {
            // Waits for a running cancel() to finish with the old listener before replacing it.
            waitForCancellation();
            // Setting the same listener again returns without calling it a second time.
            if (cancelListener == listener) {
                return;
            }
            cancelListener = listener;
            if (!cancelled || listener == null) {
                return;
            }
        }
        // A non-null listener set after cancel() has run is called here, outside the lock, so it
        // still learns of the cancellation.
        listener.onCancel();
    }

    public void throwIfCanceled() {
        if (isCanceled()) {
            throw new OperationCanceledException();
        }
    }

    /**
     * The caller must hold this object's monitor, as setOnCancelListener does, because wait()
     * requires it. wait() releases the monitor until cancel() calls notifyAll, and the loop checks
     * cancelling again after each wake-up.
     */
    public final void waitForCancellation() {
        while (cancelling) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }
}
