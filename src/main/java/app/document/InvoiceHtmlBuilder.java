/*
 * Builds one complete HTML page for an order-style document from the form values held in the
 * shared TemplateEngine store that AppState returns. The constructor reads the style number,
 * number format and currency settings once. It turns the chosen style's font and margin figures
 * into CSS strings and writes the currency name, code and symbol back into the store.
 * buildDocument then emits the head and style rules, opens a padded page table and appends the
 * header, delivery, item, totals and footer blocks in that order, and buildFooter closes what
 * buildDocument leaves open. Variant 0 renders a preview in which blocks pass through
 * AppState.wrapWithPanelLink, while variant 1 uses the print-size figures and an @page rule;
 * buildTotals reads the subtotal that buildDocument has just summed.
 */
package app.document;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the settings resolved for one render and turns the store's values into HTML through one
 * public builder method per page block. The style strings are fixed by the constructor, while
 * itemCount, subtotal, taxAmount and totalAmount are overwritten by each buildDocument call. All
 * instances share the static layoutVariant, and every block builder reads that static field rather
 * than its own variant, so a block follows whichever variant was stored there last.
 */
public final class InvoiceHtmlBuilder {
    /**
     * Static, so AppState can read it; buildDocument sets it back to this builder's variant.
     */
    public static int layoutVariant;
    public final int variant;
    /**
     * The store returned by AppState.getStore(). Every block reads its form values from it through
     * lookup, getValue or getTextValue, and the constructor writes currencyName, currencyCode and
     * currencySymbol into it, so those three reflect the most recently constructed builder.
     */
    public final TemplateEngine settings;

    /**
     * Page padding as CSS lengths with units, applied to the outer page table in buildDocument.
     * Both constructor branches replace all four of these defaults from the chosen style, so the
     * literals here are only visible while the constructor is still running.
     */
    public String paddingLeft = "19mm";
    public String paddingRight = "19mm";
    public String paddingTop = "10mm";
    public String paddingBottom = "19mm";
    /**
     * Font sizes as strings ending in pt. bigFontSize is two points above the text size and
     * smallFontSize one to three points below it, and both are derived in the constructor from the
     * same style entry as textFontSize.
     */
    public String bigFontSize = "14.0pt";
    public String fontFamily = "Serif";
    public String textFontSize = "13pt";
    public String headerFontSize = "40pt";
    public String smallFontSize = "12pt";
    /**
     * Height of the signature row in buildTotals, written into a style attribute; the constructor
     * replaces this default with the style's value followed by mm.
     */
    public String signatureHeight = "25mm;";
    public String accentColor = ""; // header background / accent
    /**
     * Colour of the rules between header blocks, of the delivery and item table borders and of the
     * contact separator. It is grey unless style 0 or 2 sets its own colour.
     */
    public String borderColor = "";
    /**
     * Background of the total amount cell. Only styles 0 and 2 set it, and only those two styles
     * take the buildTotals branch that reads it.
     */
    public String totalBackgroundColor = "";
    public final int styleNumber;
    /**
     * True only when sum_format is exactly the space-grouped comma form. It switches amounts to
     * non-breaking-space grouping with a decimal comma, and it switches item quantities to a
     * decimal comma.
     */
    public final boolean commaDecimal;
    /**
     * Where the currency symbol goes in formatted amounts. The constructor assigns only 1, which
     * prefixes the symbol, or 4, which leaves it out.
     */
    public final int symbolPlacement;
    /**
     * Number of item lines, from 1 to 10, recomputed at the start of each buildDocument call from
     * the add_itemN switches.
     */
    public int itemCount = 1;
    /**
     * Running figures from the last build. buildDocument sums subtotal from the item lines, and
     * buildTotals then sets taxAmount and totalAmount from it, so calling buildTotals on its own
     * uses whatever subtotal the previous build left, or 0.0 on a new builder.
     */
    public double subtotal = 0.0;
    public double taxAmount = 0.0;
    public double totalAmount = 0.0;

    /**
     * Reads the settings that stay fixed for this builder's life, and the order of the steps
     * matters. styleNumber must be known before the colours are chosen and before
     * templateData.styles is indexed, and the currency is resolved last. A non-numeric styleNumber
     * text makes Integer.parseInt throw NumberFormatException, and a number outside the styles
     * array makes the style reads throw ArrayIndexOutOfBoundsException.
     */
    public InvoiceHtmlBuilder(int layoutVariant) {
        InvoiceHtmlBuilder.layoutVariant = layoutVariant;
        variant = layoutVariant;
        settings = AppState.getStore();

        // An empty stored value falls back to style 1, and a stored "2" gives style 2. The value
        // selects the CSS block, the header layout, the item header and the totals look, so it
        // drives most of the page.
        String styleStr = AppState.getStore().getTextValue("styleNumber");
        if (!styleStr.isEmpty()) {
            styleNumber = Integer.parseInt(styleStr);
        } else {
            styleNumber = 1;
        }

        String rawFormat = settings.lookup("sum_format");
        commaDecimal = rawFormat.equals("9 999 999,99");

        // Only the exact hide text gives placement 4, so no symbol is added to amounts. Every
        // other value, including an empty one, gives placement 1, and the symbol is then prefixed.
        String symbolFormat = settings.lookup("symbol_location");
        if (symbolFormat.equals("Hide the currency symbol")) {
            symbolPlacement = 4;
        } else {
            symbolPlacement = 1;
        }

        // These are the defaults for style 1 and for any style other than 0 and 2. Those two
        // styles replace the accent and border colours and also set a background for the total
        // cell.
        accentColor = "#E0E0E1";
        borderColor = "grey";
        if (styleNumber == 0) {
            accentColor = "#953249";
            borderColor = "#F797AD";
            totalBackgroundColor = "#F2D4DB";
        } else if (styleNumber == 2) {
            accentColor = "#6A78D1";
            borderColor = "#9EABFC";
            totalBackgroundColor = "#CCD3FF";
        }
        // Variant 1 takes the style's Print fields and any other variant takes the plain fields.
        // Both branches derive the same set of strings in the same way, and the existing notes on
        // big and small sizes apply to both.
        if (layoutVariant == 1) {
            fontFamily = settings.templateData.styles[styleNumber].fontName;
            textFontSize = settings.templateData.styles[styleNumber].fontSizePrint + "pt";
            headerFontSize = settings.templateData.styles[styleNumber].titleFontSizePrint + "pt";
            // The float addition runs before the string concatenation because + groups left to
            // right. A font size of 12 therefore yields 14 points, not "12" followed by "2.0".
            bigFontSize = settings.templateData.styles[styleNumber].fontSizePrint + 2.0F + "pt";
            // Small text shrinks more as the font size grows. Up to 14 it is 1 point smaller,
            // above 14 up to 18 it is 2 points smaller, and above 18 it is 3 points smaller; a
            // size of 16 gives 14.
            int decrement = 1;
            if (settings.templateData.styles[styleNumber].fontSizePrint > 18.0F)
                decrement = 3;
            else if (settings.templateData.styles[styleNumber].fontSizePrint > 14.0F)
                decrement = 2;
            smallFontSize = (settings.templateData.styles[styleNumber].fontSizePrint - decrement) + "pt";
            paddingLeft = settings.templateData.styles[styleNumber].leftMarginPrint + "mm";
            paddingRight = settings.templateData.styles[styleNumber].rightMarginPrint + "mm";
            paddingTop = settings.templateData.styles[styleNumber].topMarginPrint + "mm";
            paddingBottom = settings.templateData.styles[styleNumber].bottomMarginPrint + "mm";
            // The signature height set here sizes the signature row in buildTotals. The signature
            // image itself is sized separately in buildImageCell, from the style at
            // AppState.displayMode.
            signatureHeight = settings.templateData.styles[styleNumber].signatureHeightPrint + "mm";
        } else {
            // Screen and preview branch, with the same derivations from the non-print fields. A
            // fontSize of 20 gives a big size of 22 and a small size of 17, because 20 is above 18
            // and the decrement is 3.
            fontFamily = settings.templateData.styles[styleNumber].fontName;
            textFontSize = settings.templateData.styles[styleNumber].fontSize + "pt";
            headerFontSize = settings.templateData.styles[styleNumber].titleFontSize + "pt";
            bigFontSize = settings.templateData.styles[styleNumber].fontSize + 2.0F + "pt";
            int decrement = 1;
            if (settings.templateData.styles[styleNumber].fontSize > 18.0F)
                decrement = 3;
            else if (settings.templateData.styles[styleNumber].fontSize > 14.0F)
                decrement = 2;
            smallFontSize = (settings.templateData.styles[styleNumber].fontSize - decrement) + "pt";
            paddingLeft = settings.templateData.styles[styleNumber].leftMargin + "mm";
            paddingRight = settings.templateData.styles[styleNumber].rightMargin + "mm";
            paddingTop = settings.templateData.styles[styleNumber].topMargin + "mm";
            paddingBottom = settings.templateData.styles[styleNumber].bottomMargin + "mm";
            signatureHeight = settings.templateData.styles[styleNumber].signatureHeight + "mm";
        }
        // Resolves the currency text from the store into a name, a code and a symbol written back
        // onto settings. Any text the cases do not match falls to the default branch, which gives
        // USD with the dollar sign.
        String currencyType = settings.lookup("currency");
        settings.currencyName = currencyType;
        switch (currencyType) {
            case "United Kingdom Pounds":
                settings.currencyCode = "GBP";
                settings.currencySymbol = "\u00A3";
                break;
            case "Canadian Dollars":
                settings.currencyCode = "CAD";
                settings.currencySymbol = "$";
                break;
            case "Euro":
                settings.currencyCode = "EUR";
                settings.currencySymbol = "\u20ac";
                break;
            // Other takes both the symbol and the code from the user's own fields, so either one
            // may be empty. An empty code later drops the bracketed code after Total in
            // buildTotals.
            case "Other":
                settings.currencySymbol = settings.lookup("other_currency");
                settings.currencyCode = settings.lookup("other_currency_abbr");
                if (settings.currencyName.isEmpty()) {
                    settings.currencyName = "_______________";
                }
                break;
            case "Australian Dollars":
                settings.currencyCode = "AUD";
                settings.currencySymbol = "$";
                break;
            default:
                settings.currencyCode = "USD";
                settings.currencySymbol = "$";
                break;
        }
    }

    /**
     * Returns a one-cell table of fixed height that puts vertical space between blocks. The 1pt
     * font keeps the cell's text line small, so the millimetre height governs the row;
     * spacerRow(10) asks for a 10mm row.
     */
    public static String spacerRow(int heightMm) {
        return "<table cellspacing='0' cellpadding='0'><tr style='height:" + heightMm
                + "mm;'><td style='font-size:1pt;'>&nbsp;</td></tr></table>";
    }

