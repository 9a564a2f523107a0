package app.document.forms;

import app.document.AppState;
import app.document.FormFieldRow;

import java.util.Date;

/**
 * Nested value types shared by form templates; a template subclass builds arrays of them in its
 * constructor.
 */
public class FormDefinitions {
    /**
     * One field of a form. The int type and the condition string are stored exactly as given, and
     * nothing in this class interprets them.
     */
    public static final class FieldSpec {
        public int type;
        public String name;
        public String label;
        public final String condition;
        public String defaultValue;
        public final String options;
        public boolean visible;
        public FormFieldRow rule;
        public long version;
        public Date lastModified;
        public int order;

        /**
         * The parameter order differs from the field order: type, visibility, condition, name,
         * label, default, options. version starts at 0 and rule at null, while lastModified and
         * order keep their Java defaults of null and 0.
         */
        public FieldSpec(int fieldType, Boolean visibilityFlag, String condition, String fieldName, String label, String defaultValue, String optionsString) {
            this.type = fieldType;
            this.name = fieldName;
            this.label = label;
            this.condition = condition;
            this.defaultValue = defaultValue;
            this.options = optionsString;
            // Unboxing a null visibilityFlag throws NullPointerException, so callers must pass
            // Boolean.TRUE or Boolean.FALSE.
            this.visible = visibilityFlag.booleanValue();
            this.version = 0L;
            this.rule = null;
        }
    }

    public static final class Section {
        public int indent;
        public String title;

        public Section(int indent, String title) {
            this.indent = indent;
            this.title = title;
        }
    }

    public static final class ThemeStyle {
        public float rowHeight;
        public int cellGap;
        public int rowGap;
        public int sectionGap;
        public int labelGap;
        public int leftPadding;
        public int rightPadding;
        public int topPadding;
        public int minWidth;
        public int maxWidth;
        public int gap;
        public int titleGap;
        public int bottomSpacing;
        public int sideSpacing;
        public float margin;
        public int lineGap;
        public int lineHeight;
        public int borderWidth;
        public float titleSize;
        public float labelSize;
        public String fontName;
        public int headerSize;

        /**
         * Built in two passes: a screen-width bracket first, then per-style overrides. Fields that
         * neither pass sets, namely titleGap, lineHeight and headerSize, always stay 0.
         */
        public ThemeStyle(int styleIndex) {
            // Base metrics depend on the screen width in dp
            int screenWidthDp = AppState.appContext.getResources().getConfiguration().screenWidthDp;

            // The brackets in dp are up to 400, 401 to 600, 601 to 800, and 801 or wider. A width
            // of exactly 400 lands here and 401 lands in the next bracket.
            if (screenWidthDp < 401) {
                this.margin = 20.0f;
                this.rowHeight = 44.0f;
                this.gap = 8;
                this.labelGap = 15;
                this.leftPadding = 10;
                this.rightPadding = 10;
                this.topPadding = 10;
                this.minWidth = 30;
                this.maxWidth = 35;
            } else if (screenWidthDp < 601) {
                this.margin = 16.0f;
                this.rowHeight = 44.0f;
                this.gap = 6;
                this.labelGap = 15;
                this.leftPadding = 15;
                this.rightPadding = 15;
                this.topPadding = 15;
                this.minWidth = 30;
                this.maxWidth = 35;
            } else if (screenWidthDp < 801) {
                this.margin = 14.0f;
                this.rowHeight = 44.0f;
                this.gap = 6;
                this.labelGap = 15;
                this.leftPadding = 15;
                this.rightPadding = 15;
                this.topPadding = 15;
                this.minWidth = 30;
                this.maxWidth = 35;
            } else {
                this.margin = 12.0f;
                this.rowHeight = 44.0f;
                this.leftPadding = 10;
                this.rightPadding = 10;
                this.gap = 5;
            }

            this.bottomSpacing = 19;
            this.sideSpacing = 19;
            this.borderWidth = 1;

            // This must stay after the width branch so that style values win. For an index outside
            // 0 to 3, the width-bracket rowHeight and paddings survive, fontName stays null, and
            // the type sizes and gaps stay 0. margin and gap always come only from the width
            // bracket.
            if (styleIndex == 0) {
                this.fontName = "Play";
                this.rowHeight = 40.0f;
                this.labelGap = 8;
                this.leftPadding = 10;
                this.rightPadding = 10;
                this.topPadding = 3;
                this.minWidth = 45;
                this.maxWidth = 35;
                this.labelSize = 12.0f;
                this.titleSize = 32.0f;
                this.cellGap = 8;
                this.lineGap = 3;
                this.rowGap = 45;
                this.sectionGap = 30;
            } else if (styleIndex == 1) {
                this.fontName = "Fira Sans Condensed";
                this.rowHeight = 36.0f;
                this.labelGap = 8;
                this.leftPadding = 10;
                this.rightPadding = 10;
                this.topPadding = 3;
                this.minWidth = 45;
                this.maxWidth = 35;
                this.labelSize = 12.0f;
                this.titleSize = 36.0f;
                this.cellGap = 10;
                this.lineGap = 4;
                this.rowGap = 45;
                this.sectionGap = 28;
            } else if (styleIndex == 2) {
                this.fontName = "Source Serif";
                this.rowHeight = 36.0f;
                this.labelGap = 8;
                this.leftPadding = 10;
                this.rightPadding = 10;
                this.topPadding = 3;
                this.minWidth = 35;
                this.maxWidth = 35;
                this.labelSize = 12.0f;
                this.titleSize = 28.0f;
                this.cellGap = 8;
                this.lineGap = 3;
                this.rowGap = 35;
                this.sectionGap = 30;
            } else if (styleIndex == 3) {
                this.fontName = "PT Sans Narrow";
                this.rowHeight = 48.0f;
                this.labelGap = 15;
                this.leftPadding = 10;
                this.rightPadding = 10;
                this.topPadding = 17;
                this.minWidth = 45;
                this.maxWidth = 35;
                this.labelSize = 12.0f;
                this.titleSize = 44.0f;
                this.cellGap = 15;
                this.lineGap = 15;
                this.rowGap = 35;
                this.sectionGap = 28;
            }
        }
    }
}
