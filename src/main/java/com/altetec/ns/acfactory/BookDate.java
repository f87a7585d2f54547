/*
 * Lets the user pick a service date and then an hourly time slot, and passes both on with the
 * problem text received from the launching screen. onCreate reads the "problem" extra, seeds the
 * year, month and day fields from the current date and shows the date dialog, which onCreateDialog
 * limits to the range from now to just under seven days ahead. Confirming a date runs
 * datePickerListener, which writes the date as yyyy-MM-dd into the shared bundle and fills the
 * time list. Tapping a slot adds "timing" and "problem" to that bundle and starts ViewAC.
 * Cancelling the dialog either way clears the task and opens Maintainence instead.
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

public class BookDate extends AppCompatActivity {

    /**
     * Two-digit day of month set by onDateSet; besides forming the date string, it is compared
     * with today's day digits to decide which slots remain.
     */
    public String temp_date;
    /**
     * These hold the dialog's starting date with Calendar's zero-based month until onDateSet
     * overwrites them with the picked date and a one-based month.
     */
    int m_year;
    int m_month;
    int m_date;
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    static final int DIALOG_ID = 1;
    String time_selected;
    String problem;
    String timing_time;
    String timing_date;
    int counter=0;
    /**
     * Collects the extras for ViewAC across two callbacks: "date" from onDateSet, then "timing"
     * and "problem" from the slot click. It is attached to the intent only at the click.
     */
    Bundle bundle = new Bundle();
    /**
     * Captured once when the activity object is created and used only to seed the dialog's
     * starting date.
     */
    final Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_date);

        // The launching intent must carry extras, since getExtras() returns null when there are
        // none and this call would then throw. The value is forwarded unchanged to ViewAC.
        problem = getIntent().getExtras().getString("problem");

        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_date = calendar.get(Calendar.DAY_OF_MONTH);
        // The first showDialog with this id makes the activity call onCreateDialog(DIALOG_ID), so
        // the picker appears as soon as the screen opens. The list in the layout stays empty until
        // a date is confirmed.
        showDialog(DIALOG_ID);


    }

    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog datePicker = null;
        // Only DIALOG_ID builds a picker. Any other id returns null, so no dialog is shown.
        if(id==DIALOG_ID)
            {
                // Opens on the date held in m_year, m_month and m_date, which onCreate set to
                // today.
                datePicker = new DatePickerDialog(this,datePickerListener,m_year,m_month,m_date);
                // With outside touches ignored, the dialog closes only through a confirmed date,
                // the negative button or a cancel such as Back, and each of these leads to another
                // screen.
                datePicker.setCanceledOnTouchOutside(false);
                DatePicker dp = datePicker.getDatePicker();
                // One second is taken off so that today stays selectable, even though the minimum
                // is computed a moment after the dialog's initial date.
                dp.setMinDate(System.currentTimeMillis()-1000);
                // allow booking up to one week ahead
                long maxDate = System.currentTimeMillis()+7*1000*60*60*24 - 1000;
                // 7*1000*60*60*24 is 604,800,000 ms, which still fits in an int, so this product
                // needs no long suffix.
                datePicker.getDatePicker().setMaxDate(maxDate);
                // The negative button does not just dismiss the dialog; it leaves for
                // Maintainence.
                datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(getBaseContext(),Maintainence.class);
                        // CLEAR_TASK used together with NEW_TASK removes every activity in the
                        // current task before Maintainence starts, so Back from there does not
                        // return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                        startActivity(intent);

                    }
                });
                // A cancel through Back or similar takes the same path as the negative button.
                datePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Intent intent = new Intent(getBaseContext(),Maintainence.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                        startActivity(intent);
                    }
                });
        }

        return datePicker;
    }

    /**
     * Runs once the user confirms a date. It builds and stores the yyyy-MM-dd string, then chooses
     * which hourly slots the list offers and wires each slot to ViewAC.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,  int dayOfMonth) {
            m_year = year;
            // DatePicker months are zero-based, so one is added: the third month arrives as 2 and
            // is stored as 3.
            m_month = monthOfYear + 1;
            m_date = dayOfMonth;
            String month1;
            // Month and day are padded to two digits, so the 7th day of the 3rd month yields
            // "<year>-03-07" and matches the layout of the timestamp below.
            if(m_month<10)
                month1 = "0"+m_month;
            else
               month1 = ""+m_month;

            if(m_date<10)
                temp_date = "0"+Integer.toString(m_date);
            else
                temp_date =""+Integer.toString(m_date);

            final String final_date = m_year+"-"+month1+"-"+temp_date;
            bundle.putString("date",final_date);
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
            // Because the timestamp has a fixed layout with Locale.US digits, fixed substring
            // positions can pull out its fields: characters 8 to 10 are the day of month and 11 to
            // 13 the hour in 24-hour form.
            String formattedDate = df.format(c.getTime());
            ListView listView_time = (ListView)findViewById(R.id.listView_time);
            // Today is recognised by matching those day digits against temp_date. From 17:00 on,
            // picking today shows a toast, hides the list and finishes the activity.
            if(formattedDate.substring(8,10).equals(temp_date)&& Integer.parseInt(formattedDate.substring(11,13))>=17) {
                Toast.makeText(BookDate.this,"No Time Slots Available for Today",Toast.LENGTH_LONG).show();
                listView_time.setVisibility(View.GONE);
                finish();
            }
            // when today is picked from 10:00 on, only the remaining hourly slots are offered
            if(formattedDate.substring(8,10).equals(temp_date)&& Integer.parseInt(formattedDate.substring(11,13))>=10 && Integer.parseInt(formattedDate.substring(11,13))<=18) {
                // Today's branch lists only the slots that start after the current hour, and the
                // nested cases below pick one list for each hour.
                final String[] times;
                final Integer[] time;
                // The outer test already requires an hour of at least 10, so this case is hour 10
                // exactly, which drops only the 10:00-11:00 slot.
                if (Integer.parseInt(formattedDate.substring(11, 13)) <= 10) {
                    times = new String[]{"11:00-12:00", "12:00-1:00", "1:00-2:00", "2:00-3:00", "3:00-4:00", "4:00-5:00", "5:00-6:00"};
                    time = new Integer[]{R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time};
                    // The adapter gets one R.drawable.time icon per label, and the two arrays are
                    // built with equal length.
                    sample_list sampleList = new sample_list(BookDate.this, time, times);
                    listView_time.setAdapter(sampleList);
                    listView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            counter++;
                            // position indexes the same times array that is shown, so the tapped
                            // label, such as "11:00-12:00", is the one stored as "timing".
                            String itemValue = times[position];
                            time_selected = itemValue;
                            bundle.putString("timing", itemValue);
                            bundle.putString("problem",problem);
                            // The bundle already holds "date" from the enclosing onDateSet call,
                            // so ViewAC receives date, timing and problem together.
                            Intent intent = new Intent(BookDate.this.getBaseContext(), ViewAC.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Finishing after the start takes this screen off the back stack, so
                            // Back from ViewAC skips it.
                            finish();
                        }
                    });
                } else {
                    // Each further case drops one more slot. At hour 11 the list starts at
                    // 12:00-1:00, at 12 it starts at 1:00-2:00, and so on.
                    if (Integer.parseInt(formattedDate.substring(11, 13)) == 11) {
                        times = new String[]{"12:00-1:00", "1:00-2:00", "2:00-3:00", "3:00-4:00", "4:00-5:00", "5:00-6:00"};
                        time = new Integer[]{R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time};
                        sample_list sampleList = new sample_list(BookDate.this, time, times);
                        listView_time.setAdapter(sampleList);
                        listView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                counter++;
                                String itemValue = times[position];
                                time_selected = itemValue;
                                bundle.putString("timing", itemValue);
                                bundle.putString("problem",problem);
                                Intent intent = new Intent(BookDate.this.getBaseContext(), ViewAC.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        if (Integer.parseInt(formattedDate.substring(11, 13)) == 12) {
                            times = new String[]{"1:00-2:00", "2:00-3:00", "3:00-4:00", "4:00-5:00", "5:00-6:00"};
                            time = new Integer[]{R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time};
                            sample_list sampleList = new sample_list(BookDate.this, time, times);
                            listView_time.setAdapter(sampleList);
                            listView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                    counter++;
                                    String itemValue = times[position];
                                    time_selected = itemValue;
                                    bundle.putString("timing", itemValue);
                                    bundle.putString("problem",problem);
                                    Intent intent = new Intent(BookDate.this.getBaseContext(),ViewAC.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } else {
                            // At hour 13 four slots remain, starting at 2:00-3:00.
                            if (Integer.parseInt(formattedDate.substring(11, 13)) == 13) {
                                times = new String[]{"2:00-3:00", "3:00-4:00", "4:00-5:00", "5:00-6:00"};
                                time = new Integer[]{R.drawable.time, R.drawable.time, R.drawable.time, R.drawable.time};
                                sample_list sampleList = new sample_list(BookDate.this, time, times);
                                listView_time.setAdapter(sampleList);
                                listView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                        counter++;
                                        String itemValue = times[position];
                                        time_selected = itemValue;
                                        bundle.putString("timing", itemValue);
                                        bundle.putString("problem",problem);
                                        Intent intent = new Intent(BookDate.this.getBaseContext(), ViewAC.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            } else {
                                // Example: at 14:25 the substring 11 to 13 is "14", which leaves
                                // three slots from 3:00-4:00 to 5:00-6:00.
                                if (Integer.parseInt(formattedDate.substring(11, 13)) == 14) {
                                    times = new String[]{"3:00-4:00", "4:00-5:00", "5:00-6:00"};
                                    time = new Integer[]{R.drawable.time, R.drawable.time, R.drawable.time};
                                    sample_list sampleList = new sample_list(BookDate.this, time, times);
                                    listView_time.setAdapter(sampleList);
                                    listView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                            counter++;
                                            String itemValue = times[position];
                                            time_selected = itemValue;
                                            bundle.putString("timing", itemValue);
                                            bundle.putString("problem",problem);
                                            Intent intent = new Intent(BookDate.this.getBaseContext(), ViewAC.class);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                } else {
                                    if (Integer.parseInt(formattedDate.substring(11, 13)) == 15) {
                                        times = new String[]{"4:00-5:00", "5:00-6:00"};
                                        time = new Integer[]{R.drawable.time, R.drawable.time};
                                        sample_list sampleList = new sample_list(BookDate.this, time, times);
                                        listView_time.setAdapter(sampleList);
                                        listView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                                counter++;
                                                String itemValue = times[position];
                                                time_selected = itemValue;
                                                bundle.putString("timing", itemValue);
                                                bundle.putString("problem",problem);
                                                Intent intent = new Intent(BookDate.this.getBaseContext(), ViewAC.class);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                    } else {
                                        // Hour 16 leaves only 5:00-6:00. The outer test also
                                        // admits hours 17 and 18, which match no case here and set
                                        // no adapter. At those hours the earlier check has already
                                        // called finish.
                                        if (Integer.parseInt(formattedDate.substring(11, 13)) == 16) {
                                            times = new String[]{"5:00-6:00"};
                                            time = new Integer[]{R.drawable.time};
                                            sample_list sampleList = new sample_list(BookDate.this, time, times);
                                            listView_time.setAdapter(sampleList);
                                            listView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                                    counter++;
                                                    String itemValue = times[position];
                                                    time_selected = itemValue;
                                                    bundle.putString("timing", itemValue);
                                                    bundle.putString("problem",problem);
                                                    Intent intent = new Intent(BookDate.this.getBaseContext(), ViewAC.class);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // Any other day, or today before 10:00, gets the full set of eight slots, from 10:00 to 6:00.
                final String[] times = {"10:00-11:00","11:00-12:00", "12:00-1:00", "1:00-2:00", "2:00-3:00", "3:00-4:00", "4:00-5:00","5:00-6:00"};
                final Integer[] time = {R.drawable.time,R.drawable.time,R.drawable.time,R.drawable.time,R.drawable.time,R.drawable.time,R.drawable.time,R.drawable.time};
                // Same adapter and click wiring as the today branch, over all eight labels.
                sample_list sampleList = new sample_list(BookDate.this,time,times);
                listView_time.setAdapter(sampleList);
                listView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        counter++;
                        // Here position 0 maps to "10:00-11:00" and position 7 to "5:00-6:00".
                        String itemValue = times[position];
                        time_selected = itemValue;
                        bundle.putString("timing", itemValue);
                        bundle.putString("problem",problem);
                        Intent intent = new Intent(BookDate.this.getBaseContext(), ViewAC.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // The activity is finished after ViewAC starts, so it leaves the back
                        // stack.
                        finish();

                    }
                });
            }

            }
    };
}
