package config;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's remote settings (ad unit ids). Values come from the defaults in res/xml/config.xml;
 * no remote-config server exists here, so a fetch activates nothing new.
 */
public class AdConfig {
    public static AdConfig instance;

    public Map<String, String> values = new HashMap<>();
    public ConfigSettings settings;

    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public void setConfigSettings(ConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * Reads a defaults file of the form
     * {@code <defaultsMap><entry><key>k</key><value>v</value></entry></defaultsMap>}.
     */
    public void setDefaults(Context context, int xmlRes) {
        XmlResourceParser parser = context.getResources().getXml(xmlRes);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText().trim();
                    else if ("value".equals(tag)) value = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) values.put(key, value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
        } finally {
            parser.close();
        }
    }

    /** Completes at once: there is no server, so no fetched values are activated. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /** An unknown key gives "", as in remote config. */
    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
