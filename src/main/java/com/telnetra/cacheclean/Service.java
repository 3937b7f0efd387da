package com.telnetra.cacheclean;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the Settings storage screen. It opens the internal storage entry, taps the cached-data
 * item, confirms the dialog, then returns to MainActivityNew. Flags are static so the activity can
 * arm and reset them.
 */
public class Service extends AccessibilityService {

    public List<AccessibilityNodeInfo> nodes = new ArrayList<>();

    public ArrayList<String> cacheTexts = new ArrayList<>();

    public ArrayList<String> confirmTexts = new ArrayList<>();

    public ArrayList<String> storageTexts = new ArrayList<>();

    public static transient boolean clicked;
    public static transient boolean internalClicked;
    public static transient boolean resultShown;
    public static transient boolean serviceActive = true;
    public static long lastResetTime = 0;
    public static transient boolean returningToApp = false;


    /**
     * Ends the watch. isWatching stays false until enableWatch is called again.
     */
    public static void resetState() {
        serviceActive = false;
        clicked = false;
        returningToApp = false;
        internalClicked = false;
        resultShown = false;
    }

    /**
     * Starts a 20-second watch window from now and clears all step flags.
     */
    public static void enableWatch() {
        serviceActive = true;
        clicked = false;
        returningToApp = false;
        internalClicked = false;
        lastResetTime = System.currentTimeMillis();
        resultShown = false;
    }


    /**
     * Appends lines without clearing the list. On a read error, lines read so far stay and the
     * error is only printed.
     */
    public final void readAssetLines(List<String> list, String fileName) {
        BufferedReader inputReader = null;
        try {
            inputReader = new BufferedReader(
                    new InputStreamReader(getAssets().open(fileName)));

            String line;
            while ((line = inputReader.readLine()) != null) {

                list.add(line);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
            } catch (IOException e) {

            }
        }

    }


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Log.d("aaa", "************onAccessibilityEvent**********");

