/*
 * Mutable holder that passes a single int value, set at construction.
 */
package param;

/**
 * An effect's strength, 0..100.
 */
public class EffectParam {
    public int value;

    public EffectParam(int value) {
        this.value = value;
    }
}
