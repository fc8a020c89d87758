package art.luxury.widgets.textsticker;

/**
 * Held by the editor in a field that nothing fills yet; it stands in this smallest form until the
 * text issue.
 */
public class TextStickerView {
}