        try {
            if (!isWatching()) {
                return;
            }

            if (event == null) {
                return;
            }

            if (event.getPackageName() == null) {
                return;
            }

            if (!"com.android.settings".equals(event.getPackageName())) {
                return;
            }

            // returningToApp is set once a confirm button is tapped. The next Settings event
            // resets the state and reopens the activity with "cleaned".
            if (returningToApp && !resultShown) {
                resetState();
                Log.d("aaa", "************return**********");
                Intent intent = new Intent(this, MainActivityNew.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("cleaned", true);

                startActivity(intent);
                return;
            }

            // The node list is rebuilt from the event source on every event. The nodes are
            // recycled at the end, so they must not be used after recycleNodes.
            synchronized (nodes) {
                nodes.clear();
                collectNodes(event.getSource());
            }

            // The confirm dialog is handled only after the cached-data item was tapped, and only
            // once per clear.
            if (event.getClassName() != null
                    && Service.clicked
                    && !returningToApp
                    && event.getClassName().toString().toLowerCase()
                    .contains("dialog")) {
                confirmDialog();
            }

            if (!Service.clicked) {
                clickMatchingText();
            }

            if (!internalClicked) {
                clickStorageItem();
            }

            // Scrolls one page per event until the cached-data text is found.
            if (!Service.clicked) {
                scrollDown();
            }

            recycleNodes();
            try {
                event.recycle();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {

        }
    }


    public final void clickStorageItem() {

        Log.d("aaa", "clickInternalIfFound");
        for (AccessibilityNodeInfo node : nodes) {

            if (node == null) {
                continue;
            }
            if (node.getText() == null) {
                continue;
            }

            Log.d("aaa", "clickInternalIfFound" + node.getText().toString());
            // Does not stop at the first match: every node matching any storage text is clicked.
            for (int j = 0; j < storageTexts.size(); j++) {
                String candidate = storageTexts.get(j);

                if (!TextUtils.isEmpty(candidate) && !TextUtils.isEmpty(node.getText())
                        && candidate.equalsIgnoreCase(node.getText().toString())) {

                    Log.d("aaa", "click=" + candidate);

                    internalClicked = true;

                    clickViewOrAncestor(node);
                }

            }
        }
    }

    public final void clickMatchingText() {
        for (AccessibilityNodeInfo node : nodes) {

            if (node == null) {
                continue;
            }
            if (node.getText() == null) {
                continue;
            }

            for (int j = 0; j < cacheTexts.size(); j++) {
                String candidate = cacheTexts.get(j);

                if (!TextUtils.isEmpty(candidate) && !TextUtils.isEmpty(node.getText())
                        && candidate.equalsIgnoreCase(node.getText().toString())) {

                    Log.d("aaa", "click=" + candidate);

                    clicked = true;

                    clickViewOrAncestor(node);

                    return;
                }

            }
        }
    }

    public final void recycleNodes() {
        for (AccessibilityNodeInfo node : nodes) {
            try {
                node.recycle();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Labels are often non-clickable children of a clickable row. This walks up the parents until
     * one is clickable, and stops silently at the root.
     */
    public void clickViewOrAncestor(AccessibilityNodeInfo sourceNodeInfo) {
        Log.d("aaa", "clickViewOrParent");
        if (sourceNodeInfo == null) {
            return;
        }

        if (sourceNodeInfo.isClickable()) {
            sourceNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            return;
        }

        clickViewOrAncestor(sourceNodeInfo.getParent());
    }

    public void clickNode(AccessibilityNodeInfo node) {
        if (node == null) {
            return;
        }
        Log.d("aaa", "click=" + node.getText());
        Thread.dumpStack();

        // Set before the click, so the Settings event that follows returns to the app.
        Service.returningToApp = true;

        clickViewOrAncestor(node);

    }


    // Collects the node and all of its descendants
    public void collectNodes(AccessibilityNodeInfo source) {
        if (source == null) {
            return;
        }
        nodes.add(source);
        for (int i = 0; i < source.getChildCount(); i++) {
            AccessibilityNodeInfo child = source.getChild(i);
            if (child == null) {
                continue;
            }

            collectNodes(child);

        }
    }

    public final void confirmDialog() {

        for (AccessibilityNodeInfo node : nodes) {
            if (node == null) {
                continue;

            }
            String text = null;
            if (node.getText() != null) {
                text = node.getText().toString();

            }
            if (text == null) {
                continue;
            }
            try {
                // Exact, case-sensitive match on the system OK/Yes strings is tried first, then
                // the configured texts ignoring case.
                if (text.equals(getText(android.R.string.yes)
                        .toString())
                        ||
                        text.equals(getText(android.R.string.ok)
                                .toString())) {
                    clickNode(node);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int j = 0; j < confirmTexts.size(); j++) {
                String candidate = confirmTexts.get(j);

                if (!TextUtils.isEmpty(candidate) && !TextUtils.isEmpty(node.getText())
                        && candidate.equalsIgnoreCase(node.getText().toString())) {
                    clickNode(node);
                    return;
                }

            }

        }

        // Fallback: android:id/button1 is the positive button of a standard AlertDialog.
        for (AccessibilityNodeInfo node : nodes) {
            List<AccessibilityNodeInfo> list = node
                    .findAccessibilityNodeInfosByViewId("android:id/button1");
            if (list != null && list.size() > 0) {
                if (list.get(0) != null) {
                    clickNode(list.get(0));
                    return;
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("aaa", "service create");

        loadTexts();
    }


    /**
     * Each list starts with the system or Settings string, falling back to this app's resource.
     * The asset lines follow. A missing asset leaves just that first entry.
     */
    public final void loadTexts() {
        confirmTexts.clear();
        cacheTexts.clear();
        storageTexts.clear();

        storageTexts.add(DeviceUtils.getSystemStringOrDefault(this, "storage_internal", R.string.storage_internal));
        cacheTexts.add(DeviceUtils
                .getSettingsStringOrDefault(this, "storage_detail_cached", R.string.storage_detail_cached));
        confirmTexts.add(getText(android.R.string.ok)
                .toString());
        confirmTexts.add(getText(android.R.string.yes)
                .toString());

        readAssetLines(storageTexts, "internal.txt");
        readAssetLines(cacheTexts, "cache.txt");

    }


    public boolean isWatching() {
        // Active only within 20000 ms of enableWatch and until resetState.
        return (System.currentTimeMillis() - lastResetTime < 20000) && serviceActive;
    }


    // Scrolls the first scrollable node forward to reveal more items
    public final void scrollDown() {
        for (AccessibilityNodeInfo node : nodes) {
            if (node.isScrollable()) {
                Log.d("aaa", "***********scroll1");
                node.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                break;
            }
        }
    }

}
