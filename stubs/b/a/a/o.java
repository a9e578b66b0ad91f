package b.a.a;

import com.badlogic.gdx.Preferences;

/** Stand-in for libGDX's Preferences: put and get strings, integers and floats, and flush. */
public class o {
    private final Preferences preferences;

    o(Preferences preferences) {
        this.preferences = preferences;
    }

    public void a(String key, String value) {
        preferences.putString(key, value);
    }

    public void a(String key, int value) {
        preferences.putInteger(key, value);
    }

    public void b(String key, float value) {
        preferences.putFloat(key, value);
    }

    public void flush() {
        preferences.flush();
    }

    public int b(String key, int defaultValue) {
        return preferences.getInteger(key, defaultValue);
    }

    public String b(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public float a(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }
}
