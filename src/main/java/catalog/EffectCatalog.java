package catalog;

import android.content.Context;

import effect.EffectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The available effects; it stands in this smallest form until the effects issue and offers none.
 */
public class EffectCatalog {
    public static List<EffectItem> loadAll(Context context) {
        return new ArrayList<>();
    }
}
