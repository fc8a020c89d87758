/*
 * Builds a new list of effects on each call, one per entry in NAMES and in that order, each with a
 * single parameter of 100.
 */
package catalog;

import android.content.Context;

import effect.EffectItem;
import param.EffectParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The available effects, each at full strength.
 */
public class EffectCatalog {
    /**
     * The order here is the order loadAll returns.
     */
    public static final String[] NAMES = {"Grey", "Sepia", "Invert", "Bright", "Warm"};

    public static List<EffectItem> loadAll(Context context) {
        List<EffectItem> effects = new ArrayList<>();
        for (String name : NAMES) {
            EffectItem effect = new EffectItem();
            effect.setName(name);
            effect.addParam(new EffectParam(100));
            effects.add(effect);
        }
        return effects;
    }
}