    /**
     * Assembles the page in a fixed order: head with fonts and style rules, body with the padded
     * page table, the header blocks for the style, the delivery table, the item table, then
     * buildTotals and buildFooter. The returned markup is complete only because buildFooter closes
     * the cell, tables, body and html that this method leaves open.
     */
    public final String buildDocument() {
        layoutVariant = variant;
        // The first item always counts. Items 2 to 10 are added while their add_itemN switch reads
        // exactly "on", and the first switch that is not on ends the count. With add_item2 and
        // add_item3 on and add_item4 off, itemCount is 3 even if add_item5 is on.
        itemCount = 1;
        for (int i = 2; i < 11; ++i) {
            if (!settings.lookup("add_item" + i).equals("on")) {
                break;
            }
            itemCount = i;
        }
        // Blank image used as the page background. Variant 0 stretches it over the fixed-size page
        // table and variant 1 stretches it over the body.
        String emptyImage = "file://" + AppState.getFilesDirPath() + "/empty.png";
        StringBuilder document = new StringBuilder();
        document.append("<html>");
        document.append("<head>");
        // Three faces are loaded from the app's files directory under the style's font name, as
        // the plain, -Bold and -SemiBold files. They are exposed as regularFont, boldFont and
        // semiFont, and every class below names one of these families rather than a font file.
        document.append("<style> @font-face { font-family:regularFont; src: url('file://")
                .append(AppState.getFilesDirPath()).append("/").append(fontFamily).append(".ttf');} ");
        document.append("@font-face { font-family:boldFont; src: url('file://")
                .append(AppState.getFilesDirPath()).append("/").append(fontFamily).append("-Bold.ttf');} ");
        document.append("@font-face { font-family:semiFont; src: url('file://")
                .append(AppState.getFilesDirPath()).append("/").append(fontFamily).append("-SemiBold.ttf');} ");
        // Only variant 1 sets an @page size, chosen by the style's paperSize: 1 is Letter, 2 is
        // 203 by 267 mm, 3 is Legal, and anything else is A4. Margins are zero because the page
        // table carries its own padding.
        if (layoutVariant == 1) {
            if (settings.templateData.styles[styleNumber].paperSize == 1)
                document.append(" @media print { @page { size: Letter portrait; margin: 0mm 0mm 0mm 0mm; } }\n ");
            else if (settings.templateData.styles[styleNumber].paperSize == 2)
                document.append(" @media print { @page { size: 203mm 267mm; margin: 0mm 0mm 0mm 0mm; } }\n ");
            else if (settings.templateData.styles[styleNumber].paperSize == 3)
                document.append(" @media print { @page { size: Legal portrait; margin: 0mm 0mm 0mm 0mm; } }\n ");
            else
                document.append(" @media print { @page { size: A4 portrait; margin: 0mm 0mm 0mm 0mm; } }\n ");
        }
        // Shared classes for every style: prime is regular text, primebig is enlarged text, fat is
        // bold text, and cell0x5 is the style 0 header cell with 5mm padding on three sides.
        document.append(".prime { font-family:regularFont; font-size:")
                .append(textFontSize).append(";} ");
        document.append(".primebig { font-family:regularFont; font-size:")
                .append(bigFontSize).append(";} ");
        document.append(".fat { font-family:boldFont; font-size:")
                .append(textFontSize).append(";} ");
        document.append(".cell0x5 { vertical-align:top; padding: 5mm 5mm 5mm 0mm; } ");
        // The document name class uses the bold face at headerFontSize, so its size follows the
        // style's title font size.
        document.append(".prime.documentName {" + "  font-family:boldFont;" + " font-size: "
                + headerFontSize + ";" + " valign:top; " + " text-transform:_uppercase;} ");

        // Each style gets its own version of the same class names, such as thankYou, smallText,
        // tableText and captionColumn. The markup below can therefore use the same classes for
        // every style; only the sizes come from the constructor, and all other properties are
        // fixed per style.
        if (styleNumber == 0) {
            document.append(
                    "        .prime.thankYou {             font-size:20pt;             text-align:right;             vertical-align:bottom;             border-right:0px solid black;         }         .prime.smallText {\n"
                            + "            font-size:")
                    .append(smallFontSize)
                    .append(";\n"
                            + "        }\n" + "        .prime.smallBoldText {\n" + "            font-size:")
                    .append(smallFontSize)
                    .append(";\n" + "            font-family: boldFont;\n" + "        }\n"
                            + "        .prime.bigBoldText {\n" + "            font-size:")
                    .append(bigFontSize).append(";\n" + "            font-family: boldFont;\n" + "        }\n"
                            + "        .prime.captionBlock {\n" + "            font-family: boldFont;\n"
                            + "        }\n" + "        .prime.tableText {\n" + "            font-size:")
                    .append(textFontSize).append(";\n" + "            border-top: 0px solid darkgrey;\n"
                            + "        }\n" + "        .prime.rightTableText {\n" + "            font-size:")
                    .append(textFontSize)
                    .append(";\n"
                            + "            text-align:right;\n"
                            + "            border-top: 0px solid darkgrey;\n"
                            + "        }\n"
                            + "        .prime.boldTableText {\n"
                            + "            font-size:")
                    .append(textFontSize)
                    .append(";\n            font-family: boldFont;\n" + "        }\n"
                            + "        .prime.rightBoldTableText {\n" + "            font-size:")
                    .append(textFontSize).append(";\n" + "            text-align:right;\n"
                            + "            font-family: boldFont;\n" + "        }\n"
                            + "        .prime.captionColumn {\n" + "            font-size:")
                    .append(textFontSize).append(";\n" + "            font-family: boldFont;\n"
                            + "            border-top: 0px solid black;\n"
                            + "            border-bottom: 2px solid black;\n" + "        }\n"
                            + "        .prime.rightCaptionColumn {\n" + "            font-size:")
                    .append(textFontSize).append(";\n" + "            font-family: boldFont;\n"
                            + "            text-align:right;\n"
                            + "            border-top: 0px solid black;\n"
                            + "            border-bottom: 2px solid black;\n" + "        }\n"
                            + "        .inverse {             text-align: center;\n"
                            + "            background-color:grey;\n" + "            color: white;\n"
                            + "            text-transform: uppercase;             font-family: boldFont;\n"
                            + "        }"
                            + "        .bgtable0 {\n"
                            + "            background: url(\"green_grey.png\") repeat-x;\n"
                            + "            background-position: -25px -33px;\n"
                            + "            background-size: 178% 128%;\n" + "        }\n\n"
                            + "        .bgtable {\n"
                            + "            background: url(\"bg/cherry.png\") repeat-x;\n"
                            + "            background-position: -1px -1px;\n"
                            + "            background-size: 101% 101%;\n"
                            + "        }\n");
        } else {
            // Style 2 rules, which also define .brd and .grey classes and a green-grey table
            // background.
            if (styleNumber == 2) {
                document.append(
                        ".prime.thankYou { font-size: 20pt; font-family: boldFont;\n" + "text-align:right; vertical-align:bottom; border-right:0px solid black; } .prime.smallText { font-size:")
                        .append(smallFontSize).append("; } .prime.smallBoldText { font-size:")
                        .append(smallFontSize).append("; font-family: boldFont;\n" + "}"
                                + "         .prime.bigBoldText {\n" + "            font-size:")
                        .append(bigFontSize).append(";\n" + "            font-family: boldFont;\n"
                                + "        }\n"
                                + ".prime.captionBlock {\n"
                                + "            font-family: boldFont;\n"
                                + "}\n"
                                + ".prime.tableText {\n"
                                + "font-size:")
                        .append(textFontSize)
                        .append(";\n" + "}\n" + ".prime.rightTableText {\n" + "font-size:")
                        .append(textFontSize).append(";\n" + "text-align:right;\n" + "}\n"
                                + ".prime.boldTableText {\n" + "font-size:")
                        .append(textFontSize)
                        .append(";\n"
                                + "font-family: boldFont;\n"
                                + "}\n"
                                + ".prime.rightBoldTableText {\n"
                                + "font-size:")
                        .append(textFontSize)
                        .append(";\n"
                                + "font-family: boldFont;\n"
                                + "text-align:right;\n"
                                + "}\n"
                                + ".prime.captionColumn {\n"
                                + "font-size:")
                        .append(textFontSize)
                        .append(";\n"
                                + "font-family: boldFont;\n"
                                + "border-top: 1px solid black;\n"
                                + "border-bottom: 1px solid black;\n"
                                + "}\n"
                                + ".prime.rightCaptionColumn {\n"
                                + "font-size:")
                        .append(textFontSize)
                        .append(";\n"
                                + "font-family: boldFont;\n"
                                + "text-align:right;\n"
                                + "border-top: 1px solid black;\n"
                                + "border-bottom: 1px solid black;\n"
                                + "}\n"
                                + ".brd {\n"
                                + "border: 1px solid grey;\n"
                                + "text-align: center;\n"
                                + "}\n"
                                + ".inverse {\n"
                                + "text-align: center;\n"
                                + "background-color:grey;\n"
                                + "color: white;\n"
                                + "font-family: boldFont;\n"
                                + "}\n"
                                + ".grey {\n"
                                + "background-color: lightgrey;\n"
                                + "}\n"
                                + ".bgtable {\n"
                                + "background: url(\"bg/green_grey.png\") repeat-x;\n"
                                + "background-position: -1px -1px;\n"
                                + "background-size: 101% 101%;\n"
                                + "} ");
            } else {
                // Style 1 and every style number other than 0 and 2 share this block of rules.
                document.append(
                        "        .prime.thankYou {\n" + "            font-size:20pt;\n"
                                + "            font-family: boldFont;\n"
                                + "            text-align:right;\n"
                                + "            vertical-align:bottom;\n"
                                + "            border-right:0px solid black;\n" + "        }\n"
                                + "        .prime.smallText {\n" + "            font-size:")
                        .append(smallFontSize)
                        .append(";\n"
                                + "            font-weight: 400;\n"
                                + "        }\n"
                                + "        .prime.smallBoldText {\n"
                                + "            font-size:")
                        .append(smallFontSize)
                        .append(";\n"
                                + "            font-family: boldFont;\n"
                                + "        }\n"
                                + "        .prime.bigBoldText {\n"
                                + "            font-size:")
                        .append(bigFontSize).append(";\n" + "            font-family: boldFont;\n"
                                + "        }\n"
                                + "        .prime.captionBlock {\n"
                                + "            font-family: boldFont;"
                                + "            font-family: boldFont;\n"
                                + "        }\n"
                                + "        .prime.tableText {\n"
                                + "            font-size:")
                        .append(textFontSize)
                        .append(";\n"
                                + "        }\n"
                                + "        .prime.rightTableText {\n"
                                + "            font-size:")
                        .append(textFontSize)
                        .append(";\n"
                                + "            text-align:right;\n"
                                + "        }\n"
                                + "        .prime.boldTableText {\n"
                                + "            font-size:")
                        .append(textFontSize)
                        .append(";\n"
                                + "            font-family: boldFont;\n"
                                + "        }\n"
                                + "        .prime.rightBoldTableText {\n"
                                + "            font-size:")
                        .append(textFontSize)
                        .append(";\n"
                                + "            font-family: boldFont;\n"
                                + "            text-align:right;\n"
                                + "        }\n"
                                + "        .prime.captionColumn {\n"
                                + "            font-size:")
                        .append(textFontSize)
                        .append(";\n"
                                + "            font-family: boldFont;\n"
                                + "            border-top: 1px solid black;\n"
                                + "            border-bottom: 1px solid black;\n"
                                + "        }\n"
                                + "        .prime.rightCaptionColumn {\n"
                                + "            font-size:")
                        .append(textFontSize)
                        .append(";\n"
                                + "            font-family: boldFont;\n"
                                + "            text-align:right;\n"
                                + "            border-top: 1px solid black;\n"
                                + "            border-bottom: 1px solid black;\n"
                                + "        }\n"
                                + "\n"
                                + "        .bgtable {\n"
                                + "            !background: url(\"bg/blue_angle.png\") repeat-x;\n"
                                + "            background: url(\"bg/blue_black_800.jpg\") repeat-x;\n"
                                + "            background-position: -1px -0px;\n"
                                + "            background-size: 103% 101%;\n" + "        }\n");
            }
        }
        document.append("</style>");
        document.append("</head>");
        // The body and the opening page table differ by variant. Variant 0 draws a grey surround
        // and a fixed 210 by 297 mm table for the preview, and other variants draw a table at full
        // width and height. Both leave the table's style attribute open so the padding can be
        // appended next.
        String background;
        if (layoutVariant == 0) {
            background = document.toString() + "<body style='background-color:grey;margin-left:10px;margin-right:10px;'><table style='background: url(" + emptyImage + ") no-repeat;" +
                    "table-layout: fixed;" +
                    "background-position: 0px 0px;" +
                    "background-size: 99% 100%;" +
                    "height:297.0mm;width:210.0mm";
        } else {
            background = document.toString() + "<body style='background: url(" + emptyImage + ") repeat-x;background-position: 0px 0px; " +
                    "background-size: 100% 100%;'><table border='0' style='table-layout: fixed;width:100%;height:100%;";
        }
        // The builder restarts from the finished head plus the body opening, and the remaining
        // markup is appended to it.
        document = new StringBuilder(background);

        // The leading semicolon ends the last open declaration. The style's page padding is then
        // added, the attribute and tag are closed, and a single top-aligned cell receives all the
        // content until buildFooter opens the bottom row.
        document.append(";").append("padding-left:").append(paddingLeft).append(";")
                .append("padding-right:").append(paddingRight).append(";").append("padding-top:")
                .append(paddingTop).append(";").append("padding-bottom:").append(paddingBottom).append(";'>")
                .append("<tr><td style='vertical-align:top;'>");

        // hasLogo is false only when the cell text is exactly "&nbsp;", the value buildImageCell
        // yields when no logo state matches.
        String imageCell = buildImageCell(0);
        boolean hasLogo = !imageCell.equals("&nbsp;");
        // Without a logo, a following cell gets colspan 2 to take the freed width. Only the style
        // 0 header uses this attribute.
        String colspanAttr = hasLogo ? "" : "colspan='2'";
        // The ship-to block appears only when add_ship is exactly "on". Otherwise the vendor cell
        // widens, with colspan 2, to take its place.
        boolean hasShipTo = settings.lookup("add_ship").equals("on");
        String docName = getDocumentName();
        String borderCol = borderColor;

        StringBuilder html = new StringBuilder();

        // Style 0 header: the logo, or a blank, spans two rows on the left, with the document name
        // on the right. The from block and the order info follow, then a row of vendor, optional
        // ship-to and payment methods separated by dashed rules. Payment methods appear in the
        // header only in this style; buildTotals adds them for the other styles.
        if (styleNumber == 0) {
            html.append("<table width='100%' cellpadding='0' cellspacing='0'><tr>");
            if (hasLogo) {
                html.append("<td rowspan='2' style='width:33%;text-align:center;vertical-align:middle;padding-right:5mm;padding-bottom:5mm;'>")
                        .append(imageCell).append("</td>");
            } else {
                // Without a logo the left column keeps its width with a non-breaking space, so the
                // name and the blocks stay in the same columns.
                html.append("<td rowspan='2' style='width:33%;text-align:center;vertical-align:middle;padding-right:5mm;padding-bottom:5mm;'>&#160;</td>");
            }
            html.append("<td colspan='2' class='prime documentName' style='line-height:1.0;vertical-align:top;padding-right:0mm;'>")
                    .append(docName).append("</td>")
                    .append("</tr>").append("<tr>");
            html.append("<td class='prime cell0x5' style='width:33%'>").append(buildFromBlock()).append("</td>");
            html.append("<td ").append(colspanAttr).append(" class='cell0x5' style='width:34%'>")
                    .append(buildOrderInfo()).append("</td>");
            html.append("</tr>").append("<tr>");
            // With ship-to, vendor and ship-to each take one column; without it, the vendor cell
            // spans both columns.
            if (hasShipTo) {
                html.append("<td class='prime cell0x5' style='vertical-align:top;width:35%;border-top:1px dashed " + borderCol + "; border-bottom:0px solid grey;'>")
                        .append(buildVendorBlock()).append("</td>");
                html.append("<td class='prime cell0x5' style='width:35%;border-top:1px dashed ").append(borderCol).append("; border-bottom:0px solid ").append(borderCol).append(";'>")
                        .append(buildShipToBlock()).append("</td>");
            } else {
                html.append("<td colspan='2' class='prime cell0x5' style='vertical-align:top;width:35%;border-top:1px dashed " + borderCol + "; border-bottom:0px solid grey;'>")
                        .append(buildVendorBlock()).append("</td>");
            }
            html.append("<td class='prime cell0x5' style='width:30%;border-top:1px dashed ").append(borderCol).append("; border-bottom:0px solid  ").append(borderCol).append(";'>")
                    .append(buildPaymentMethods()).append("</td>");
            html.append("</tr>").append("</table>");
        } else if (styleNumber == 1) {
            html.append("<table width='100%' cellspacing='0'><tr>")
                    .append("<td colspan='2' class='prime documentName' style='vertical-align:top;'>");
            // In variant 0 the name passes through AppState.wrapWithPanelLink with id 0, the same
            // id that buildOrderInfo uses.
            if (layoutVariant == 0) {
                html.append(AppState.wrapWithPanelLink(0, docName));
            } else {
                html.append(docName);
            }
            html.append("</td>");

            html.append("<td rowspan='2' colspan='2' style='padding-bottom:2mm; text-align:center;vertical-align:middle;'>")
                    .append(imageCell).append("</td>");
            html.append("</tr>").append("<tr>");
            html.append("<td colspan='2' class='prime' style='padding-bottom:3mm;'>").append(buildFromBlock()).append("</td>");
            html.append("</tr>");
            if (hasShipTo) {
                html.append("<tr><td class='prime' style='vertical-align:top;padding-top:3mm;border-top:1px solid grey;width:35%;'>")
                        .append(buildVendorBlock()).append("</td>");
                html.append("<td class='prime'  style='vertical-align:top;padding-top:3mm;border-top:1px solid grey;width:35%;'>")
                        .append(buildShipToBlock()).append("</td>");
            } else {
                html.append("<td colspan='2' class='prime' style='vertical-align:top;width:70%;border-top:1px solid grey; '>")
                        .append(buildVendorBlock()).append("</td>");
            }
            html.append("<td style='vertical-align:top;padding-top:3mm;border-top:1px solid grey;width:30%;'>")
                    .append(buildOrderInfo()).append("</td>");
            html.append("</tr>").append("</table>");
        } else if (styleNumber == 2) {
            html.append("<table width='100%' cellspacing='0'><tr>")
                    .append("<td rowspan='2' width='33%' style='text-align:middle;border:0px solid grey;padding-bottom:3mm;'>")
                    .append(buildImageCell(0)).append("</td>");

            html.append("<td colspan='2' class='prime documentName' style='vertical-align:top;'>");
            if (layoutVariant == 0) {
                html.append(AppState.wrapWithPanelLink(0, docName));
            } else {
                html.append(docName);
            }
            html.append("</span></td>");
            html.append("</tr>")
                    .append("<tr><td style='vertical-align:top;padding-top:0mm;padding-bottom:4mm;'>")
                    .append(buildOrderInfo()).append("</td>");
            html.append("<td width='33%'>&#160;</td></tr>");
            html.append("<tr><td class='prime' style='vertical-align:top;padding-top:3mm;border-top:1px solid ").append(borderCol)
                    .append(";width:33%;'>").append(buildFromBlock()).append("</td>");
            if (hasShipTo) {
                html.append("<td class='prime' style='vertical-align:top;padding-top:3mm;border-top:1px solid ").append(borderCol)
                        .append(";width:33%;'>").append(buildVendorBlock()).append("</td>");
                html.append("<td class='prime' style='vertical-align:top;padding-top:3mm;border-top:1px solid ").append(borderCol)
                        .append(";width:33%;'>").append(buildShipToBlock()).append("</td>");
            } else {
                html.append("<td colspan='2' class='prime' style='vertical-align:top;padding-top:3mm;border-top:1px solid ").append(borderCol)
                        .append(";width:33%;'>").append(buildVendorBlock()).append("</td>");
            }
            html.append("</tr>").append("</table>");
            html.append(spacerRow(5));
        } else { // other styles
            html.append("<table width='100%' cellcpacing='0'><tr>")
                    .append("<td colspan='2' class='prime documentName' style='vertical-align:top;'>");
            if (layoutVariant == 0) {
                html.append(AppState.wrapWithPanelLink(0, docName));
            } else {
                html.append(docName);
            }
            html.append("</td>");

            html.append("<td rowspan='2' colspan='2' style='text-align:right;vertical-align:middle;'>")
                    .append(imageCell).append("</td>");
            html.append("</tr>")
                    .append("<tr><td colspan='2' class='prime' style='padding-bottom:5mm;'>")
                    .append(buildFromBlock()).append("</td></tr>");
            if (hasShipTo) {
                html.append("<tr><td class='prime' style='vertical-align:top;padding-top:3mm;border-top:1px solid ").append(borderCol)
                        .append(";width:35%;'>").append(buildVendorBlock()).append("</td>");
                html.append("<td class='prime'  style='vertical-align:top;padding-top:3mm;border-top:1px solid ").append(borderCol)
                        .append(";width:35%;'>").append(buildShipToBlock()).append("</td>");
            } else {
                html.append("<td colspan='2' class='prime ' style='vertical-align:top;width:70%;border-top:1px solid ").append(borderCol).append(";'>")
                        .append(buildVendorBlock()).append("</td>");
            }
            html.append("<td style='vertical-align:top;padding-top:3mm;border-top:1px solid ").append(borderCol)
                    .append(";width:30%;'>").append(buildOrderInfo()).append("</td>");
            html.append("</tr>").append("</table>");
        }
        // The header table joins the page, followed by a 2mm gap before the delivery table.
        document.append(html);
        document.append(spacerRow(2));

        // In variant 0 the header cells of the delivery table use the small font size; other
        // variants keep the size of the fat class.
        String delimiter;
        if (layoutVariant == 0) {
            delimiter = " font-size:" + smallFontSize + "; ";
        } else {
            delimiter = "";
        }

        StringBuilder tableHtml = new StringBuilder();
        // Four cell styles are built from the accent and border colours. Style 1 is for header
        // cells with left and top borders, and style 2 adds a right border for the last header.
        // Style 3 is for value cells with bottom, left and top borders, and style 4 adds the right
        // border. Each cell draws only its left edge, except the last, so inner lines are not
        // doubled.
        tableHtml.append("style='").append(delimiter).append("background-color:").append(accentColor)
                .append(";padding-top:3mm;padding-bottom:3mm;border-left:1px ").append(borderCol)
                .append(" solid;border-top:1px ").append(borderCol).append(" solid;text-align:center;'");
        String headStyle1 = tableHtml.toString();
        tableHtml = new StringBuilder();
        tableHtml.append("style='").append(delimiter).append("background-color:").append(accentColor)
                .append(";padding-top:3mm;padding-bottom:3mm;border-left:1px ").append(borderCol)
                .append(" solid;border-top:1px ").append(borderCol)
                .append(" solid;border-right:1px ").append(borderCol)
                .append(" solid;text-align:center;'");
        String headStyle2 = tableHtml.toString();

        tableHtml = new StringBuilder();
        tableHtml.append("style='padding:3mm;border-bottom:1px ").append(borderCol)
                .append(" solid;border-left:1px ").append(borderCol)
                .append(" solid;border-top:1px ").append(borderCol)
                .append(" solid;text-align:center;'");
        String headStyle3 = tableHtml.toString();

        tableHtml = new StringBuilder();
        tableHtml.append("style='padding:3mm;border-bottom:1px ").append(borderCol)
                .append(" solid;border-left:1px ").append(borderCol)
                .append(" solid;border-top:1px ").append(borderCol)
                .append(" solid;border-right:1px ").append(borderCol)
                .append(" solid;text-align:center;'");
        String headStyle4 = tableHtml.toString();

        // The delivery date goes through formatFieldValue so it follows the date format setting.
        // Empty shipping texts become a non-breaking space, so their cells never hold empty text.
        String dateValue = formatFieldValue("delivery_date");
        String shipVia = settings.lookup("ship_via").trim();
        if (shipVia.isEmpty()) shipVia = "&#160;";

        String shipMethod = settings.lookup("shipping_method").trim();
        if (shipMethod.isEmpty()) shipMethod = "&#160;";

        String shipTerms = settings.lookup("shipping_terms").trim();
        if (shipTerms.isEmpty()) shipTerms = "&#160;";

        StringBuilder delivery = new StringBuilder();
        delivery.append("<table width=100% cellpadding=0 cellspacing=0 style='margin-top:2mm;'>");
        delivery.append("<tr>");
        delivery.append("<td class='fat inverse' ").append(headStyle1).append(">Delivery Date</td>");
        delivery.append("<td class='fat inverse' ").append(headStyle1).append(">Ship Via</td>");
        delivery.append("<td class='fat inverse' ").append(headStyle1).append(">Shipping Method</td>");
        delivery.append("<td class='fat inverse' ").append(headStyle2).append(">Shipping Terms</td>");
        delivery.append("</tr>");

        delivery.append("<tr>");
        delivery.append("<td class='prime tableText'").append(headStyle3).append(">").append(dateValue).append("</td>");
        delivery.append("<td class='prime rightTableText'").append(headStyle3).append(">").append(shipVia).append("&#160;&#160;</td>");
        delivery.append("<td class='prime rightTableText'").append(headStyle3).append(">").append(shipMethod).append("</td>");
        delivery.append("<td class='prime rightTableText'").append(headStyle4).append(">&#160;&#160;").append(shipTerms).append("</td>");
        delivery.append("</tr></table>");

        String deliveryStr = delivery.toString();

        // In the preview, the delivery table is wrapped with id 5.
        if (layoutVariant == 0) {
            deliveryStr = AppState.wrapWithPanelLink(5, deliveryStr);
        }
        document.append(deliveryStr);
        document.append(spacerRow(2));

        // Five parallel lists indexed by item line; index i of each list describes the same item.
        List<String> descList = new ArrayList<>(itemCount);
        List<Double> unitPricesList = new ArrayList<>(itemCount);
        List<Double> qtyList = new ArrayList<>(itemCount);
        List<Double> amountList = new ArrayList<>(itemCount);
        List<String> unitsList = new ArrayList<>(itemCount);
        // The first item's keys use the plain prefix goods., and later items use goods2. through
        // goods10. A non-empty name is set in semibold on its own line above the inventory number.
        String firstName = settings.lookup("goods".concat(".name"));
        if (!firstName.isEmpty()) {
            firstName = "<span style='font-family:semiFont;'>" + settings.lookup("goods".concat(".name"))
                    + "</span><br>";
            descList.add(0, firstName + settings.lookup("goods".concat(".inv_no")));
        } else {
            descList.add(0, firstName + settings.lookup("goods".concat(".inv_no")));
        }
        // getValue supplies the price and quantity as doubles. The line amount is their plain
        // product, with no rounding, and subtotal is the unrounded sum of these amounts.
        unitPricesList.add(0, settings.getValue("goods".concat(".price")));
        qtyList.add(0, settings.getValue("goods".concat(".qty")));
        unitsList.add(0, settings.lookup("goods".concat(".measure")));
        // For example, a quantity of 3 at 19.99 gives a line amount of about 59.97, and this first
        // amount also starts subtotal.
        double lineAmount = qtyList.get(0) * unitPricesList.get(0);
        amountList.add(0, lineAmount);
        subtotal = lineAmount;
        // i is the list index and i + 1 the item number in the keys. Unlike the first item, the
        // measure text is trimmed here.
        for (int i = 1; i < itemCount; ++i) {
            String name = settings.lookup("goods" + (i + 1) + ".name");
            if (!name.isEmpty()) {
                name = "<span style='font-family:semiFont;'>" + name + "</span><br>";
            }
            descList.add(i, name + settings.lookup("goods" + (i + 1) + ".inv_no"));
            unitPricesList.add(i, settings.getValue("goods" + (i + 1) + ".price"));
            qtyList.add(i, settings.getValue("goods" + (i + 1) + ".qty"));
            unitsList.add(i, settings.lookup("goods" + (i + 1) + ".measure").trim());
            lineAmount = qtyList.get(i) * unitPricesList.get(i);
            amountList.add(i, lineAmount);
            subtotal += lineAmount;
        }


        // The item table header depends on the style. Style 0 and styles other than 1 and 3 use
        // the accent colour with the inverse class, while styles 1 and 3 use a fixed grey bar with
        // grey rules. QTY spans two columns because the quantity and its unit sit in separate
        // cells.
        String tableTag;
        if (styleNumber == 0) {
            tableTag = "<table width=100% cellpadding=0 cellspacing=0 style='margin-top:2mm;'>" +
                    "<tr>" +
                    "<td class='fat inverse' style='background-color:" + accentColor + "; padding-top:3mm;padding-bottom:3mm;'>Description</td>" +
                    "<td class='fat inverse' style='background-color:" + accentColor + "; padding-top:3mm;padding-bottom:3mm;'>Unit Price</td>" +
                    "<td colspan='2' class='fat inverse' style='background-color:" + accentColor + "; padding-top:2mm;padding-bottom:3mm;'>QTY</td>" +
                    "<td class='fat inverse' style='background-color:" + accentColor + "; padding-top:3mm;padding-bottom:3mm;'>Amount</td>" +
                    "</tr>";
        } else if (styleNumber == 1 || styleNumber == 3) {
            tableTag = "<table width=100% cellpadding=0 cellspacing=0 style='margin-top:4mm;'>" +
                    "<tr>" +
                    "<td class='fat' style='background:#E0E0E1;padding-top:2mm;padding-bottom:2mm;border-top:1px solid grey;border-bottom:1px solid grey;'>&#160;Description</td>" +
                    "<td class='fat' style='background:#E0E0E1;padding-top:2mm;padding-bottom:2mm;border-top:1px solid grey;border-bottom:1px solid grey;text-align:center;'>Unit Price</td>" +
                    "<td colspan='2' class='fat' style='background:#E0E0E1;padding-top:2mm;padding-bottom:2mm;border-top:1px solid grey;border-bottom:1px solid grey;text-align:center;'>QTY</td>" +
                    "<td class='fat' style='background:#E0E0E1;padding-top:2mm;padding-bottom:2mm;border-top:1px solid grey;border-bottom:1px solid grey;text-align:center;'>Amount</td>" +
                    "</tr>";
        } else {
            tableTag = "<table width=100% cellpadding=0 cellspacing=0 style='margin-top:3mm;'>" +
                    "<tr>" +
                    "<td class='fat inverse' style='background-color:" + accentColor + "; padding-top:3mm;padding-bottom:3mm;'>Description</td>" +
                    "<td class='fat inverse' style='background-color:" + accentColor + "; padding-top:3mm;padding-bottom:3mm;'>Unit Price</td>" +
                    "<td colspan='2' class='fat inverse' style='background-color:" + accentColor + "; padding-top:3mm;padding-bottom:3mm;'>QTY</td>" +
                    "<td class='fat inverse' style='background-color:" + accentColor + "; padding-top:3mm;padding-bottom:3mm;'>Amount</td>" +
                    "</tr>";
        }

        // Each row is appended to tableTag itself, so after the loop it holds the header followed
        // by every row in item order.
        for (int i = 0; i < itemCount; ++i) {
            String rowStyle;
            // Only the last row gets a bottom rule in the border colour, which closes the item
            // table visually.
            if (i == itemCount - 1) {
                rowStyle = " style='padding-top:2mm;padding-bottom:2mm;border-bottom:1px solid " + borderCol + ";'";
            } else {
                rowStyle = "style='padding-top:2mm;'";
            }
            String price = formatAmount(unitPricesList.get(i));
            // Double.toString writes 2.0 as "2.0", and the pattern removes an optional dot
            // followed by zeros at the end, giving "2". 100.0 gives "100" because the match has to
            // reach the end of the text, and 2.5 stays "2.5".
            String qty = qtyList.get(i).toString();
            if (qty.contains(".")) {
                qty = qty.replaceAll("\\.?0*$", "");
            }
            String amount = formatAmount(amountList.get(i));
            String unitStr = unitsList.get(i);
            // A unit is padded with non-breaking spaces on both sides; an empty unit leaves its
            // cell empty.
            if (!unitStr.isEmpty()) unitStr = "&#160;" + unitStr + "&#160;";
            // Quantities switch to a decimal comma only after the trimming, so 2.5 shows as 2,5.
            // Quantities get no digit grouping, unlike amounts.
            if (commaDecimal) {
                qty = qty.replace('.', ',');
            }
            StringBuilder rowHtml = new StringBuilder();
            rowHtml.append(tableTag);
            rowHtml.append("<tr>");
            rowHtml.append("<td class='prime tableText'").append(rowStyle).append(">").append(descList.get(i)).append("</td>");
            rowHtml.append("<td class='prime rightTableText'").append(rowStyle).append(">").append(price).append("&#160;&#160;</td>");
            rowHtml.append("<td class='prime rightTableText'").append(rowStyle).append(">").append(qty).append("</td>");
            rowHtml.append("<td class='prime tableText' ").append(rowStyle).append(">").append(unitStr).append("</td>");
            rowHtml.append("<td class='prime rightTableText'").append(rowStyle).append(">&#160;&#160;").append(amount).append("</td>");
            rowHtml.append("</tr>");
            tableTag = rowHtml.toString();
        }

        // The item table is closed and, in the preview, wrapped with id 3. The totals block and
        // the footer then follow, and the footer's closing tags end the page.
        tableTag = tableTag + "</table>";
        if (layoutVariant == 0) {
            tableTag = AppState.wrapWithPanelLink(3, tableTag);
        }
        document.append(tableTag);
        document.append(buildTotals()).append(buildFooter());
        return document.toString();
    }

