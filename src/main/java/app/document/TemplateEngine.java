/*
 * Holds the document's form data and turns template text into output strings. The constructor
 * creates a fresh PurchaseOrderTemplate and overlays values from the saved document file, and save
 * writes the same fields back in the same order, so the two must always change together. Field
 * values are found by name across every section: lookup, getValue and getFlag read them, while
 * setValue and getTextValue touch only fields whose visible flag is false. expandPlaceholders
 * resolves {…} tokens, and formatText resolves text that has |literal| parts. resolveToken
 * dispatches to plain lookups, ___ fields and _if conditionals, and conditionals call formatText
 * and isConditionMet in turn.
 */
package app.document;

import app.document.forms.FormDefinitions;
import app.document.forms.PurchaseOrderTemplate;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public final class TemplateEngine {

    /**
     * Starts null; the constructor replaces it with a new template before reading the file.
     */
    public PurchaseOrderTemplate templateData;

    public int selectedPanel = 0;
    public String currencyCode = "USD";
    /**
     * Returned for the ___currency_symbol token.
     */
    public String currencySymbol = "$";
    public String currencyName = "USA Dollars";

    public TemplateEngine() {
        // The field has no initializer, so every instance starts from a new default template.
        if (templateData == null)
            templateData = new PurchaseOrderTemplate();
        if (templateData == null)
            return;

        FormDefinitions.Section[] sections = templateData.sections;
        FormDefinitions.FieldSpec[][] fieldGroups = templateData.fieldGroups;
        FormDefinitions.ThemeStyle[] styles = templateData.styles;

        // A null path leaves the default template unchanged. A missing file
        // (FileNotFoundException) is ignored silently, while other read errors and unknown classes
        // show a toast and keep whatever was read before the failure.
        String filePath = AppState.getDocumentFilePath();
        if (filePath != null) {
            try (FileInputStream fileInputStream = new FileInputStream(filePath);
                 ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
                int fileMarker = objectInputStream.readInt();
                // Only files that start with marker 102 are read; any other marker leaves the
                // defaults in place without a message.
                if (fileMarker == 102) {
                    int styleCount = objectInputStream.readInt();

                    // Counts from the file index straight into the template's arrays. A file must
                    // therefore not list more styles, sections or fields per section than the
                    // template has, or an ArrayIndexOutOfBoundsException escapes the constructor.
                    for (int i = 0; i < styleCount; i++) {
                        // Each style's values are read in exactly the order save writes them.
                        // Adding, removing or reordering one here needs the same change in save,
                        // or every later value is misread.
                        styles[i].fontName = objectInputStream.readUTF();
                        styles[i].fontSize = objectInputStream.readFloat();
                        styles[i].titleFontSize = objectInputStream.readFloat();
                        styles[i].titleGap = objectInputStream.readInt();
                        styles[i].gap = objectInputStream.readInt();
                        styles[i].leftMargin = objectInputStream.readInt();
                        styles[i].rightMargin = objectInputStream.readInt();
                        styles[i].topMargin = objectInputStream.readInt();
                        styles[i].bottomMargin = objectInputStream.readInt();
                        styles[i].logoHeight = objectInputStream.readInt();
                        styles[i].signatureHeight = objectInputStream.readInt();
                        styles[i].fontSizePrint = objectInputStream.readFloat();
                        styles[i].titleFontSizePrint = objectInputStream.readFloat();
                        styles[i].lineHeight = objectInputStream.readInt();
                        styles[i].headerSize = objectInputStream.readInt();
                        styles[i].leftMarginPrint = objectInputStream.readInt();
                        styles[i].rightMarginPrint = objectInputStream.readInt();
                        styles[i].topMarginPrint = objectInputStream.readInt();
                        styles[i].bottomMarginPrint = objectInputStream.readInt();
                        styles[i].logoHeightPrint = objectInputStream.readInt();
                        styles[i].signatureHeightPrint = objectInputStream.readInt();
                        styles[i].paperSize = objectInputStream.readInt();
                    }

                    int sectionCount = objectInputStream.readInt();

                    for (int i = 0; i < sectionCount; i++) {
                        // Each section stores its indent, title and field count, followed by that
                        // many field records.
                        sections[i].indent = objectInputStream.readInt();
                        sections[i].title = objectInputStream.readUTF();
                        int fieldCount = objectInputStream.readInt();

                        for (int j = 0; j < fieldCount; j++) {
                            fieldGroups[i][j].type = objectInputStream.readInt();
                            fieldGroups[i][j].visible = objectInputStream.readBoolean();
                            fieldGroups[i][j].version = objectInputStream.readLong();
                            // lastModified is stored as a serialized object, so readObject can
                            // raise ClassNotFoundException, which is handled below together with
                            // the IO errors.
                            fieldGroups[i][j].lastModified = (Date) objectInputStream.readObject();
                            fieldGroups[i][j].name = objectInputStream.readUTF();
                            fieldGroups[i][j].label = objectInputStream.readUTF();
                            fieldGroups[i][j].defaultValue = objectInputStream.readUTF();
                        }
                    }
                }
            } catch (FileNotFoundException e) {
            } catch (ClassNotFoundException | IOException e) {
                AppState.showToast("Reading Error: " + e.toString());
            }
        }
    }

    // Conditions: "key=value", "key!value", "key@value", "key" (non-empty) or "!key" (empty).
    public boolean isConditionMet(String condition) {
        // The '=' form is tested first, so "a!b=c" compares field "a!b" with "c". Split drops
        // trailing empty strings, so "key=" has only one part and falls through to the presence
        // test on the whole text "key=". Example: "docname=Invoice" is true when lookup("docname")
        // returns exactly "Invoice".
        if(condition.split("=").length>1) {
            return lookup(condition.split("=")[0]).equals(condition.split("=")[1]);
        }
        else if(!condition.startsWith("!") && condition.split("!").length>1) {
            // A stored value containing ';' is treated as a list, and the condition is true when
            // the value does not contain the text after '!'. Otherwise it is true when the value
            // differs. E.g. "tax!0" is true for "5", and "tags!a" is false for "a;b".
            String v = lookup(condition.split("!")[0]).trim();
            if (v.indexOf(';') == -1)
                return !v.equals(condition.split("!")[1]);
            else
                return !v.contains(condition.split("!")[1]);
        }
        else if(condition.split("@").length>1){
            if (!(condition.split("@").length>1))
                return false;
            // True when the field's value does not contain the text after '@'.
            return !lookup(condition.split("@")[0]).contains(condition.split("@")[1]);
        }
        else {
            boolean negate = false;
            if (condition.startsWith("!")) {

                negate = true;
                condition = condition.substring(1);
            }

            // Example: "notes" is true when the notes field has non-blank text, and "!notes" is
            // true when it is blank or no such field exists.
            String value = lookup(condition).trim();
            return negate ? value.isEmpty() : !value.isEmpty();
        }
    }

    // Text between '|' markers is copied literally; text outside them is resolved as tokens.
    public String formatText(String fragment) {
        // Example: "total|: |x" gives lookup-based resolveToken("total"), then ": ", then
        // resolveToken("x").
        String result = "";
        String buffer = "";
        char[] chars = fragment.toCharArray();
        boolean literal = false;

        for (int length = chars.length, i = 0; i < length; ++i) {
            char ch = chars[i];
            if (ch == '|') {
                literal = !literal;
            } else if (literal) {
                // Pending token text is flushed only when the first literal character arrives, not
                // at the opening '|', so an empty "||" flushes nothing. Words outside markers are
                // not split, so "a b" is resolved as the single token "a b".
                buffer = buffer.trim();
                if (!buffer.isEmpty()) {
                    result = result + resolveToken(buffer);
                    buffer = "";
                }

                result = result + ch;
            } else {
                buffer = buffer + ch;
            }
        }

        // Text left after the final literal part is resolved as one token.
        buffer = buffer.trim();
        if (!buffer.isEmpty()) {
            result = result + resolveToken(buffer);
        }

        return result;
    }


    /**
     * Returns the numeric value of a visible field with this name. It returns 0.0 when no such
     * field exists, its value is empty or it does not parse; e.g. "12.5" gives 12.5 and "abc"
     * gives 0.0.
     */
    public double getValue(String name) {
        String value = "";

        int i;
        for (i = 0; i < templateData.sections.length; ++i) {
            for (int j = 0; j < templateData.fieldGroups[i].length; ++j) {
                if (templateData.fieldGroups[i][j].visible && name.equals(templateData.fieldGroups[i][j].name)) {
                    value = templateData.fieldGroups[i][j].defaultValue;
                    // break leaves only the inner loop, so a matching field in a later section
                    // overrides an earlier one.
                    break;
                }
            }
        }

        double result = 0.0;
        if (!value.isEmpty())
            try {
                result = Double.parseDouble(value);
            } catch (Exception e) {
            }

        return result;
    }


    /**
     * Searches fields whose visible flag is false and returns the first match's value, or "" when
     * nothing matches; setValue writes the same kind of field.
     */
    public String getTextValue(String name) {
        for (int i = 0; i < templateData.sections.length; ++i) {
            for (int j = 0; j < templateData.fieldGroups[i].length; ++j) {
                if (!templateData.fieldGroups[i][j].visible && name.equals(templateData.fieldGroups[i][j].name))
                    return templateData.fieldGroups[i][j].defaultValue;
            }
        }

        return "";
    }


    /**
     * Resolution order: the last visible field with this name across sections, then any
     * templateData.defaults entry with the same key overrides it. Returns "" when neither exists.
     */
    public String lookup(String name) {
        String value = "";

        int i;
        int j;
        for (i = 0; i < templateData.sections.length; ++i) {
            for (j = 0; j < templateData.fieldGroups[i].length; ++j) {
                if (templateData.fieldGroups[i][j].visible && name.equals(templateData.fieldGroups[i][j].name)) {
                    value = templateData.fieldGroups[i][j].defaultValue;
                    break;
                }
            }
        }


        {
            // Defaults take priority over field values, because this block runs after the field
            // search and replaces value on a match.
            HashMap<String, String> fixedIds = templateData.defaults;

            Set<String> keys = fixedIds.keySet();
            j = keys.size();
            String[] keyArray = new String[j];
            keys.toArray(keyArray);

            for (int k = 0; k < j; ++k) {
                String key = keyArray[k];
                if (key.equals(name)) {
                    value = fixedIds.get(key);
                    break;
                }
            }
        }

        return value;
    }

    /**
     * Dispatch uses the first three characters: "___" names a simple field, "_if" a conditional,
     * and a ':' in third place yields nothing. Anything else, including tokens under three
     * characters, is a plain lookup; e.g. "ab:xyz" gives "" and "total" gives lookup("total").
     */
    public String resolveToken(String token) {
        if (token.length() < 3)
            return lookup(token);

        String prefix = token.substring(0, 3);
        int kind;
        if (prefix.equals("___"))
            kind = 1;
        else if (prefix.equals("_if"))
            kind = 2;
        else if (prefix.length() == 3 && prefix.charAt(2) == ':')
            kind = 3;
        else
            kind = 0;

        switch (kind) {
            case 1:
                return resolveSimpleField(token);
            case 2:
                return resolveConditional(token);
            case 3:
                // Tokens whose third character is ':' produce no text.
                return "";
            case 11:
            case 12:
            case 13:
                return lookup(token.substring(3));
        }

        return "" + lookup(token);
    }

    /**
     * Example: "___currency_symbol" gives currencySymbol, and "___total" gives lookup("total"), or
     * ten underscores when that is empty.
     */
    private String resolveSimpleField(String token) {
        String value = "";

        StringBuilder result = new StringBuilder(value);
        value = "";
        if (token.equals("___currency_symbol")) {
            value = currencySymbol;
        } else if (token.equals("___docname")) {
            // For docname, "Other" switches to the other_docname field, with "[Document Name]"
            // when that is empty. A one-word name is upper-cased with the root locale, e.g.
            // "invoice" becomes "INVOICE", while names containing a space are kept as typed.
            value = lookup("docname").trim();
            if (value.equals("Other")) {
                value = lookup("other_docname");
                if (value.isEmpty())
                    value = "[Document Name]";
            } else if (value.indexOf(' ') == -1)
                value = value.toUpperCase(Locale.ROOT);
        } else {
            value = lookup(token.substring(3));
            if (value.isEmpty())
                value = "__________";
        }
        result.append(value);
        return result.toString();

    }

    /**
     * Expects "_if <conditions> _then <text> [_else <text>]" and reaches it whole through a {…}
     * placeholder, since formatText splits text at literal markers. Returns "" when "_then" is
     * absent.
     */
    private String resolveConditional(String token) {
        String body = "";
        StringBuilder result = new StringBuilder(body);
        String ifExpression = body;
        // substring(4) drops "_if" and the one character after it, usually the separating space.
        body = token.substring(4).trim();
        boolean conditionMet = false;
        int thenKeywordPos = body.indexOf("_then");
        if (thenKeywordPos != -1) {
            ifExpression = body.substring(0, thenKeywordPos).trim();
            // indexOf finds the first "_else" anywhere in the body. It must therefore come after
            // "_then", and neither keyword may appear inside the condition or the then text.
            int elseKeywordPos = body.indexOf("_else");
            String thenBlock;
            String elseBlock = "";
            int thenKeywordLen = 5;
            int elseKeywordLen = 5;

            if (elseKeywordPos != -1) {
                // Both branches are expanded through formatText before the condition is evaluated.
                // Plain words in them are looked up as field names, so fixed text needs '|'
                // markers, e.g. "_then |Paid| _else |Due|".
                thenBlock = body.substring(thenKeywordPos + thenKeywordLen, elseKeywordPos).trim();
                thenBlock = formatText(thenBlock);
                elseBlock = body.substring(elseKeywordPos + elseKeywordLen).trim();
                elseBlock = formatText(elseBlock);
            } else {
                thenBlock = body.substring(thenKeywordPos + thenKeywordLen).trim();
                thenBlock = formatText(thenBlock);
            }

            // '&' is tested before '~', so an expression that mixes both is split only at '&', and
            // each part keeps its '~' as plain text for isConditionMet.
            String[] andConditions = ifExpression.split("&");

            // Conditions joined by '&' must all hold; two to four parts are handled, evaluated
            // left to right and stopping at the first false one.
            if (andConditions.length > 1) {
                if (andConditions.length == 4) {
                    conditionMet = isConditionMet(andConditions[0]);
                    conditionMet = conditionMet && isConditionMet(andConditions[1]);
                    conditionMet = conditionMet && isConditionMet(andConditions[2]);
                    if (conditionMet && isConditionMet(andConditions[3])) {
                        conditionMet = true;
                    } else {
                        conditionMet = false;
                    }
                } else if (andConditions.length == 3) {
                    conditionMet = isConditionMet(andConditions[0]);
                    conditionMet = conditionMet && isConditionMet(andConditions[1]);
                    if (conditionMet && isConditionMet(andConditions[2])) {
                        conditionMet = true;
                    } else {
                        conditionMet = false;
                    }
                } else {
                    conditionMet = isConditionMet(andConditions[0]);
                    if (conditionMet && isConditionMet(andConditions[1])) {
                        conditionMet = true;
                    } else {
                        conditionMet = false;
                    }
                }
            } else {
                // Conditions joined by '~' need only one to hold and are evaluated left to right
                // until one is true; e.g. "type=A~type=B" is true when the type field is A or B.
                String[] orConditions = ifExpression.split("~");
                if (orConditions.length > 1) {
                    if (orConditions.length == 4) {
                        conditionMet = isConditionMet(orConditions[0])
                                || isConditionMet(orConditions[1])
                                || isConditionMet(orConditions[2])
                                || isConditionMet(orConditions[3]);
                    } else if (orConditions.length == 3) {
                        conditionMet = isConditionMet(orConditions[0])
                                || isConditionMet(orConditions[1])
                                || isConditionMet(orConditions[2]);
                    } else {
                        conditionMet = isConditionMet(orConditions[0])
                                || isConditionMet(orConditions[1]);
                    }
                } else {
                    conditionMet = isConditionMet(ifExpression);
                }
            }

            if (conditionMet){
                result.append(thenBlock);
            } else {
                result.append(elseBlock);
            }
        }
        return result.toString();


    }

    /**
     * Returns the visible flag of the first field with this name in any section, whether that flag
     * is set or not, and false when no field has the name.
     */
    public boolean getFlag(String name) {
        for (int i = 0; i < this.templateData.sections.length; ++i) {
            for (int j = 0; j < this.templateData.fieldGroups[i].length; ++j) {
                if (name.equals(this.templateData.fieldGroups[i][j].name))
                    return this.templateData.fieldGroups[i][j].visible;
            }
        }
        return false;
    }

    /**
     * Copies text outside braces and replaces each {…} with resolveToken of its contents; e.g.
     * "Total {___currency_symbol}" becomes "Total $" with the default symbol. A '{' inside an open
     * token starts nothing new, so "{a{b}" resolves "ab", and text after an unclosed '{' is
     * dropped.
     */
    public String expandPlaceholders(String fragment) {
        final char PLACEHOLDER_START = '{';
        final char PLACEHOLDER_END = '}';

        String result = "";
        int state = 0;

        String token = "";
        for (int i = 0, length = fragment.length(); i < length; ++i) {
            char ch = fragment.charAt(i);
            if (ch == PLACEHOLDER_START) {
                state = 1;
            } else if (ch == PLACEHOLDER_END) {
                result = result + resolveToken(token);
                token = "";
                state = 0;
            } else if (state == 0) {
                result = result + ch;
            } else {
                token = token + ch;
            }
        }

        return result;
    }

    /**
     * Writes the whole template to the document path in the layout the constructor reads: marker
     * 102, the style count and values, the section count, then each section's indent, title, field
     * count and field records. I/O failures show a toast, and the file may then be only partly
     * written.
     */
    public void save() {
        PurchaseOrderTemplate template = this.templateData;

        try (FileOutputStream fileOutputStream = new FileOutputStream(AppState.getDocumentFilePath());
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
            byte fileMarker = 102;
            // writeInt widens the byte to a four-byte int, matching readInt in the constructor.
            objectOutputStream.writeInt(fileMarker);
            objectOutputStream.writeInt(template.styles.length);
            int i = 0;

            for (int count = template.styles.length; i < count; ++i) {
                objectOutputStream.writeUTF(template.styles[i].fontName);
                objectOutputStream.writeFloat(template.styles[i].fontSize);
                objectOutputStream.writeFloat(template.styles[i].titleFontSize);
                objectOutputStream.writeInt(template.styles[i].titleGap);
                objectOutputStream.writeInt(template.styles[i].gap);
                objectOutputStream.writeInt(template.styles[i].leftMargin);
                objectOutputStream.writeInt(template.styles[i].rightMargin);
                objectOutputStream.writeInt(template.styles[i].topMargin);
                objectOutputStream.writeInt(template.styles[i].bottomMargin);
                objectOutputStream.writeInt(template.styles[i].logoHeight);
                objectOutputStream.writeInt(template.styles[i].signatureHeight);
                objectOutputStream.writeFloat(template.styles[i].fontSizePrint);
                objectOutputStream.writeFloat(template.styles[i].titleFontSizePrint);
                objectOutputStream.writeInt(template.styles[i].lineHeight);
                objectOutputStream.writeInt(template.styles[i].headerSize);
                objectOutputStream.writeInt(template.styles[i].leftMarginPrint);
                objectOutputStream.writeInt(template.styles[i].rightMarginPrint);
                objectOutputStream.writeInt(template.styles[i].topMarginPrint);
                objectOutputStream.writeInt(template.styles[i].bottomMarginPrint);
                objectOutputStream.writeInt(template.styles[i].logoHeightPrint);
                objectOutputStream.writeInt(template.styles[i].signatureHeightPrint);
                objectOutputStream.writeInt(template.styles[i].paperSize);
            }

            objectOutputStream.writeInt(template.sections.length);

            int section;
            for (section = 0; section < template.sections.length; ++section) {
                objectOutputStream.writeInt(template.sections[section].indent);
                objectOutputStream.writeUTF(template.sections[section].title);
                objectOutputStream.writeInt(template.fieldGroups[section].length);

                // Field records keep the order type, visible, version, lastModified, name, label,
                // defaultValue, which the constructor must mirror.
                for (int j = 0; j < template.fieldGroups[section].length; ++j) {
                    objectOutputStream.writeInt(template.fieldGroups[section][j].type);
                    objectOutputStream.writeBoolean(template.fieldGroups[section][j].visible);
                    objectOutputStream.writeLong(template.fieldGroups[section][j].version);
                    objectOutputStream.writeObject(template.fieldGroups[section][j].lastModified);
                    objectOutputStream.writeUTF(template.fieldGroups[section][j].name);
                    objectOutputStream.writeUTF(template.fieldGroups[section][j].label);
                    objectOutputStream.writeUTF(template.fieldGroups[section][j].defaultValue);
                }
            }
        } catch (IOException e) {
            AppState.showToast(e.toString());
        }
    }

    /**
     * Sets the value of the first field with this name whose visible flag is false, then returns.
     * It does nothing when no such field exists, so visible fields cannot be changed through this
     * method.
     */
    public void setValue(String name, String value) {
        for (int i = 0; i < templateData.sections.length; ++i) {
            for (int j = 0; j < templateData.fieldGroups[i].length; ++j) {
                if (!templateData.fieldGroups[i][j].visible && name.equals(templateData.fieldGroups[i][j].name)) {
                    templateData.fieldGroups[i][j].defaultValue = value;
                    return;
                }
            }
        }
    }
}
