package com.drateno.chat.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.drateno.chat.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The date is passed through the constructor instead of fragment arguments, so the lint check for
 * fragment constructors is suppressed.
 */
@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

  String date = "";
  String displayDate = "";
  String isoDate = "";
  boolean cancelled = false;
  private SimpleDateFormat inputFormat;
  private SimpleDateFormat isoFormat;
  private SimpleDateFormat displayFormat;
  private DateSelectedListener listener;

  /**
   * Used when the framework recreates the fragment, e.g. after a rotation; the picker then starts
   * from 01 Jan 1980.
   */
  public DatePickerFragment() {
    this("");
  }

  /**
   * The date is expected in displayFormat, e.g. "05 Mar 1990".
   */
  public DatePickerFragment(String date) {
    this.date = date;
    isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    displayFormat = new SimpleDateFormat("dd MMM yyyy");
    inputFormat = new SimpleDateFormat("dd-MM-yyyy");
  }

  /**
   * For example, 7 becomes "07" and 12 stays "12".
   */
  private String twoDigits(int n) {
    return (n <= 9) ? ("0" + n) : String.valueOf(n);
  }

  public void setListener(DateSelectedListener listener) {
    this.listener = listener;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Start from the given date, or 01 Jan 1980 when none is set
    Calendar c = Calendar.getInstance();
    // An unparseable date is swallowed, which leaves the calendar at today.
    try {
      if (date == null || date.isEmpty()) {
        c.setTime(displayFormat.parse("01 Jan 1980"));
      } else {
        c.setTime(displayFormat.parse(date));
      }
    } catch (Exception e) {
    }

    int year = c.get(Calendar.YEAR);
    // Calendar months are 0-based, as DatePickerDialog expects.
    int month = c.get(Calendar.MONTH);
    int day = c.get(Calendar.DAY_OF_MONTH);

    // Create a new instance of DatePickerDialog and return it
    DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
    // Latest selectable date is yesterday
    Calendar maxDate = Calendar.getInstance();
    maxDate.add(Calendar.DAY_OF_MONTH, -1);
    dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
    dialog.setTitle("Edit Date of Birth");
    return dialog;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Cancel runs before dismiss, so onDismiss sees this flag and skips the listener.
    cancelled = true;
    super.onCancel(dialog);
  }

  @Override
  public void onDateSet(DatePicker view, int yearn, int monthn, int dayn) {
    // monthn is 0-based. For example, 5 Mar 1990 arrives as (1990, 2, 5) and becomes "05-03-1990".
    String dateS = (twoDigits(dayn) + "-" + (twoDigits(monthn + 1) + "-" + yearn));
    try {
      Date date = inputFormat.parse(dateS);
      displayDate = displayFormat.format(date);
      // The parsed date is local midnight, so the ISO string carries the device's zone offset.
      isoDate = isoFormat.format(date);
    } catch (Exception e) {
      Logger.logError("DatePickerFragment", "error :", e);
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // If no date was picked, the listener receives the initial empty strings. The dismiss of a
    // fragment torn down with its activity (e.g. on rotation) reaches no listener.
    if (!cancelled && isResumed()) {
      if (listener != null) listener.onDateChosen(displayDate, isoDate);
    }
    super.onDismiss(dialog);
  }

  public interface DateSelectedListener {
    void onDateChosen(String displayDate, String isoDate);
  }
}