    /**
     * Closes the content cell opened by buildDocument and opens a bottom-aligned row for the
     * messages and the contact line. It then closes both tables, the body and the html, so the
     * result forms a valid page only when appended after buildDocument's opening markup.
     */
    public final String buildFooter() {
        StringBuilder html = new StringBuilder();
        html.append("</td></tr><tr><td style='vertical-align:bottom;'>");
        html.append("<table width='100%' border='0' cellspacing='0' cellpadding='0'><tr>");
        html.append("<td style='vertical-align:bottom;'>");
        // The greeting is trimmed before it is tested and shown. The additional text is tested
        // trimmed but emitted as stored.
        String msgComment = settings.lookup("Greeting_Message").trim();
        boolean hasThanks = !msgComment.isEmpty();
        String msgCommon = settings.lookup("additional_text");
        boolean hasCommon = !msgCommon.trim().isEmpty();
        StringBuilder msgBuilder = new StringBuilder();
        // There are four cases. The greeting alone is centred in the large thankYou class, and the
        // additional text alone is centred in small text. When both are set they sit side by side
        // with a grey rule between them, and when neither is set there is no message table at all.
        if (hasThanks && !hasCommon) {
            msgBuilder.append("<table style='width:100%;' cellspacing='0' cellpadding='0' border='0'>").append("<tr>");
            msgBuilder.append("<td class='prime thankYou' style='vertical-align:top;text-align:center;'>").append(msgComment);
            msgBuilder.append("</td></tr></table>");
        } else if (!hasThanks && hasCommon) {
            msgBuilder.append("<table style='width:100%;' cellspacing='0' cellpadding='0' border='0'>").append("<tr>");
            msgBuilder.append("<td class='prime smallText' style='vertical-align:top;text-align:center;'>").append(msgCommon);
            msgBuilder.append("</td></tr></table>");
        } else if (hasThanks) {
            msgBuilder.append("<table style='width:100%;' cellspacing='0' cellpadding='0' border='0'>").append("<tr>");
            msgBuilder.append("<td class='prime thankYou' style='width:50%;padding-right:30px; vertical-align:bottom;text-align:right;border-right:1px solid grey;'>").append(msgComment).append("</td>");
            msgBuilder.append("<td class='prime smallText' style='vertical-align:bottom;padding-left:30px;text-align:left;'>").append(msgCommon).append("</td>");

            msgBuilder.append("</tr></table>");
        }

        // In the preview a non-empty message block is wrapped with id 5. An empty block stays
        // empty, so no wrapper is added.
        String contacts;
        if (layoutVariant == 0) {
            contacts = msgBuilder.toString();
            if (!contacts.isEmpty()) {
                contacts = AppState.wrapWithPanelLink(5, contacts);
            }
        } else {
            contacts = msgBuilder.toString();
        }
        html.append(contacts);

        // Start of an img tag for the contact icons. Each use appends a file name and then closes
        // the quote and the tag.
        String imgURL = "<img height='30mm' src='file://" + AppState.getFilesDirPath();
        String phoneNumb;
        String workEmail;
        String site;
        // Contact details come from the sender: the person1 fields when type1 is Individual, and
        // the corp1 fields otherwise. All three values are trimmed.
        if (settings.lookup("type1").equals("Individual")) {
            phoneNumb = settings.lookup("person1.phone").trim();
            workEmail = settings.lookup("person1.email").trim();
            site = settings.lookup("person1.website").trim();
        } else {
            phoneNumb = settings.lookup("corp1.phone").trim();
            workEmail = settings.lookup("corp1.email").trim();
            site = settings.lookup("corp1.website").trim();
        }

        String details = "";
        // The contact line is built only when at least one of phone, email or website is set.
        if (!phoneNumb.isEmpty() || !workEmail.isEmpty() || !site.isEmpty()) {
            if (layoutVariant == 0) {
                // Preview only: texts longer than 20 characters get a line break after the
                // fifteenth character. A 24-character email therefore becomes 15 characters, a
                // newline and the remaining 9.
                if (workEmail.length() > 20) {
                    workEmail = workEmail.substring(0, 15) + "\n" + workEmail.substring(15);
                }
                if (site.length() > 20) {
                    site = site.substring(0, 15) + "\n" + site.substring(15);
                }
            }
            // A top border in borderColor above every contact cell draws the separator line.
            String separ = "style='border-top:1px " + borderColor + " solid;'";
            // When all three are present, three icon and text pairs fill the width at 38, 31 and
            // 31 percent.
            if (!phoneNumb.isEmpty() && !workEmail.isEmpty() && !site.isEmpty()) {
                details = "<table cellpading='0' cellspacing='0'" + " width='100%'"
                        + " style='vertical-align:bottom;margin-top:1mm;'>" + "<tr style='height:12mm;'>"
                        + "<td class='prime' width='1%' " + separ + ">" + imgURL + "/phone.png' /></td>"
                        + "<td class='prime smallText' width='38%' " + separ + ">" + "&#160;"
                        + "<span style='vertical-align:top;'>" + "&#160;" + phoneNumb + "</span></td>"
                        + "<td class='prime' width='1%' " + separ + ">" + imgURL + "/email.png' /></td>"
                        + "<td class='prime smallText' width='31%' " + separ + ">" + "&#160;"
                        + "<span style='vertical-align:top;'>" + "&#160;" + workEmail + "</span></td>"
                        + "<td class='prime' width='1%' " + separ + ">" + imgURL + "/planet3.png' /></td>"
                        + "<td class='prime smallText' width='31%' " + separ + ">" + "&#160;"
                        + "<span style='vertical-align:top;'>" + site + "</span></td>";


            } else if (!phoneNumb.isEmpty() && !workEmail.isEmpty() && site.isEmpty()) {
                // When two are present, the pair is centred between blank cells of 30 percent,
                // with a small gap cell between the pairs. The next two branches use the same
                // shape for the other two pairs.
                details = "<table cellpading='0' cellspacing='0'" + " width='100%'"
                        + " style='vertical-align:bottom;margin-top:1mm;'>" + "<tr style='height:12mm;'>"
                        + "<td width='30%' " + separ + ">&nbsp;</td>" + "<td class='prime' width='1%'  "
                        + separ + ">" + imgURL + "/phone.png' /></td>" + "<td class='prime smallText' width='20%'  "
                        + separ + ">" + "&#160;" + "<span style='vertical-align:top;'>&#160;"
                        + phoneNumb + "</span></td>" + "<td width='1%'  " + separ + ">&nbsp;&nbsp;</td>"
                        + "<td class='prime' width='1%'  " + separ + ">" + imgURL + "/email.png' /></td>"
                        + "<td class='prime smallText' width='20%'  " + separ + ">" + "&#160;"
                        + "<span style='vertical-align:top;'>" + "&#160;" + workEmail + "</span></td>"
                        + "<td width='30%'  " + separ + ">&nbsp;</td>";

            } else if (!phoneNumb.isEmpty() && workEmail.isEmpty() && !site.isEmpty()) {
                details = "<table cellpading='0' cellspacing='0'" + " width='100%'"
                        + " style='vertical-align:bottom;margin-top:1mm;'>" + "<tr style='height:12mm;'>"
                        + "<td width='30%'  " + separ + ">&nbsp;</td>" + "<td class='prime' width='1%'  "
                        + separ + ">" + imgURL + "/phone.png' /></td>" + "<td class='prime smallText' width='20%' "
                        + separ + ">" + "&#160;" + "<span style='vertical-align:top;'>&#160;"
                        + phoneNumb + "</span></td>" + "<td width='1%' " + separ + ">&nbsp;&nbsp;</td>"
                        + "<td class='prime' width='1%' " + separ + ">" + imgURL + "/planet3.png' /></td>"
                        + "<td class='prime smallText' width='20%' " + separ + ">" + "&#160;"
                        + "<span style='vertical-align:top;'>" + site + "</span></td>" + "<td width='30%' "
                        + separ + ">&nbsp;</td>";

            } else if (phoneNumb.isEmpty() && !workEmail.isEmpty() && !site.isEmpty()) {
                details = "<table cellpading='0' cellspacing='0'" + " width='100%'"
                        + " style='vertical-align:bottom;margin-top:1mm;'>" + "<tr style='height:12mm;'>"
                        + "<td width='30%' " + separ + ">&nbsp;</td>" + "<td class='prime' width='1%' " + separ
                        + ">" + imgURL + "/email.png' /></td>"
                        + "<td class='prime smallText' width='20%' " + separ + ">" + "&#160;"
                        + "<span style='vertical-align:top;'>&#160;" + workEmail + "</span></td>"
                        + "<td width='1%' " + separ + ">&nbsp;&nbsp;</td>"
                        + "<td class='prime' width='1%' " + separ + ">" + imgURL + "/planet3.png' /></td>"
                        + "<td class='prime smallText' width='20%' " + separ + ">" + "&#160;"
                        + "<span style='vertical-align:top;'>" + site + "</span></td>" + "<td width='30%' "
                        + separ + ">&nbsp;</td>";

            } else if (!phoneNumb.isEmpty() && workEmail.isEmpty() && site.isEmpty()) {
                // When one is present, a single icon and text are centred between blank cells of
                // 40 percent.
                details = "<table cellpading='0' cellspacing='0'" + " width='100%'"
                        + " style='vertical-align:bottom;margin-top:1mm;'>" + "<tr style='height:12mm;'>"
                        + "<td width='40%' " + separ + ">&nbsp;</td>" + "<td class='prime' width='1%' "
                        + separ + ">" + imgURL + "/phone.png' /></td>" + "<td class='prime smallText' width='20%' "
                        + separ + ">" + "&#160;" + "<span style='vertical-align:top;'>&#160;" + phoneNumb
                        + "</span></td>" + "<td width='40%' " + separ + ">&nbsp;</td>";

            } else if (phoneNumb.isEmpty() && !workEmail.isEmpty() && site.isEmpty()) {
                details = "<table cellpading='0' cellspacing='0'" + " width='100%'"
                        + " style='vertical-align:bottom;margin-top:1mm;'>" + "<tr style='height:12mm;'>"
                        + "<td width='40%' " + separ + ">&nbsp;</td>" + "<td class='prime' width='1%' " + separ
                        + ">" + imgURL + "/email.png' /></td>" + "<td class='prime smallText' width='20%' "
                        + separ + ">" + "&#160;" + "<span style='vertical-align:top;'>&#160;" + workEmail
                        + "</span></td>" + "<td width='40%' " + separ + ">&nbsp;</td>";

            } else if (phoneNumb.isEmpty() && workEmail.isEmpty() && !site.isEmpty()) {
                details = "<table cellpading='0' cellspacing='0'" + " width='100%'"
                        + " style='vertical-align:bottom;margin-top:1mm;'>" + "<tr style='height:12mm;'>"
                        + "<td width='40%' " + separ + ">&nbsp;</td>" + "<td class='prime' width='1%' " + separ
                        + ">" + imgURL + "/planet3.png' /></td>" + "<td class='prime smallText' width='20%' "
                        + separ + ">" + "&#160;" + "<span style='vertical-align:top;'>" + site
                        + "</span></td>" + "<td width='40%' " + separ + ">&nbsp;</td>";

            } else {
                details = "<table cellpading='0' cellspacing='0'" + " width='100%'"
                        + " style='vertical-align:bottom;margin-top:1mm;'>" + "<tr style='height:12mm;'>";
            }
            // The row and table are closed, and in the preview the contact table is wrapped with
            // id 1.
            details += "</tr></table>";
            if (layoutVariant == 0) {
                details = AppState.wrapWithPanelLink(1, details);
            }
        }
        html.append(details);
        // The first closing ends the footer table opened above. The second ends the page table's
        // bottom cell and the page table that buildDocument opened.
        html.append("</td></tr></table>").append("</td></tr></table>");
        html.append("</body></html>");
        return html.toString();
    }

