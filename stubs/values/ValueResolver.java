package values;

import android.content.Context;

/**
 * Stand-in: the key that decodes the stored premium flag is not part of this project, so no
 * stored value resolves and PrefsHelper.isDeviceFlagSet stays false.
 */
public class ValueResolver {

    public static ValueResolver instance = new ValueResolver();

    public static ValueResolver getInstance() {
        return instance;
    }

    public String resolve(Context context, String value) {
        return null;
    }
}
