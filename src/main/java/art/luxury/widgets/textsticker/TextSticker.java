package art.luxury.widgets.textsticker;

import android.content.Context;

/**
 * A text on the editor canvas; it stands in this smallest form until the text issue.
 */
public class TextSticker extends DecorateView {
    public TextData textData = new TextData();

    public TextSticker(Context context) {
        super(context);
    }

    public TextData getTextData() {
        return textData;
    }
}
