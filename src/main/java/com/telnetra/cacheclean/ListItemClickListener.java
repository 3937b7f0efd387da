package com.telnetra.cacheclean;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * A tap on a row of WorkActivity's list or grid opens that app's system details screen.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
    private WorkActivity activity;

    ListItemClickListener(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map item = (Map) parent.getItemAtPosition(position);
        activity.openAppDetails((String) item.get("package"));
    }
}
