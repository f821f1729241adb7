package unnamed;

/**
 * A block that holds editable text: the page editor reaches its caption, hit tests and selection
 * through this.
 */
public interface TextBlockHost {
    CaptionEditText getCaptionEditText();

    boolean containsPoint(int x, int y);

    void resetSelection();

    int getBlockType();

    MessageRow getRow();
}
