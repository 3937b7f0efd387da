/*
 * Base for scan tasks. execute calls the listener's onStarted and then the subclass's runScan. A
 * subclass calls deliver when it finishes, which calls onFinished before passing the results to
 * the callback. A null listener or callback is skipped. onHook does nothing here, so subclasses
 * override it to release resources.
 */
package app.bigfile.scan;

import androidx.appcompat.app.AppCompatActivity;

import app.storage.AppLogger;

import java.util.List;

public abstract class ScanTask<T> {
    public ScanProgress listener;
    public ScanCallback callback;
    public AppCompatActivity context;

    public ScanTask(AppCompatActivity context, ScanProgress listener, ScanCallback<T> callback) {
        this.listener = listener;
        this.context = context;
        this.callback = callback;

    }

    public void onHook() {
    }

    public void deliver(List<T> results) {
        if (this.listener != null) {
            this.listener.onFinished();
        }

        if (this.callback != null) {
            this.callback.onResult(results);
        }

    }

    public abstract void runScan();

    public void execute() {
        AppLogger.log("scan task start");
        if (this.listener != null) {
            this.listener.onStarted();
        }

        this.runScan();
    }
}
