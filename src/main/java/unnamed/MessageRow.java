package unnamed;

import org.telegram.tgnet.tl.TL_iv;

/**
 * One row of the page editor: the block it edits and the title's auto-bold state.
 */
public class MessageRow {
    public TL_iv.PageBlock block;
    /** Whether the title shows bold by default, and whether that has been decided for this row. */
    public boolean autoBold;
    public boolean autoBoldResolved;

    public MessageRow(TL_iv.PageBlock block) {
        this.block = block;
    }
}
