/*
 * Shows the appointment history for the user whose userid is stored in the login_status
 * preferences, as a list of cards. onCreate starts a background task that posts that userid to the
 * server's appointhistory.php and reads the answer as one string. Back on the main thread, the
 * task parses the history array into eight parallel lists owned by the activity, one entry per
 * appointment at the same index. It then calls showBookings, which wraps those same lists in a
 * CardViewAdapter and attaches it to the RecyclerView. Failures end in a Toast or a Snackbar
 * instead of the list.
 */
package com.altetec.ns.acfactory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.brnunes.swipeablerecyclerview.SwipeableRecyclerViewTouchListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingHistoryActivity extends AppCompatActivity {

    BackgroundWorkerBookingHistory backgroundWorkerBookingHistory;

    /**
     * Parallel lists filled only by onPostExecute. Index i of every list describes the same
     * appointment, so they are always added to together and keep equal lengths. The adapter
     * receives these very list objects by reference.
     */
    ArrayList<String> appoint_id=new ArrayList<>();
    ArrayList<String> status=new ArrayList<>();
    ArrayList<String> ac_name=new ArrayList<>();
    ArrayList<String> booking_date=new ArrayList<>();
    ArrayList<String> time=new ArrayList<>();
    ArrayList<String> ac_address=new ArrayList<>();
    ArrayList<String> booking_problem=new ArrayList<>();
    ArrayList<String> receipt_no=new ArrayList<>();

    public String notification_text;

    private CardViewAdapter mAdapter;
    CoordinatorLayout coordinatorLayout;

    private TextView emptyState;

    /**
     * Used by onPostExecute to log the raw server answer at verbose level.
     */
    private String LOG_TAG = BookingHistoryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_history);

        getSupportActionBar().setTitle("Appointment History");
        // The worker gets this activity as its Context and uses it for the progress dialog, the
        // preferences, the database helper and toasts.
        backgroundWorkerBookingHistory = new BackgroundWorkerBookingHistory(this);
        backgroundWorkerBookingHistory.execute();
        // These views are looked up after execute(). The task's onPostExecute, which uses both,
        // runs on the main thread only after onCreate has returned, so they are set by then.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_booking);
        emptyState = (TextView) findViewById(R.id.ac_emptyState);
    }
    /**
     * Builds the adapter over the activity's lists and attaches it, or shows the empty-state text
     * when there is nothing to list. It is called once from onPostExecute after the lists are
     * filled, so the adapter sees their final contents.
     */
    void showBookings(){




        final OnItemTouchListener itemTouchListener = new OnItemTouchListener() {

            @Override
            public void onCardViewTap(View view, int position) {
            }

        };

        // The adapter keeps references to the activity's lists rather than copies, so any later
        // change to them appears after a notify call.
        mAdapter = new CardViewAdapter(appoint_id, status, ac_name, ac_address, booking_date, time, booking_problem, receipt_no, itemTouchListener);


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // A NullPointerException from a missing view inside this block is caught and ignored,
        // leaving the screen as the layout defines it.
        try {
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
            }

            // With zero items the list is hidden and the text is shown, but the empty adapter is
            // still attached on the next line.
            if (mAdapter.getItemCount() == 0) {    //check for empty state and hide the recycler view.
                recyclerView.setVisibility(View.GONE);
                emptyState.setVisibility(View.VISIBLE);
                emptyState.setText("No previous booking's");
            }

            recyclerView.setAdapter(mAdapter);
        }catch (NullPointerException ne){

        }


        // Both canSwipe methods return false, so the listener lets no card be swiped in either
        // direction.
        SwipeableRecyclerViewTouchListener swipeTouchListener =
                new SwipeableRecyclerViewTouchListener(recyclerView,
                        new SwipeableRecyclerViewTouchListener.SwipeListener() {
                            @Override
                            public boolean canSwipeLeft(int position) {
                                return false;
                            }

                            @Override
                            public boolean canSwipeRight(int position) {
                                return false;
                            }

                            @Override
                            public void onDismissedBySwipeLeft(RecyclerView recyclerView, int[] reverseSortedPositions) {
                            }

                            @Override
                            public void onDismissedBySwipeRight(RecyclerView recyclerView, int[] reverseSortedPositions) {
                                mAdapter.notifyDataSetChanged();
                            }
                        });

        recyclerView.addOnItemTouchListener(swipeTouchListener);
    }

    /**
     * Callback for a tap on a card. It receives the tapped view and the card's layout position at
     * click time.
     */
    public interface OnItemTouchListener {
        void onCardViewTap(View view, int position);

    }

    /**
     * Renders one card per index of the eight lists. Item i is read from each list, so every list
     * must hold at least getItemCount() entries.
     */
    public class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.ViewHolder> {


        /**
         * These empty lists are replaced in the constructor by the caller's lists.
         */
        ArrayList<String> receipt_no=new ArrayList<>();

        ArrayList<String> appoint_id=new ArrayList<>();
        ArrayList<String> status=new ArrayList<>();
        ArrayList<String> ac_name=new ArrayList<>();
        ArrayList<String> booking_date=new ArrayList<>();
        ArrayList<String> time=new ArrayList<>();
        ArrayList<String> ac_address=new ArrayList<>();
        ArrayList<String> booking_problem=new ArrayList<>();

        private OnItemTouchListener onItemTouchListener;

        public CardViewAdapter(ArrayList<String> appoint_id, ArrayList<String> status,
                               ArrayList<String> ac_name, ArrayList<String> ac_address,
                               ArrayList<String> booking_date, ArrayList<String> time,
                               ArrayList<String> booking_problem, ArrayList<String> receipt_no,
                               OnItemTouchListener onItemTouchListener) {
            this.appoint_id = appoint_id;
            this.status = status;
            this.ac_name = ac_name;
            this.booking_date = booking_date;
            this.time = time;
            this.ac_address= ac_address;
            this.booking_problem = booking_problem;
            this.receipt_no = receipt_no;
            this.onItemTouchListener = onItemTouchListener;
        }



        @Override
        public CardViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(CardViewAdapter.ViewHolder viewHolder, int i) {

            String idText = "Appointment ID: " + appoint_id.get(i);
            String acText = "Status: " + status.get(i)+
                    "\nAc: " + ac_name.get(i) +
                    "\nAddress: " + ac_address.get(i);
            String appointmentText;

            // optString turns a JSON null receipt into the text "null", so that text, not a Java
            // null, marks a receipt that is not yet generated. The date goes through dateFormatter
            // in both branches.
            if(receipt_no.get(i).equals("null")) {
                appointmentText =
                        "Date: " + dateFormatter(booking_date.get(i)) +
                                "\nTime: " + time.get(i) +
                                "\nProblem: " + booking_problem.get(i)+
                                "\nReceipt No. " + "Not generated";
            }
            else{
                appointmentText =
                        "Date: " + dateFormatter(booking_date.get(i)) +
                                "\nTime: " + time.get(i) +
                                "\nProblem: " + booking_problem.get(i)+
                                "\nReceipt No. " + receipt_no.get(i);
            }
            viewHolder.name.setText(idText);
            viewHolder.date.setText(acText);
            viewHolder.address.setText(appointmentText);

        }

        @Override
        public int getItemCount() {
            // Counts items by ac_name alone. The null check matters only if null was passed in,
            // since the field otherwise starts as an empty list.
            return ac_name == null ? 0 : ac_name.size();
        }

        /**
         * Holds a card's views, looked up once per inflated card, so binding only has to set text.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView name;
            TextView date;
            TextView address;
            ImageView ac_type;
            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.tv_name);
                date = (TextView) itemView.findViewById(R.id.tv_date);
                address = (TextView) itemView.findViewById(R.id.tv_address);
                ac_type = (ImageView) itemView.findViewById(R.id.imageView);

                // setTextSize(float) takes its value in sp, so each text is 20sp.
                name.setTextSize(20);
                date.setTextSize(20);
                address.setTextSize(20);

                // Taps are forwarded with the current layout position. The listener given in
                // showBookings does nothing with them.
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onItemTouchListener.onCardViewTap(v, getLayoutPosition());
                    }
                });
            }
        }

    }


    /**
     * Fetches the history off the main thread and fills the activity's lists on the main thread.
     * As an inner class it reaches those lists, showBookings, LOG_TAG and the views directly.
     */
    public class BackgroundWorkerBookingHistory extends AsyncTask<String,Void,String> {

        Context context;
        ProgressDialog progressDialog;
        SharedPreferences sp;         //shared preference object
        /**
         * Name of the SharedPreferences file that holds the userid. BuyAmc reads the same name.
         */
        final String PREFERENCENAME="login_status";

        BackgroundWorkerBookingHistory(Context cxt){
            context = cxt;
        }

        /**
         * True only when an active network exists and reports itself connected. onPostExecute uses
         * it after a failed request to choose which message to show.
         */
        public boolean isNetworkAvailable(Context context)
        {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
        }
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection httpURLConnection = null;
            try {
                String history_url = ServiceHandler.SERVER + "appointhistory.php";

                URL url = new URL(history_url);

                sp = context.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);


                //sending the data to the server
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                String post_data = URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(sp.getString("userid", "null"), "UTF-8");

                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                //fetching the response from the server
                InputStream inputStream = httpURLConnection.getInputStream();
                // The answer is decoded as ISO-8859-1, one char per byte. The lines are then
                // joined without their line breaks.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));

                StringBuilder result = new StringBuilder();
                String line;  //variable to hold a line in the buffer
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
                bufferedReader.close();
                inputStream.close();
                return result.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including after the result has already been returned.
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {

            // Shows a spinner dialog that the user cannot cancel, before the request starts.
            // onPostExecute dismisses it first, before any parsing, so no outcome leaves it on
            // screen.
            progressDialog = ProgressDialog.show(context,"Please wait...","Fetching your data", true);
        }


        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            try {

                // A null result, from a failed request, makes this constructor throw
                // NullPointerException. That lands in the branch below.
                JSONObject jsonRootObject = new JSONObject(result);
                Log.v(LOG_TAG, result);
                // Get the instance of JSONArray that contains JSONObjects
                JSONArray jsonArray = jsonRootObject.optJSONArray("history");

                // emptyTable is called before the loop. It therefore runs whenever the answer
                // parses as a JSON object, even one with no history array.
                DatabaseHelperAc mydb=new DatabaseHelperAc(context);
                mydb.emptyTable();

                // Iterate the jsonArray and collect the fields of each JSONObject
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Lists start empty and are filled only here, so add(i, ...) appends.
                    // optString gives an empty string for a missing key, so a row with absent
                    // fields still adds one entry to every list.
                    appoint_id.add(i,jsonObject.optString("bookingid"));
                    status.add(i,jsonObject.optString("status"));
                    ac_name.add(i,jsonObject.optString("acname"));
                    ac_address.add(i,jsonObject.optString("address"));
                    booking_problem.add(i,jsonObject.optString("problem"));
                    booking_date.add(i, jsonObject.optString("appointdate"));
                    time.add(i, jsonObject.optString("appointtime"));
                    receipt_no.add(i, jsonObject.optString("receipt_no"));

                }


                // Runs only after every row is stored, so the adapter is built over complete
                // lists.
                showBookings();


            } catch (JSONException e) {
                // Reached when the answer is not a JSON object, for example an HTML error page.
                // The list is then never shown.
                Toast.makeText(context,"Some error occurred. Please try again later!",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }catch (NullPointerException e){
                // The same exception covers an answer without a history and a failed request;
                // for the latter, connectivity tells a server error from an offline device.
                if(result != null) {
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, "You have not booked any appointment", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                else if(isNetworkAvailable(context)) {
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, "Some error occurred. Please try again later!", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                else{
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, "Please check your internet connection", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Converts a server date from yyyy-MM-dd to dd/MM/yyyy for display; any other text is shown as
     * it is.
     */
    public String dateFormatter(String todate){

        final DateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        final DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // parse reads from the start and ignores trailing text, so a date followed by a time
            // still converts. The default lenient parsing rolls an out-of-range day or month over
            // instead of failing.
            date = inputFormat.parse(todate);
        } catch (ParseException e) {
            e.printStackTrace();
            return todate;
        }
        return outputFormat.format(date);
    }

}