    /**
     * Builds the address block headed VENDOR from the type2 party: the person2 fields when type2
     * is Individual, and the corp2 fields otherwise. The local names differ from the keys they
     * read. zipCode holds the state, countryName the zip, taxId the country, vatTax the tax id,
     * notes the VAT id and strBuf the reserve1 text, and the notes below follow the keys.
     */
    public final String buildVendorBlock() {
        String strBuf;
        String someName;
        String streetAddress;
        String suiteInfo;
        String cityName;
        String zipCode;
        String countryName;
        String taxId;
        String vatTax;
        String notes;
        String emailAddress;

        String phoneNumber;
        boolean isCorporate = !settings.lookup("type2").equals("Individual");
        if (isCorporate) {
            someName = settings.lookup("corp2.name");
            streetAddress = settings.lookup("corp2.street");
            suiteInfo = settings.lookup("corp2.address2");
            cityName = settings.lookup("corp2.city");
            zipCode = settings.lookup("corp2.state");
            countryName = settings.lookup("corp2.zip");
            taxId = settings.lookup("corp2.country");
            vatTax = settings.lookup("corp2.tax_id");
            notes = settings.lookup("corp2.vat_id");
            strBuf = settings.lookup("corp2.reserve1");
            emailAddress = settings.lookup("corp2.email").trim();
            phoneNumber = settings.lookup("corp2.phone").trim();
        } else {
            // An individual's name joins the first and last names with a space, so when both are
            // empty the row holds a single space.
            someName = settings.lookup("person2.first_name") + " " + settings.lookup("person2.last_name");
            streetAddress = settings.lookup("person2.street");
            suiteInfo = settings.lookup("person2.address2");
            cityName = settings.lookup("person2.city");
            zipCode = settings.lookup("person2.state");
            countryName = settings.lookup("person2.zip");
            taxId = settings.lookup("person2.country");
            vatTax = settings.lookup("person2.tax_id");
            notes = settings.lookup("person2.vat_id");
            strBuf = settings.lookup("person2.reserve1");
            emailAddress = settings.lookup("person2.email").trim();
            phoneNumber = settings.lookup("person2.phone").trim();
        }
        // Joins the state, held in zipCode, and the zip, held in countryName, with a comma when
        // both are set, and otherwise uses whichever is set. When both are empty the result is an
        // empty string.
        String stateZip;
        if (!zipCode.isEmpty() && !countryName.isEmpty()) {
            stateZip = zipCode + ", " + countryName;
        } else if (zipCode.isEmpty()) {
            stateZip = countryName;
        } else {
            stateZip = zipCode;
        }
        String vendorBlock = "<table width='100%' cellpadding='0' cellspacing='0'>"
                + "<tr><td class='fat'><u>VENDOR</u></td></tr>"
                + "<tr><td class='prime' style='padding-top:1mm;'>" + someName + "</td></tr>"
                + "<tr><td class='prime' >" + streetAddress + "</td></tr>";
        if (!suiteInfo.isEmpty()) {
            vendorBlock += "<tr><td class='prime'>" + suiteInfo + "</td></tr>";
        }
        // The city row always appears, as the city, a space and the state-zip text, even when both
        // are empty.
        vendorBlock += "<tr><td class='prime'>" + cityName + " " + stateZip + "</td></tr>";
        // The country row, read into taxId, appears only when it is non-empty.
        if (!taxId.isEmpty()) {
            vendorBlock += "<tr><td class='prime'>" + taxId + "</td></tr>";
        }
        // The tax id, read into vatTax and shown in semibold, and the VAT id, read into notes,
        // share one row that appears when either is set.
        if (!notes.isEmpty() || !vatTax.isEmpty()) {
            vendorBlock += "<tr><td class='prime'><span style='font-family:semiFont;'>" + vatTax
                    + "</span> " + notes + "</td></tr>";
        }
        if (!strBuf.isEmpty()) {
            vendorBlock += "<tr><td class='prime'>" + strBuf + "</td></tr>";
        }
        // Phone and email follow, each on its own row when non-empty; both were trimmed when read.
        String phon = phoneNumber;
        String ema = emailAddress;
        if (!phon.isEmpty()) {
            vendorBlock += "<tr><td class='prime'>" + phon + "</td></tr>";
        }
        if (!ema.isEmpty()) {
            vendorBlock += "<tr><td class='prime'>" + ema + "</td></tr>";
        }
        vendorBlock += "</table>";
        // In the preview, the vendor block is wrapped with id 2.
        if (layoutVariant == 0) {
            vendorBlock = AppState.wrapWithPanelLink(2, vendorBlock);
        }
        return vendorBlock;
    }

