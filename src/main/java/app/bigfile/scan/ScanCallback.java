/*
 * Receives the finished list of items when a scan task delivers it.
 */
package app.bigfile.scan;

import java.util.List;

public interface ScanCallback<T>{
    void onResult(List<T> data);
}
