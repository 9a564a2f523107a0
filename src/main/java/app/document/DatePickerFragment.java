/*
 * Shows a modal date picker seeded from a date argument and, when OK is pressed, hands the picked
 * date to the target fragment. The caller must supply an arguments bundle with a serializable Date
 * under the date key. The result arrives through the target's onActivityResult, with RESULT_OK and
 * the chosen Date stored in an extra.
 */
package app.document;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.drarerio.purchaseorder.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatePickerFragment extends DialogFragment {

    public static final int DIALOG_DATE = 0;
    public DatePicker datePicker;

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must be non-null here; a missing date entry leaves the fallback values
        // below in place.
        Date date = (Date)getArguments().getSerializable("date");
        int year = 2019;
        // Months are zero-based in both Calendar and DatePicker, so this fallback is February 1.
        int month = 1;
        int day = 1;

        // use the date passed in the arguments, if any
        if(date != null) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, the same convention DatePicker.init expects, so no
            // adjustment is needed.
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        // build the dialog around the date picker layout

        @SuppressLint("InflateParams") View v = LayoutInflater.from(getActivity())
                .inflate(R.layout.date_dialog, null);

        datePicker = v.findViewById(R.id.dialog_date_picker);
        datePicker.init(year, month, day, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                // Builds the picked day at midnight in the default time zone.
                Date date = new GregorianCalendar(year, month, day).getTime();

                // Without a target fragment the choice is discarded, while the positive button
                // still closes the dialog.
                if (getTargetFragment() == null) {
                    return;
                }
                Intent i = new Intent();
                i.putExtra("com.drarerio.purchaseorder.date", date);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
            }
        };

        builder.setPositiveButton(android.R.string.ok, onClickListener);
        return builder.create();
    }
}