    /**
     * Returns the stored text of a field, reformatted as a date when the date_format setting names
     * one of two patterns and a visible type 3 field of that name carries a stored Date. Spaces
     * are then replaced with non-breaking spaces. An empty stored text is returned as is, without
     * searching the fields.
     */
    public final String formatFieldValue(String fieldName) {
        String dateText;
        DateFormat dateFormat;
        dateText = settings.lookup(fieldName).trim();
        if (!dateText.isEmpty()) {
            Date dateRef = null;
            // take the stored date of the visible date field with this name
            for (int pageIndex = 0; pageIndex < settings.templateData.sections.length; pageIndex++) {
                // The break leaves only the inner loop, so a match in a later section replaces one
                // found earlier and the last section with a matching field wins. The loop bound
                // comes from sections but indexes fieldGroups, so fieldGroups needs at least as
                // many entries as sections.
                for (int fieldIndex = 0; fieldIndex < settings.templateData.fieldGroups[pageIndex].length; fieldIndex++) {
                    if (settings.templateData.fieldGroups[pageIndex][fieldIndex].visible
                            && settings.templateData.fieldGroups[pageIndex][fieldIndex].type == 3
                            && fieldName.equals(settings.templateData.fieldGroups[pageIndex][fieldIndex].name)) {
                        dateRef = settings.templateData.fieldGroups[pageIndex][fieldIndex].lastModified;
                        break;
                    }
                }
            }
            // Only these two exact settings reformat the date, both with English month
            // abbreviations through Locale.US. Any other setting, or the lack of a stored Date,
            // keeps the text as typed.
            String formatType = settings.lookup("date_format");
            if (formatType.equals("[Month] [Day], [Year]")) {
                dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                if (dateRef != null) {
                    dateText = dateFormat.format(dateRef);
                }
            } else if (formatType.equals("[Day] [Month] [Year]")) {
                dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                if (dateRef != null) {
                    dateText = dateFormat.format(dateRef);
                }
            }

            // Non-breaking spaces keep the date on one line inside narrow cells.
            dateText = dateText.replace(" ", "&#160;");
        }
        return dateText;
    }

