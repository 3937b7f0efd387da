package com.telnetra.cacheclean;

/**
 * Posted by WorkActivity when some app has cache: shows the "Scan End" dialog (id 0).
 */
class ScanEndRunnable implements Runnable {
    private WorkActivity activity;

    ScanEndRunnable(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showDialog(0);
    }
}
