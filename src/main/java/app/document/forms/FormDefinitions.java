/*
 * Defines the plain data holders that form templates are built from: FieldSpec describes one input
 * field, Section pairs a heading with an indent, and ThemeStyle computes a set of screen and print
 * layout metrics. FieldSpec and Section only store what their constructors receive. ThemeStyle
 * first reads the device's screen width from AppState.appContext, then overlays the values for one
 * of four style indexes. Subclasses such as PurchaseOrderTemplate use these nested types by simple
 * name, because member classes are inherited.
 */
package app.document.forms;

import app.document.AppState;
import app.document.FormFieldRow;

import java.util.Date;

/**
 * Holds no fields or methods of its own. Its nested classes are inherited as members, so a
 * subclass can refer to them without qualification.
 */
public class FormDefinitions {
    /**
     * Mutable record for one field. Only condition and options are final, so type, name, label,
     * default, visibility, row, version, lastModified and order can all be changed after
     * construction.
     */
    public static final class FieldSpec {
        public int type;
        public String name;
        public String label;
        public final String condition;
        public String defaultValue;
        public final String options;
        public boolean visible;
        public FormFieldRow row;
        public long version;
        public Date lastModified;
        public int order;

        /**
         * The parameter order differs from the field order: type, visibility, condition, name,
         * label, default, options. version starts at 0 and row at null, while lastModified and
         * order keep their Java defaults of null and 0.
         */
        public FieldSpec(int fieldType, Boolean visibilityFlag, String condition, String fieldName, String label, String defaultValue, String optionsString) {
            this.type = fieldType;
            this.name = fieldName;
            this.label = label;
            this.condition = condition;
            this.defaultValue = defaultValue;
            this.options = optionsString;
            // Unboxing a null visibilityFlag throws NullPointerException, so callers have to pass
            // a non-null Boolean.
            this.visible = visibilityFlag.booleanValue();
            this.version = 0L;
            this.row = null;
        }
    }

    /**
     * Heading paired with an indent level. Both fields are stored unchecked and stay mutable.
     */
    public static final class Section {
        public int indent;
        public String title;

        public Section(int indent, String title) {
            this.indent = indent;
            this.title = title;
        }
    }

    /**
     * Plain fields hold screen values and their ...Print counterparts hold print values. The
     * constructor fills them in two passes, first by screen width and then by style index, so a
     * field set in both passes ends with the style value.
     */
    public static final class ThemeStyle {
        public float titleFontSize;
        public int topMarginPrint;
        public int logoHeightPrint;
        public int signatureHeightPrint;
        public int topMargin;
        public int leftMargin;
        public int rightMargin;
        public int bottomMargin;
        public int logoHeight;
        public int signatureHeight;
        public int gap;
        public int titleGap;
        public int leftMarginPrint;
        public int rightMarginPrint;
        public float fontSize;
        public int bottomMarginPrint;
        public int lineHeight;
        public int paperSize;
        public float titleFontSizePrint;
        public float fontSizePrint;
        public String fontName;
        public int headerSize;