    /**
     * A single-word name from docname is upper-cased with Locale.ROOT, so "invoice" shows as
     * "INVOICE", while a name with a space is kept as typed. The exact text Other switches to the
     * free Document_Name field. That field falls back to Purchase Order when empty and is never
     * upper-cased.
     */
    public final String getDocumentName() {
        String docLabel = settings.lookup("docname").trim();
        if (!docLabel.equals("Other")) {
            if (docLabel.indexOf(' ') == -1) {
                docLabel = docLabel.toUpperCase(Locale.ROOT);
            }
        } else {
            docLabel = settings.lookup("Document_Name");
            if (docLabel.isEmpty()) {
                docLabel = "Purchase Order";
            }
        }
        return docLabel;
    }

    /**
     * Mode 0 yields the logo and mode 1 the signature; any other mode yields the non-breaking
     * space placeholder. The image height comes from the style at AppState.displayMode rather
     * than styleNumber, using different fields for variant 0 and the others.
     */
    public final String buildImageCell(int mode) {
        StringBuilder imgTag;
        String sizing;
        String relPath;
        imgTag = new StringBuilder();
        if (mode == 0) {
            sizing = "style='height:" + ((layoutVariant == 0) ? settings.templateData.styles[AppState.displayMode].logoHeight : settings.templateData.styles[AppState.displayMode].logoHeightPrint) + "mm;'";
        } else if (mode == 1) {
            sizing = "style='height:" + ((layoutVariant == 0) ? settings.templateData.styles[AppState.displayMode].signatureHeight : settings.templateData.styles[AppState.displayMode].signatureHeightPrint) + "mm;'";
        } else {
            sizing = "25";
        }
        if (mode == 0) {
            // Logo state default uses the bundled defaultLogo.png, and chosen and previous use the
            // file named by chosenLogo in the files directory. Any other state adds no image,
            // which leaves the placeholder.
            String logoState = settings.getTextValue("stateLogo");
            if (logoState.equals("default")) {
                relPath = "file://" + AppState.getFilesDirPath() + "/defaultLogo.png";
                imgTag.append("<img src='").append(relPath).append("' ").append(sizing).append("/>");
            } else if (logoState.equals("chosen") || logoState.equals("previous")) {
                String chosenLogo = settings.getTextValue("chosenLogo");
                relPath = "file://" + AppState.getFilesDirPath() + "/" + chosenLogo;
                imgTag.append("<img src='").append(relPath).append("' ").append(sizing).append("/>");
            }
        } else if (mode == 1) {
            // The signature uses the same three states, with defaultSignature.png and the
            // chosenSignature file name.
            String signatureState = settings.getTextValue("stateSignature");
            if (signatureState.equals("default")) {
                String imageName = "file://" + AppState.getFilesDirPath() + "/defaultSignature.png";
                imgTag.append("<img src='").append(imageName).append("' ").append(sizing).append("/>");
            } else if (signatureState.equals("chosen") || signatureState.equals("previous")) {
                String chosenSignature = settings.getTextValue("chosenSignature");
                String signaturePath = "file://" + AppState.getFilesDirPath() + "/" + chosenSignature;
                imgTag.append("<img src='").append(signaturePath).append("' ").append(sizing).append("/>");
            }
        }
        // without an image the cell holds a non-breaking space
        String localResult = imgTag.length() == 0 ? "&nbsp;" : imgTag.toString();
        // In the preview the cell is wrapped with id 1, even when it holds only the placeholder.
        if (layoutVariant == 0) {
            localResult = AppState.wrapWithPanelLink(1, localResult);
        }
        return localResult;
    }

