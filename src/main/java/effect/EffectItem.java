package effect;

import android.graphics.Bitmap;

import param.EffectParam;

import java.util.ArrayList;
import java.util.List;

/**
 * A named image effect with its parameters; it stands in this smallest form until the effects
 * issue and returns the bitmap unchanged.
 */
public class EffectItem {
    public String name;
    public List<EffectParam> params = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public void addParam(EffectParam param) {
        params.add(param);
    }

    public Bitmap apply(Bitmap bitmap) {
        return bitmap;
    }

    public Bitmap applyTo(Bitmap bitmap) {
        return apply(bitmap);
    }

    public Bitmap applyEffect(Bitmap bitmap) {
        return apply(bitmap);
    }
}
