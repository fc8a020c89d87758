package panel;

/**
 * Held by the editor in a field that nothing fills or reads.
 */
public class ToolPanel {
}
