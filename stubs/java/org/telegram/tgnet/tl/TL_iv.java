/*
 * Stand-in for the app's page (instant view) schema: the block base type, the map and table
 * blocks, and the rich-text types that the page editor stores its texts in.
 */
package org.telegram.tgnet.tl;

import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;

public class TL_iv {
    public static abstract class PageBlock {
    }

    public static abstract class RichText {
    }

    public static class textEmpty extends RichText {
    }

    public static class textPlain extends RichText {
        public String text;
    }

    public static class textBold extends RichText {
        public RichText text;
    }

    public static class textConcat extends RichText {
        public ArrayList<RichText> texts = new ArrayList<>();
    }

    public static class pageBlockMap extends PageBlock {
        public TLRPC.GeoPoint geo;
        public int w;
        public int h;
        public RichText caption;
    }

    public static class pageBlockTable extends PageBlock {
        public boolean bordered;
        public boolean compact;
        public RichText title;
        public ArrayList<pageTableRow> rows = new ArrayList<>();
    }

    public static class pageTableRow {
        public ArrayList<pageTableCell> cells = new ArrayList<>();
    }

    public static class pageTableCell {
        public boolean header;
        /** The cell's span; 0 counts as 1. */
        public int colspan;
        public int rowspan;
        public RichText text;
        /** Background colour, 0 for none. */
        public int color;
        public boolean bold;
        /** A horizontal Gravity value, 0 for the default start alignment. */
        public int alignment;
        /** Where the table's layout last placed the cell (its top-left slot). */
        public int row;
        public int column;
    }
}