        /**
         * styleIndex is accepted without any range check. AppState.appContext has to be non-null
         * before this runs, or the first statement throws NullPointerException before any field is
         * assigned.
         */
        public ThemeStyle(int styleIndex) {
            // Base metrics depend on the screen width in dp
            int screenWidthDp = AppState.appContext.getResources().getConfiguration().screenWidthDp;

            // The brackets are upper-exclusive: widths up to 400 dp take the first set, 401 to 600
            // the second, 601 to 800 the third, and 801 or more the last. For example, 720 dp
            // fails the first two tests and lands in the third bracket, giving fontSize 14 and gap
            // 6.
            if (screenWidthDp < 401) {
                this.fontSize = 20.0f;
                this.titleFontSize = 44.0f;
                this.gap = 8;
                this.topMargin = 15;
                this.leftMargin = 10;
                this.rightMargin = 10;
                this.bottomMargin = 10;
                this.logoHeight = 30;
                this.signatureHeight = 35;
            } else if (screenWidthDp < 601) {
                this.fontSize = 16.0f;
                this.titleFontSize = 44.0f;
                this.gap = 6;
                this.topMargin = 15;
                this.leftMargin = 15;
                this.rightMargin = 15;
                this.bottomMargin = 15;
                this.logoHeight = 30;
                this.signatureHeight = 35;
            } else if (screenWidthDp < 801) {
                this.fontSize = 14.0f;
                this.titleFontSize = 44.0f;
                this.gap = 6;
                this.topMargin = 15;
                this.leftMargin = 15;
                this.rightMargin = 15;
                this.bottomMargin = 15;
                this.logoHeight = 30;
                this.signatureHeight = 35;
            } else {
                this.fontSize = 12.0f;
                this.titleFontSize = 44.0f;
                this.leftMargin = 10;
                this.rightMargin = 10;
                this.gap = 5;
            }

            // Print side margins and paperSize are the same for every width and every style index,
            // so they are set once here, outside both branches.
            this.leftMarginPrint = 19;
            this.rightMarginPrint = 19;
            this.paperSize = 1;

            // This must stay after the width branch so that style values win. For an index outside
            // 0 to 3, the width-bracket titleFontSize and margins survive, fontName stays null, and
            // the print sizes, the top and bottom print margins and the heights stay 0. fontSize and
            // gap always come only from the width bracket.
            if (styleIndex == 0) {
                this.fontName = "Play";
                this.titleFontSize = 40.0f;
                this.topMargin = 8;
                this.leftMargin = 10;
                this.rightMargin = 10;
                this.bottomMargin = 3;
                this.logoHeight = 45;
                this.signatureHeight = 35;
                this.fontSizePrint = 12.0f;
                this.titleFontSizePrint = 32.0f;
                this.topMarginPrint = 8;
                this.bottomMarginPrint = 3;
                this.logoHeightPrint = 45;
                this.signatureHeightPrint = 30;
            } else if (styleIndex == 1) {
                this.fontName = "Fira Sans Condensed";
                this.titleFontSize = 36.0f;
                this.topMargin = 8;
                this.leftMargin = 10;
                this.rightMargin = 10;
                this.bottomMargin = 3;
                this.logoHeight = 45;
                this.signatureHeight = 35;
                this.fontSizePrint = 12.0f;
                this.titleFontSizePrint = 36.0f;
                this.topMarginPrint = 10;
                this.bottomMarginPrint = 4;
                this.logoHeightPrint = 45;
                this.signatureHeightPrint = 28;
            } else if (styleIndex == 2) {
                this.fontName = "Source Serif";
                this.titleFontSize = 36.0f;
                this.topMargin = 8;
                this.leftMargin = 10;
                this.rightMargin = 10;
                this.bottomMargin = 3;
                this.logoHeight = 35;
                this.signatureHeight = 35;
                this.fontSizePrint = 12.0f;
                this.titleFontSizePrint = 28.0f;
                this.topMarginPrint = 8;
                this.bottomMarginPrint = 3;
                this.logoHeightPrint = 35;
                this.signatureHeightPrint = 30;
            } else if (styleIndex == 3) {
                this.fontName = "PT Sans Narrow";
                // Style 3 is the only one whose titleFontSize, 48, exceeds the 44 that every width
                // bracket sets. On a 720 dp screen with style 3, the result is a title of 48 over
                // body text of 14.
                this.titleFontSize = 48.0f;
                this.topMargin = 15;
                this.leftMargin = 10;
                this.rightMargin = 10;
                this.bottomMargin = 17;
                this.logoHeight = 45;
                this.signatureHeight = 35;
                this.fontSizePrint = 12.0f;
                this.titleFontSizePrint = 44.0f;
                this.topMarginPrint = 15;
                this.bottomMarginPrint = 15;
                this.logoHeightPrint = 35;
                this.signatureHeightPrint = 28;
            }
        }
    }
}
