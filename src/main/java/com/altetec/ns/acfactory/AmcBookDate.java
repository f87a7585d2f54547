/*
 * Lets the user pick a booking date and then an hourly time slot, and forwards both, with the
 * details it received, to the summary screen. onCreate reads the problem and AC details from the
 * launching intent, seeds the picker with today's date and opens it through showDialog.
 * onCreateDialog limits the picker to about the next seven days and finishes the activity if the
 * user cancels. When a date is set, the listener stores it in bookingBundle as yyyy-MM-dd and
 * compares it and the current hour with the clock to choose which slots to list. A slot tap adds
 * the slot and the carried details to the same bookingBundle and starts summary with it.
 */
package com.altetec.ns.acfactory;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AmcBookDate extends AppCompatActivity {
    /**
     * Incremented by every slot tap handler.
     */
    int counter = 0;
    /**
     * Shared by the date listener, which puts "date", and the slot handlers, which add "timing"
     * and the carried details; the same instance is reused, so a later tap overwrites the earlier
     * values.
     */
    Bundle bookingBundle = new Bundle();
    String problem, ac, timing_time, timing_date, ac_address, ac_id;
    /**
     * Captured once per activity instance; it only seeds the picker's initial year, month and day.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    static final int DIALOG_ID = 1;
    /**
     * These hold Calendar's zero-based month until a date is set; onDateSet then stores a
     * one-based month in m_month.
     */
    int m_year;
    int m_month;
    int m_date;
    /**
     * onDateSet declares a local temp_date, so that method never writes this field.
     */
    public String temp_date;
    /**
     * Last slot label tapped, set alongside the "timing" key.
     */
    String time_selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amc_book_date);

        // Expects the launching intent to carry extras; without any, getExtras returns null and
        // the next line throws a NullPointerException.
        Bundle bundle = getIntent().getExtras();
        problem = bundle.getString("problem");
        ac = bundle.getString("ac_chosen");
        ac_address = bundle.getString("ac_address");
        ac_id = bundle.getString("ac_id");
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_date = calendar.get(Calendar.DATE);
        // With the managed-dialog API, showDialog calls onCreateDialog for this id the first time
        // and shows the same dialog on later calls.
        showDialog(DIALOG_ID);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Stays null for any other id, which tells the framework that no dialog exists for it.
        DatePickerDialog datepicker = null;
        if (id == DIALOG_ID) {
            datepicker = new DatePickerDialog(AmcBookDate.this, datePickerListener, m_year, m_month, m_date);
            // A tap outside the picker does not close it, so the user leaves only by setting a
            // date or through the cancel paths below.
            datepicker.setCanceledOnTouchOutside(false);
            // Now minus one second keeps today selectable.
            datepicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            // Seven days is 7*24*60*60*1000 = 604,800,000 ms, which fits in an int before it is
            // added to the long time; the range ends one second before the same clock time seven
            // days ahead.
            datepicker.getDatePicker().setMaxDate(System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000 - 1000);
            // Without a date there is nothing to book, so the cancel button closes the activity.
            datepicker.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            // Back or any other cancel also closes the activity, matching the cancel button.
            datepicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                    finish();
                }

            });
        }

        return datepicker;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            String temp_month;
            String temp_date;
            m_year = selectedYear;
            // Converted to one-based: picking March gives selectedMonth 2, so m_month becomes 3.
            m_month = selectedMonth + 1;
            m_date = selectedDay;
            // Zero-padding keeps the yyyy-MM-dd shape: month 3 and day 7 give "-03-07" after the
            // year.
            if (m_month < 10) {
                temp_month = "0" + m_month;
            } else
                temp_month = "" + m_month;
            if (m_date < 10)
                temp_date = "0" + Integer.toString(m_date);
            else
                temp_date = "" + Integer.toString(m_date);
            String final_date = (m_year + "-" + temp_month + "-" + temp_date);
            bookingBundle.putString("date", final_date);
            // The current time is formatted in a fixed numeric pattern so positions can be read
            // directly: characters 8 to 9 are the day of month and 11 to 12 the hour in 24-hour
            // form.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String formattedDate = df.format(c.getTime());
            final ListView listView_time = (ListView) findViewById(R.id.listView_time_amc);
            // The pick counts as today when its day of month equals the current one. From 17:00 on
            // no slot remains, so the user is told and the activity closes; finish only schedules
            // the close, so the code below still runs.
            if (formattedDate.substring(8, 10).equals(temp_date) && Integer.parseInt(formattedDate.substring(11, 13)) >= 17) {
                Toast.makeText(AmcBookDate.this, "No Time Slots Available for Today", Toast.LENGTH_LONG).show();
                finish();
                // Hides the list while the activity closes.
                listView_time.setVisibility(View.GONE);
            }
            // For today, slots start at the next full hour; the checks below run from hour 10 up
            // to 16. Before 10:00 today gets the full range below.
            if(formattedDate.substring(8, 10).equals(temp_date) && Integer.parseInt(formattedDate.substring(11, 13)) >= 10 && Integer.parseInt(formattedDate.substring(11, 13)) <= 18) {
                // From 10:00 to 10:59 the first offered slot is 11:00.
                if (Integer.parseInt(formattedDate.substring(11, 13)) <= 10) {

                    // Labels switch to 12-hour form after noon, so "1:00-2:00" follows
                    // "12:00-1:00"; the slot strings are passed on unchanged as "timing".
                    final String[] times = {"11:00-12:00", "12:00-1:00", "1:00-2:00", "2:00-3:00", "3:00-4:00", "4:00-5:00",
                            "5:00-6:00"};
                    // Each branch builds an icon array with exactly as many entries as its slot
                    // array and hands both to sample_list.
                    Integer[] time = {R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time,
                            R.drawable.time, R.drawable.time, R.drawable.time,};
                    sample_list sampleList = new sample_list(AmcBookDate.this, time, times);
                    listView_time.setAdapter(sampleList);
                    // The tapped position indexes times, so the list rows and this array must keep
                    // the same order and length.
                    listView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            counter++;
                            final String itemValue = times[position];
                            time_selected = itemValue;
                            // bookingBundle already holds "date" from above; the details read in
                            // onCreate are copied in again so summary receives six keys: date,
                            // timing, problem, ac_chosen, ac_address and ac_id.
                            bookingBundle.putString("timing", itemValue);
                            bookingBundle.putString("problem", problem);
                            bookingBundle.putString("ac_chosen", ac);
                            bookingBundle.putString("ac_address", ac_address);
                            bookingBundle.putString("ac_id", ac_id);
                            Intent intent = new Intent(getBaseContext(), summary.class);
                            intent.putExtras(bookingBundle);
                            // This activity is not finished, so Back from summary returns to the
                            // slot list, where another tap replaces "timing".
                            startActivity(intent);
                        }
                    });

                } else if (Integer.parseInt(formattedDate.substring(11, 13)) == 11) {
                    final String[] times = {"12:00-1:00", "1:00-2:00", "2:00-3:00", "3:00-4:00", "4:00-5:00",
                            "5:00-6:00"};
                    Integer[] time = {R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time,
                            R.drawable.time, R.drawable.time};
                    sample_list sampleList = new sample_list(AmcBookDate.this, time, times);
                    listView_time.setAdapter(sampleList);

                    listView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            counter++;
                            final String itemValue = times[position];
                            time_selected = itemValue;
                            bookingBundle.putString("timing", itemValue);
                            bookingBundle.putString("problem", problem);
                            bookingBundle.putString("ac_chosen", ac);
                            bookingBundle.putString("ac_address", ac_address);
                            bookingBundle.putString("ac_id", ac_id);
                            Intent intent = new Intent(getBaseContext(), summary.class);
                            intent.putExtras(bookingBundle);
                            startActivity(intent);

                        }
                    });
                } else if (Integer.parseInt(formattedDate.substring(11, 13)) == 12) {
                    // At 12:40, for example, the hour reads 12 and the five slots from 1:00
                    // remain.
                    final String[] times = {"1:00-2:00", "2:00-3:00", "3:00-4:00", "4:00-5:00",
                            "5:00-6:00"};
                    Integer[] time = {R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time,
                            R.drawable.time};
                    sample_list sampleList = new sample_list(AmcBookDate.this, time, times);
                    listView_time.setAdapter(sampleList);

                    listView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            counter++;
                            final String itemValue = times[position];

                            time_selected = itemValue;
                            bookingBundle.putString("timing", itemValue);
                            bookingBundle.putString("problem", problem);
                            bookingBundle.putString("ac_chosen", ac);
                            bookingBundle.putString("ac_address", ac_address);
                            bookingBundle.putString("ac_id", ac_id);
                            Intent intent = new Intent(getBaseContext(), summary.class);
                            intent.putExtras(bookingBundle);
                            startActivity(intent);


                        }
                    });
                } else if (Integer.parseInt(formattedDate.substring(11, 13)) == 13) {
                    // Hour 13 leaves four slots, with four matching icons.
                    final String[] times = {"2:00-3:00", "3:00-4:00", "4:00-5:00",
                            "5:00-6:00"};
                    Integer[] time = {R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time};
                    sample_list sampleList = new sample_list(AmcBookDate.this, time, times);
                    listView_time.setAdapter(sampleList);

                    listView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            counter++;
                            final String itemValue = times[position];

                            time_selected = itemValue;
                            bookingBundle.putString("timing", itemValue);
                            bookingBundle.putString("problem", problem);
                            bookingBundle.putString("ac_chosen", ac);
                            bookingBundle.putString("ac_address", ac_address);
                            bookingBundle.putString("ac_id", ac_id);
                            Intent intent = new Intent(getBaseContext(), summary.class);
                            intent.putExtras(bookingBundle);
                            startActivity(intent);


                        }
                    });
                } else if (Integer.parseInt(formattedDate.substring(11, 13)) == 14) {
                    // Hour 14 leaves three slots.
                    final String[] times = {"3:00-4:00", "4:00-5:00",
                            "5:00-6:00"};
                    Integer[] time = {R.drawable.time, R.drawable.time, R.drawable.time};
                    sample_list sampleList = new sample_list(AmcBookDate.this, time, times);
                    listView_time.setAdapter(sampleList);

                    listView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            counter++;
                            final String itemValue = times[position];

                            time_selected = itemValue;
                            bookingBundle.putString("timing", itemValue);
                            bookingBundle.putString("problem", problem);
                            bookingBundle.putString("ac_chosen", ac);
                            bookingBundle.putString("ac_address", ac_address);
                            bookingBundle.putString("ac_id", ac_id);
                            Intent intent = new Intent(getBaseContext(), summary.class);
                            intent.putExtras(bookingBundle);
                            startActivity(intent);


                        }
                    });
                } else if (Integer.parseInt(formattedDate.substring(11, 13)) == 15) {
                    // Hour 15 leaves the last two slots.
                    final String[] times = {"4:00-5:00",
                            "5:00-6:00"};

                    Integer[] time = {R.drawable.time, R.drawable.time};
                    sample_list sampleList = new sample_list(AmcBookDate.this, time, times);
                    listView_time.setAdapter(sampleList);

                    listView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            counter++;
                            final String itemValue = times[position];
                            time_selected = itemValue;
                            bookingBundle.putString("timing", itemValue);
                            bookingBundle.putString("problem", problem);
                            bookingBundle.putString("ac_chosen", ac);
                            bookingBundle.putString("ac_address", ac_address);
                            bookingBundle.putString("ac_id", ac_id);


                            Intent intent = new Intent(getBaseContext(), summary.class);

                            intent.putExtras(bookingBundle);

                            startActivity(intent);


                        }
                    });
                } else if (Integer.parseInt(formattedDate.substring(11, 13)) == 16) {
                    // In the 16 o'clock hour only the 5:00-6:00 slot is offered.
                    final String[] times = {"5:00-6:00"};
                    Integer[] time = {R.drawable.time};
                    sample_list sampleList = new sample_list(AmcBookDate.this, time, times);
                    listView_time.setAdapter(sampleList);
                    listView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            counter++;
                            final String itemValue = times[position];

                            time_selected = itemValue;
                            bookingBundle.putString("timing", itemValue);
                            bookingBundle.putString("problem", problem);
                            bookingBundle.putString("ac_chosen", ac);
                            bookingBundle.putString("ac_address", ac_address);
                            bookingBundle.putString("ac_id", ac_id);
                            Intent intent = new Intent(getBaseContext(), summary.class);

                            intent.putExtras(bookingBundle);

                            startActivity(intent);

                        }
                    });
                }
            }
            else {
                // Any day other than today, or today before 10:00, gets the full range from 10:00 to 6:00.
                final String[] times = {"10:00-11:00","11:00-12:00", "12:00-1:00", "1:00-2:00", "2:00-3:00", "3:00-4:00", "4:00-5:00",
                        "5:00-6:00"};
                // Eight icons for the eight slots from 10:00 onward.
                Integer[] time = {R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time,
                        R.drawable.time, R.drawable.time};
                sample_list sampleList = new sample_list(AmcBookDate.this, time, times);
                listView_time.setAdapter(sampleList);
                // Same handler as the branches above: record the slot, copy the details and open
                // summary.
                listView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        counter++;
                        final String itemValue = times[position];
                        time_selected = itemValue;
                        bookingBundle.putString("timing", itemValue);
                        bookingBundle.putString("problem", problem);
                        bookingBundle.putString("ac_chosen", ac);
                        bookingBundle.putString("ac_address", ac_address);
                        bookingBundle.putString("ac_id", ac_id);
                        Intent intent = new Intent(getBaseContext(), summary.class);

                        intent.putExtras(bookingBundle);

                        startActivity(intent);
                    }
                });
            }
        }
    };
}