    /**
     * Builds a two-row table. The first row has a wide left cell for payment methods and notes, a
     * narrow gap and a totals cell, and the second row holds the signature under the totals. Each
     * amount is formatted inline with the same steps as formatAmount. The method reads subtotal as
     * buildDocument left it and stores taxAmount and totalAmount.
     */
    public final String buildTotals() {
        double discountValue;
        double rateVal;
        String desc;
        String tax2Desc;
        double customDiscount;
        String discountStr;
        boolean hasMsgs;
        String addNotes1;
        StringBuilder html = new StringBuilder();
        html.append("<table width='100%' cellpadding='0' cellspacing='0' border='0'><tr>");
        html.append("<td rowspan='2' style='width:55%;vertical-align:top;border-top:0px solid grey;'>");
        String payBlock;
        // Style 0 already shows payment methods in its header, so only the other styles put them
        // in this column.
        if (styleNumber != 0) {
            payBlock = "" + buildPaymentMethods();
        } else {
            payBlock = "";
        }
        // With add_terms on, a 10mm gap follows the payment block and a REMARKS/NOTES table lists
        // each of Note1 to Note3 that is non-empty. With it off, only the payment block appears.
        boolean hasMsgs2 = settings.lookup("add_terms").equals("on");
        if (hasMsgs2) {
            String bodyMessage = payBlock + spacerRow(10);
            String noteRow = "<table width='100%' cellpadding='2' cellspacing='0' _bgcolor='lightgray'>"
                    + "<tr><td class='fat' style='vertical-align:bottom;'>REMARKS/NOTES</td></tr>";
            addNotes1 = settings.lookup("Note1").trim();
            if (!addNotes1.isEmpty()) {
                noteRow += "<tr><td class='prime smallText'>" + addNotes1 + "</tr></td>";
            }

            String addNotes2 = settings.lookup("Note2").trim();
            if (!addNotes2.isEmpty()) {
                noteRow += "<tr><td class='prime smallText'>" + addNotes2 + "</tr></td>";
            }

            String addNotes3 = settings.lookup("Note3").trim();
            if (!addNotes3.isEmpty()) {
                noteRow += "<tr><td class='prime smallText'>" + addNotes3 + "</tr></td>";
            }
            noteRow += "</table>";
            // In the preview the notes table is wrapped with id 5, separately from the payment
            // block.
            if (layoutVariant == 0) {
                noteRow = AppState.wrapWithPanelLink(5, noteRow);
            }
            payBlock = bodyMessage + noteRow;
        }
        html.append(payBlock);
        html.append("</td>");
        // A narrow gap column of 1 percent spans both rows and separates the left column from the
        // totals.
        html.append("<td rowspan='2' style='width:1%;border-top:0px solid grey;'>&nbsp;&nbsp;&nbsp;&nbsp;</td>");
        html.append("<td style='border-top:0px solid grey;'>");
        // The discount, both taxes and shipping are switched on by any non-empty flag text, unlike
        // the checks for exactly "on" used elsewhere.
        boolean hasDiscount = !settings.lookup("add_discount").isEmpty();
        int symbLoc = symbolPlacement;
        boolean useCommaDecimal = commaDecimal;
        String discountRow = "";
        final double discountValueCalc;
        final double taxValue; // tax amount
        if (hasDiscount) {
            discountValue = 0.0;
            desc = settings.lookup("discount_type");
            // Fixed Amount takes discount_amount as it is, and any other discount type is a
            // percentage of the subtotal.
            if (desc.equals("Fixed Amount")) {
                // The fixed discount enters the later sums exactly as stored; only its display is
                // rounded to two decimals.
                customDiscount = settings.getValue("discount_amount");
                discountStr = String.format(Locale.US, "%,.2f", Double.valueOf(customDiscount));
                if (useCommaDecimal) {
                    discountStr = discountStr.replace(",", "&#160;").replace('.', ',');
                }
                if (symbLoc == 1) {
                    discountStr = settings.currencySymbol + discountStr;
                } else if (symbLoc == 2) {
                    discountStr = discountStr + settings.currencySymbol;
                } else if (symbLoc == 3) {
                    discountStr = discountStr + " " + settings.currencySymbol;
                }
                // The discount row puts a minus before the formatted amount, symbol included, so a
                // prefixed symbol reads -$25.00.
                discountRow = "<tr><td class='prime tableText' style='padding-top:3mm;'>" +
                        "Discount " + "</td>" +
                        "<td class='prime rightTableText' style='padding-top:3mm;'>-" + discountStr + "</td>" +
                        "</tr>";
            } else {
                // A percentage discount is rounded half up to cents: a subtotal of 250 at rate 10
                // gives Math.round(2500) / 100.0 = 25.0. A rate of 0 leaves the discount at 0.0.
                rateVal = settings.getValue("discount_rate");
                if (rateVal != 0.0) {
                    discountValue = Math.round(subtotal * rateVal) / 100.0;
                }

                customDiscount = discountValue;
                discountStr = String.format(Locale.US, "%,.2f", discountValue);
                if (useCommaDecimal) {
                    discountStr = discountStr.replace(",", "&#160;").replace('.', ',');
                }

                if (symbLoc == 1) {
                    discountStr = settings.currencySymbol + discountStr;
                } else if (symbLoc == 2) {
                    discountStr = discountStr + settings.currencySymbol;
                } else if (symbLoc == 3) {
                    discountStr = discountStr + " " + settings.currencySymbol;
                }

                // The rate is printed with the default text of a double, so a rate of 10 shows as
                // Discount (10.0%).
                discountRow = "<tr><td class='prime tableText' style='padding-top:3mm;'>Discount (" +
                        rateVal + "%)</td>" +
                        "<td class='prime rightTableText' style='padding-top:3mm;'>-" + discountStr + "</td>" +
                        "</tr>";
            }

            // discountValueCalc is what the taxes and the total subtract, and it is 0.0 when no
            // discount is switched on.
            discountValueCalc = customDiscount;
        } else {
            discountValueCalc = 0.0;
            discountRow = "";
        }

        // First tax row
        tax2Desc = settings.lookup("other_tax");
        String taxString = "";
        boolean hasTax = !settings.lookup("add_tax0").isEmpty();
        // The first tax is on when add_tax0 is non-empty, and its row is labelled with the
        // other_tax text and its rate. taxAmount keeps the computed value for later reads.
        if (hasTax) {
            rateVal = settings.getValue("tax_rate");
            if (rateVal != 0.0) {
                // Taxes apply to the subtotal minus the discount and are rounded half up to cents.
                // A subtotal of 200 with a discount of 20 at rate 7.5 gives 180 × 7.5 = 1350, so
                // 13.50.
                taxValue = Math.round((subtotal - discountValueCalc) * rateVal) / 100.0;
                taxAmount = taxValue;
            } else {
                taxAmount = 0.0;
                // taxValue is final and must be assigned on every path, so both the zero-rate
                // branch and the disabled branch assign it.
                taxValue = taxAmount;
            }

            // Tax display follows formatAmount's steps, with the cached placement and decimal
            // setting.
            taxString = String.format(Locale.US, "%,.2f", Double.valueOf(taxValue));
            if (useCommaDecimal) {
                taxString = taxString.replace(",", "&#160;").replace('.', ',');
            }

            if (symbLoc == 1) {
                taxString = settings.currencySymbol + taxString;
            } else if (symbLoc == 2) {
                taxString = taxString + settings.currencySymbol;
            } else if (symbLoc == 3) {
                taxString = taxString + " " + settings.currencySymbol;
            }

            // The label is the other_tax text followed by the rate; a label VAT with rate 7.5
            // gives VAT (7.5%).
            taxString = "<tr><td class='prime tableText' style='padding-top:3mm;'>"
                    + tax2Desc + " (" + rateVal
                    + "%)</td>" + "<td class='prime rightTableText' style='padding-top:3mm;'>"
                    + taxString + "</td>" + "</tr>";

        } else {
            taxAmount = 0.0;
            taxValue = taxAmount;
        }

        // The second tax has flag add_tax, rate second_tax_rate and label other_tax2. It is
        // computed on the same discounted base and rounded the same way, and its amount is not
        // kept in a field. At rate 5 on a base of 180 it gives 9.00.
        tax2Desc = settings.lookup("other_tax2");
        double customTax2 = 0.0;
        String customTag2 = "";
        hasTax = !settings.lookup("add_tax").isEmpty();
        if (hasTax) {
            rateVal = settings.getValue("second_tax_rate");
            if (rateVal != 0.0) {
                customTax2 = Math.round((subtotal - discountValueCalc) * rateVal) / 100.0;
            }

            String customValue2 = String.format(Locale.US, "%,.2f", Double.valueOf(customTax2));
            if (useCommaDecimal) {
                customValue2 = customValue2.replace(",", "&#160;").replace('.', ',');
            }

            if (symbLoc == 1) {
                customValue2 = settings.currencySymbol + customValue2;
            } else if (symbLoc == 2) {
                customValue2 = customValue2 + settings.currencySymbol;
            } else if (symbLoc == 3) {
                customValue2 = customValue2 + " " + settings.currencySymbol;
            }

            customTag2 = "<tr><td class='prime tableText' style='padding-top:3mm;'>"
                    + tax2Desc + " (" + rateVal + "%)</td>"
                    + "<td class='prime rightTableText' style='padding-top:3mm;'>"
                    + customValue2 + "</td>" + "</tr>";
        }

        // tax2Desc is reused to hold the shipping row, and it is reset here so that no row appears
        // when shipping is off.
        tax2Desc = "";
        double shippingAmount = 0.0;
        hasMsgs = !settings.lookup("add_shipping").isEmpty();
        if (hasMsgs) {
            // Shipping is added as entered, after the taxes, so it is neither discounted nor
            // taxed.
            shippingAmount = settings.getValue("shipping_amount");
            discountStr = String.format(Locale.US, "%,.2f", shippingAmount);
            if (useCommaDecimal) {
                discountStr = discountStr.replace(",", "&#160;").replace('.', ',');
            }

            if (symbLoc == 1) {
                discountStr = settings.currencySymbol + discountStr;
            } else if (symbLoc == 2) {
                discountStr = discountStr + settings.currencySymbol;
            } else if (symbLoc == 3) {
                discountStr = discountStr + " " + settings.currencySymbol;
            }

            tax2Desc = "<tr><td class='prime tableText' style='padding-top:3mm;'>Shipping/Handling" +
                    "</td><td class='prime rightTableText' style='padding-top:3mm;'>" + discountStr
                    + "</td></tr>";
        }

        // The total is the subtotal less the discount plus both taxes and shipping, with no
        // further rounding. 200 − 20 + 13.50 + 9.00 + 10 gives 212.50.
        totalAmount = taxValue + subtotal + customTax2 + shippingAmount - discountValueCalc;
        // discountStr is reused for the formatted subtotal shown in the first totals row.
        discountStr = String.format(Locale.US, "%,.2f", subtotal);
        if (useCommaDecimal) {
            discountStr = discountStr.replace(",", "&#160;").replace('.', ',');
        }

        if (symbLoc == 1) {
            discountStr = settings.currencySymbol + discountStr;
        } else if (symbLoc == 2) {
            discountStr = discountStr + settings.currencySymbol;
        } else if (symbLoc == 3) {
            discountStr = discountStr + " " + settings.currencySymbol;
        }

        // String.format rounds the total to two decimals for display only; totalAmount keeps the
        // unrounded sum.
        String totalStr = String.format(Locale.US, "%,.2f", totalAmount);
        if (useCommaDecimal) {
            totalStr = totalStr.replace(",", "&#160;").replace('.', ',');
        }

        if (symbLoc == 1) {
            totalStr = settings.currencySymbol + totalStr;
        } else if (symbLoc == 2) {
            totalStr = totalStr + settings.currencySymbol;
        } else if (symbLoc == 3) {
            totalStr = totalStr + " " + settings.currencySymbol;
        }

        String totalRow;
        // Styles 0 and 2 show Total in an accent-coloured inverse cell beside a value cell on
        // totalBackgroundColor, and the other styles use a plain bold label with a grey value
        // cell. The currency code is added in brackets when non-empty, as in Total (EUR).
        if (styleNumber != 0 && styleNumber != 2) {
            totalRow = "<tr><td colspan='2' style='padding-top:2mm;'>" +
                    "<table width='100%' cellpadding='0' cellspacing='0'><tr><td class='fat' style='padding-top:2mm;padding-bottom:2mm;padding-right:4mm;'>Total" +
                    (settings.currencyCode.isEmpty() ? "" : " (" + settings.currencyCode + ")") +
                    "</td><td class='fat' style='padding-top:3mm;padding-bottom:3mm;padding-left:4mm;padding-right:4mm;background:#E0E0E1;text-align:center;'>" + totalStr + "</td>";
        } else {
            totalRow = "<tr><td colspan='2' style='padding-top:2mm;'>" +
                    "<table width='100%' cellpadding='0' cellspacing='0'><tr><td class='fat inverse' style='background-color:" + accentColor + ";text-align:center;padding-top:3mm;padding-bottom:3mm;padding-left:4mm;padding-right:4mm;'>Total" +
                    (settings.currencyCode.isEmpty() ? "" : "&#160;(" + settings.currencyCode + ")") +
                    "</td><td width='4px'>&#160;&#160;</td><td class='fat' style='padding-top:2mm;padding-bottom:2mm;padding-left:4mm;padding-right:4mm;background:" + totalBackgroundColor + ";text-align:center;'>" + totalStr + "</td>";
        }
        totalRow += "</tr></table></td></tr>";

        // The totals table rows are, in order: subtotal, discount, first tax, second tax, shipping
        // and total. Each row that is switched off contributes an empty string.
        addNotes1 = "<table width='100%' cellpadding='0' cellspacing='0'>"
                + "<tr><td class='prime' style='padding-top:3mm;'>Subtotal</td>"
                + "<td class='prime' style='padding-top:3mm;width:120px;text-align:right;'>"
                + discountStr + "</td></tr>" + discountRow
                + taxString + customTag2 + tax2Desc + totalRow + "</table>";

        if (layoutVariant == 0) {
            addNotes1 = AppState.wrapWithPanelLink(4, addNotes1);
        }

        html.append(addNotes1).append("</td></tr><tr><td>");
        // Second row of the outer table: a signature line of signatureHeight with the signature
        // image right-aligned above a bottom rule, then a centred caption in the small size.
        addNotes1 = "<table style='width:100%;' cellspacing='0' cellpadding='0' border='0'>"
                + "<tr style='height:" + signatureHeight + ";'>"
                + "<td style='padding-bottom:1px;border-bottom:1px solid " + borderColor
                + ";vertical-align:top;text-align:right;'>" + buildImageCell(1) + "</td></tr>"
                + "<tr><td class='prime' style='vertical-align:top;text-align:center;font-size:" + smallFontSize + ";'> ";

        // The caption always uses person1's name and position, regardless of type1. The position
        // appears in semibold on its own line when set, and a final non-breaking line adds space
        // below.
        String ema = settings.lookup("person1.first_name") + " " + settings.lookup("person1.last_name");
        String phon = settings.lookup("person1.position");
        if (!phon.isEmpty()) {
            ema += "<br><span style='font-family:semiFont;'>" + phon + "</span>";
        }

        ema += "<br>&nbsp;";
        ema += "</td></tr></table>";
        ema = addNotes1 + ema;
        // In the preview the signature block is wrapped with id 1.
        if (layoutVariant == 0) {
            ema = AppState.wrapWithPanelLink(1, ema);
        }

        html.append(ema).append("</td></tr>").append("</table>");
        return html.toString();
    }

    /**
     * Lists the order number and the order date, then up to two custom detail rows. Each detail
     * row is shown when its add_detailsN switch is exactly "on" and its name or value is
     * non-empty. A name gets a trailing non-breaking space only when present, so an empty name
     * adds nothing before the value.
     */
    public final String buildOrderInfo() {
        String orderNum = settings.lookup("number").trim();
        // The order date comes from the field named date, through formatFieldValue.
        String orderDate = formatFieldValue("date");

        boolean hasDetails1 = settings.lookup("add_details1").equals("on");
        String detailsName1 = "";
        String detailsValue1 = "";
        if (hasDetails1) {
            detailsName1 = settings.lookup("custom_name1").trim();
            detailsValue1 = settings.lookup("custom_value1").trim();
        }

        boolean hasDetails2 = settings.lookup("add_details2").equals("on");
        String detailsName2 = "";
        String detailsValue2 = "";
        if (hasDetails2) {
            detailsName2 = settings.lookup("custom_name2").trim();
            detailsValue2 = settings.lookup("custom_value2").trim();
        }


        String infoBlock = "<table border='0' width='100%' cellpadding='0' cellspacing='0'>"
                + "<tr><td class='prime' style='vertical-align:top;padding-top:0px;'>"
                + "<span style='font-family:semiFont;'>Order No.&#160;</span>" + orderNum + "</td></tr>"
                + "<tr><td class='prime' style='vertical-align:top;padding-top:0px;'>"
                + "<span style='font-family:semiFont;'>Order Date</span> " + orderDate + "</td></tr>";
        if (!detailsName1.isEmpty() || !detailsValue1.isEmpty()) {
            infoBlock += "<tr><td class='prime' style='vertical-align:top;padding-top:0px;'>"
                    + "<span style='font-family:semiFont;'>"
                    + (!detailsName1.isEmpty() ? detailsName1 + "&#160;" : detailsName1) + "</span> "
                    + detailsValue1 + "</td></tr>";
        }

        if (!detailsName2.isEmpty() || !detailsValue2.isEmpty()) {
            infoBlock += "<tr><td class='prime' style='vertical-align:top;padding-top:0px;'>"
                    + "<span style='font-family:semiFont;'>"
                    + (!detailsName2.isEmpty() ? detailsName2 + "&#160;" : detailsName2) + "</span> "
                    + detailsValue2 + "</td></tr>";
        }

        infoBlock += "</table>";
        // In the preview the order info is wrapped with id 0.
        if (layoutVariant == 0) {
            infoBlock = AppState.wrapWithPanelLink(0, infoBlock);
        }
        return infoBlock;
    }

