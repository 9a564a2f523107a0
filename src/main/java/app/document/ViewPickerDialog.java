/*
 * Shows a calculator dialog over the text view held by the controller. show copies that view's
 * text into an input limited to digits, dot and the four operators, and OK writes the evaluated
 * result back. setViewWhereClickHappen must run before show, because show reads the target's text
 * at once. A bad expression leaves the target unchanged and shows a toast.
 */
package app.document;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * The calculator picker of number fields: shows the field's value, takes digits and + - * /, and
 * on OK writes the result into the field.
 */
public final class ViewPickerDialog {
    public final Activity activity;
    public final PageFragment page;
    public final Controller controller = new Controller();
    public AlertDialog dialog;
    public EditText display;

    public ViewPickerDialog(Activity activity, PageFragment page) {
        this.activity = activity;
        this.page = page;
    }

    /**
     * Knows the field the picker was opened from.
     */
    public static final class Controller {
        /**
         * Stays null until setViewWhereClickHappen is called.
         */
        public TextView target;

        public final void setViewWhereClickHappen(TextView view) {
            this.target = view;
        }
    }

    public final void show() {
        display = new EditText(activity);
        // Only typing is limited here; evaluate still rejects other characters and doubled
        // operators.
        display.setKeyListener(DigitsKeyListener.getInstance("0123456789.+-*/"));
        display.setText(controller.target.getText());
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Calculator")
                .setView(display)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        try {
                            // The target's text changes only if evaluate returns; an exception
                            // leaves it as it was.
                            controller.target.setText(evaluate(display.getText().toString()));
                        } catch (ArithmeticException | NumberFormatException e) {
                            AppState.showToast("Wrong expression");
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Works out numbers joined by + - * /, products before sums: "2+3*4" gives "14". A number may
     * carry a leading minus. Throws NumberFormatException for anything else and
     * ArithmeticException on a division by zero.
     */
    public static String evaluate(String expression) {
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal term = null;
        char addOp = '+';
        char mulOp = '*';
        StringBuilder number = new StringBuilder();
        // The appended plus flushes the last number and term, so "2+3*4" ends with term 12 added
        // to 2, giving 14.
        for (char ch : (expression.replace(" ", "") + "+").toCharArray()) {
            // A minus counts as a sign only while no number has started, so "5*-2" gives -10 and
            // "3--2" gives 5.
            if (Character.isDigit(ch) || ch == '.' || (ch == '-' && number.length() == 0)) {
                number.append(ch);
                continue;
            }
            if ("+-*/".indexOf(ch) == -1) throw new NumberFormatException(expression);
            // An empty number, as in "" or "2++3", throws NumberFormatException here.
            BigDecimal value = new BigDecimal(number.toString());
            number.setLength(0);
            // The pending mulOp joins the new value to the running product. Division keeps 16
            // significant digits, so "1/3" gives 0.3333333333333333, and a zero divisor throws
            // ArithmeticException.
            term = term == null ? value
                    : mulOp == '*' ? term.multiply(value) : term.divide(value, MathContext.DECIMAL64);
            if (ch == '*' || ch == '/') {
                mulOp = ch;
            } else {
                // A plus or minus ends the product and folds it into the total with the previous
                // additive operator.
                total = addOp == '+' ? total.add(term) : total.subtract(term);
                term = null;
                addOp = ch;
            }
        }
        // toPlainString avoids exponent form: "50*2" strips to 1E+2 but returns "100".
        return total.stripTrailingZeros().toPlainString();
    }
}