    /**
     * Builds the PAYMENT METHOD table when at least one of bank transfer, credit card, PayPal or
     * other payment is on. Each enabled method adds rows only for its non-empty trimmed values, so
     * enabled methods with empty values leave just the heading. With all four off the result is
     * empty, yet the preview still passes it to wrapWithPanelLink with id 5.
     */
    public final String buildPaymentMethods() {
        boolean addBank = settings.lookup("add_bank_transfer").equals("on");
        boolean addCredit = settings.lookup("add_credit_card").equals("on");
        boolean addPaypal = settings.lookup("add_paypal").equals("on");
        boolean addOther = settings.lookup("add_other_payment").equals("on");
        String methodsBlock = "";
        if (addBank || addCredit || addPaypal || addOther) {
            // Outside style 0 the block sits in buildTotals' left column and gets a 10mm gap above
            // it. Style 0 places it in a header cell, without the gap.
            if (styleNumber != 0) {
                methodsBlock += spacerRow(10);
            }

            methodsBlock += "<table width='100%' cellpadding='2' cellspacing='0'><tr>"
                    + "<td colspan='2' class='fat'>PAYMENT&nbsp;METHOD</td><td></td></tr>";
            // Bank transfer shows the holder, account number, bank name and SWIFT/BIC, in that
            // order.
            if (addBank) {
                String holder = settings.lookup("account_holder").trim();
                if (!holder.isEmpty()) {
                    methodsBlock += "<tr><td class='prime smallText'><span style='font-family:semiFont;'>Account&nbsp;Holder: </span>"
                            + holder + "</td></tr>";
                }

                String number = settings.lookup("account_number").trim();
                if (!number.isEmpty()) {
                    methodsBlock += "<tr><td class='prime smallText'><span style='font-family:semiFont;'>Account&nbsp;No.: </span>"
                            + number + "</td></tr>";
                }

                String name = settings.lookup("bank_name").trim();
                if (!name.isEmpty()) {
                    methodsBlock += "<tr><td class='prime smallText'><span style='font-family:semiFont;'>Bank&nbsp;Name:</span> "
                            + name + "</td></tr>";
                }

                String bic = settings.lookup("bank_bic").trim();
                if (!bic.isEmpty()) {
                    methodsBlock += "<tr><td class='prime smallText'><span style='font-family:semiFont;'>SWIFT/BIC:</span> "
                            + bic + "</td></tr>";
                }
            }

            if (addCredit) {
                String creditNo = settings.lookup("Credit_Card").trim();
                if (!creditNo.isEmpty()) {
                    methodsBlock += "<tr><td class='prime smallText'><span style='font-family:semiFont;'>Credit Card: </span> "
                            + creditNo + "</td></tr>";
                }
            }

            if (addPaypal) {
                String paypal = settings.lookup("PayPal").trim();
                if (!paypal.isEmpty()) {
                    methodsBlock += "<tr><td class='prime smallText'><span style='font-family:semiFont;'>PayPal: </span> "
                            + paypal + "</td></tr>";
                }

            }

            if (addOther) {
                String other = settings.lookup("Payment_Method").trim();
                if (!other.isEmpty()) {
                    methodsBlock += "<tr><td class='prime smallText'>" + other + "</td></tr>";
                }

            }

            methodsBlock += "</table>";
        }

        if (layoutVariant == 0) {
            methodsBlock = AppState.wrapWithPanelLink(5, methodsBlock);
        }
        return methodsBlock;
    }

    /**
     * Builds the SHIP TO block, whose name always comes from the sender party in type1. When
     * the_same_shipping is exactly The same address, the street, second line, city, state, zip and
     * country also come from corp1 or person1. Otherwise they come from the street3, city3,
     * state3, zip3 and country3 fields, and there is no second address line.
     */
    public final String buildShipToBlock() {
        String countryName;
        String zipCode;
        String cityName;
        String stateCode;
        String suiteInfo;
        String streetAddress;
        String someName;
        String shipBlock;
        boolean useSameAddress = settings.lookup("the_same_shipping").equals("The same address");
        boolean isCorporate = !settings.lookup("type1").equals("Individual");
        if (isCorporate) {
            someName = settings.lookup("corp1.name");
        } else {
            someName = settings.lookup("person1.first_name") + " " + settings.lookup("person1.last_name");
        }
        if (useSameAddress) {
            streetAddress = settings.lookup(isCorporate ? "corp1.street" : "person1.street");
        } else {
            streetAddress = settings.lookup("street3");
        }

        // The second line stays empty for a separate shipping address, so its row is left out.
        suiteInfo = "";
        if (useSameAddress) {
            suiteInfo = settings.lookup(isCorporate ? "corp1.address2" : "person1.address2");
        }

        if (useSameAddress) {
            cityName = settings.lookup(isCorporate ? "corp1.city" : "person1.city");
        } else {
            cityName = settings.lookup("city3");
        }

        if (useSameAddress) {
            stateCode = settings.lookup(isCorporate ? "corp1.state" : "person1.state");
        } else {
            stateCode = settings.lookup("state3");
        }

        if (useSameAddress) {
            zipCode = settings.lookup(isCorporate ? "corp1.zip" : "person1.zip");
        } else {
            zipCode = settings.lookup("zip3");
        }

        if (useSameAddress) {
            countryName = settings.lookup(isCorporate ? "corp1.country" : "person1.country");
        } else {
            countryName = settings.lookup("country3");
        }

        shipBlock = "<table width='100%' cellpadding='0' cellspacing='0'>"
                + "<tr><td class='fat'><u>SHIP TO</u></td></tr>"
                + "<tr><td class='prime' style='padding-top:1mm;'>" + someName + "</td></tr>"
                + "<tr><td class='prime'>" + streetAddress + "</td></tr>";
        if (!suiteInfo.isEmpty()) {
            shipBlock += "<tr><td class='prime'>" + suiteInfo + "</td></tr>";
        }

        // City and state are joined by a space, and the zip follows a comma only when present.
        // City C, state S and zip Z give "C S, Z", and without a zip the result is "C S".
        shipBlock += "<tr><td class='prime'>" + cityName + " " + stateCode
                + (!zipCode.isEmpty() ? ", " : "") + zipCode + "</td></tr>";
        // The country gets its own row only when non-empty.
        if (!countryName.isEmpty()) {
            shipBlock += "<tr><td class='prime'>" + countryName + "</td></tr>";
        }

        shipBlock += "</table>";
        if (layoutVariant == 0) {
            // In the preview the ship-to block is wrapped with id 1.
            shipBlock = AppState.wrapWithPanelLink(1, shipBlock);
        }

        return shipBlock;
    }

    /**
     * Builds the sender block from the corp1 fields when type1 is not Individual, and from the
     * person1 fields otherwise. Style 2 adds an underlined FROM heading and shows the name as
     * regular text, while all other styles show the name in bold with no heading.
     */
    public final String buildFromBlock() {
        boolean isCorporate = !settings.lookup("type1").equals("Individual");
        // personPrefix serves the corporate reads. The individual branches name the person1 keys
        // directly, which are the same keys the prefix would give.
        String personPrefix = isCorporate ? "corp1." : "person1.";
        String personName = isCorporate
                ? settings.lookup(personPrefix + "name")
                : settings.lookup("person1.first_name") + " " + settings.lookup("person1.last_name");
        String street = settings.lookup(personPrefix + "street");
        String unit = isCorporate
                ? settings.lookup(personPrefix + "address2")
                : settings.lookup("person1.address2");
        String city = isCorporate
                ? settings.lookup(personPrefix + "city")
                : settings.lookup("person1.city");
        String state = isCorporate
                ? settings.lookup(personPrefix + "state")
                : settings.lookup("person1.state");
        String zip = isCorporate
                ? settings.lookup(personPrefix + "zip")
                : settings.lookup("person1.zip");
        String country = isCorporate
                ? settings.lookup(personPrefix + "country")
                : settings.lookup("person1.country");
        String taxIden = isCorporate
                ? settings.lookup(personPrefix + "tax_id")
                : settings.lookup("person1.tax_id");
        String vatIden = isCorporate
                ? settings.lookup(personPrefix + "vat_id")
                : settings.lookup("person1.vat_id");
        String notes = isCorporate
                ? settings.lookup(personPrefix + "reserve1")
                : settings.lookup("person1.reserve1");

        StringBuilder addressBlock = new StringBuilder("<table width='100%' cellpadding='0' cellspacing='0'>");
        if (styleNumber == 2) {
            addressBlock.append("<tr><td class='fat'><u>FROM</u></td></tr>");
        }

        // State and zip join as "S, Z" when both are set, and otherwise whichever one exists is
        // used. When both are empty, only the city and its trailing space remain in that row.
        String fullLocation = state.isEmpty()
                ? zip
                : (zip.isEmpty() ? state : state + ", " + zip);

        addressBlock.append("<tr><td class=")
                .append(styleNumber == 2 ? "'prime' style='padding-top:1mm;'" : "'fat'")
                .append(">").append(personName).append("</td></tr>");

        addressBlock.append("<tr><td class='prime'>").append(street).append("</td></tr>");

        if (!unit.isEmpty()) {
            addressBlock.append("<tr><td class='prime'>").append(unit).append("</td></tr>");
        }

        addressBlock.append("<tr><td class='prime'>").append(city).append(" ").append(fullLocation)
                .append("</td></tr>");

        if (!country.isEmpty()) {
            addressBlock.append("<tr><td class='prime'>").append(country).append("</td></tr>");
        }

        // The tax id, in semibold, and the VAT id share one row, which appears when either is set.
        if (!taxIden.isEmpty() || !vatIden.isEmpty()) {
            addressBlock.append("<tr><td class='prime'>")
                    .append("<span style='font-family:semiFont;'>").append(taxIden).append("</span> ")
                    .append(vatIden).append("</td></tr>");
        }

        if (!notes.isEmpty()) {
            addressBlock.append("<tr><td class='prime'>").append(notes).append("</td></tr>");
        }

        addressBlock.append("</table>");
        // In the preview the sender block is wrapped with id 1.
        return layoutVariant == 0 ? AppState.wrapWithPanelLink(1, addressBlock.toString()) : addressBlock.toString();
    }

    /**
     * Formats with two decimals and US grouping, so 1234567.891 becomes "1,234,567.89". With
     * commaDecimal, the group commas must be replaced before '.' becomes ','; otherwise the new
     * decimal comma would turn into a space too. The result is "1&#160;234&#160;567,89". Placement
     * 1 puts the symbol first, 2 appends it, 3 appends it after a space, and any other value, such
     * as 4, omits it.
     */
    public final String formatAmount(double amount) {
        String formatted = String.format(Locale.US, "%,.2f", amount);
        if (commaDecimal) {
            formatted = formatted.replace(",", "&#160;").replace('.', ',');
        }
        // The constructor assigns only 1 or 4 to this setting, so amounts are either prefixed with
        // the symbol or shown without one.
        int placement = symbolPlacement;
        if (placement == 1) {
            formatted = settings.currencySymbol + formatted;
        } else if (placement == 2) {
            formatted = formatted + settings.currencySymbol;
        } else if (placement == 3) {
            formatted = formatted + " " + settings.currencySymbol;
        }
        return formatted;
    }
}
