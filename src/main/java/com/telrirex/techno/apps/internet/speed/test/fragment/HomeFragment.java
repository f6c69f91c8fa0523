/*
 * Runs a three-stage network test on one screen: a single ping, then a download and an upload
 * through a SpeedTestSocket, and saves each finished run to a JSON history list in shared
 * preferences. A button click starts a timer that runs PingTestTask two seconds later. If the ping
 * succeeds, its onPostExecute starts SpeedTestTask, whose listener starts the upload from the
 * download-finished callback, so the upload can only follow a completed download. Listener
 * callbacks make their view changes through runOnUiThread. The fields downloadSpeed, uploadSpeed
 * and uploadFailedSpeed carry results from one callback to the next. Each time the page resumes,
 * onResume picks Kb/s or Mb/s for the gauge and labels.
 */
package com.telrirex.techno.apps.internet.speed.test.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.anastr.speedviewlib.SpeedView;
import com.github.anastr.speedviewlib.base.Gauge;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.victor.loading.rotate.RotateLoading;
import com.telrirex.techno.apps.internet.speed.test.R;
import com.telrirex.techno.apps.internet.speed.test.model.SpeedTestModel;
import com.telrirex.techno.apps.internet.speed.test.sharedPreferences.SharedPrefs;
import com.telrirex.techno.apps.internet.speed.test.tabActivity.TabActivity;
import com.telrirex.techno.apps.internet.speed.test.utility.Connectivity;
import com.telrirex.techno.apps.internet.speed.test.utility.NetworkConnectionType;
import com.telrirex.techno.apps.internet.speed.test.utility.Utility;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment {

    private static final double KILOBIT_TO_MEGABIT = 1D / 1024D;
    private static final double BYTE_TO_KILOBIT = 1D / 128D;

    private static final int UPDATE_THRESHOLD = 300;

    private static final double EDGE_THRESHOLD = 176.0;
    private static final int EXPECTED_SIZE_IN_BYTES = 1048576;
    /**
     * History entries for this page; it starts empty in onCreateView and is replaced by the stored
     * JSON list in updateHistory before the new run is appended.
     */
    ArrayList<SpeedTestModel> list;
    View view;
    Button testBtn;
    TextView downloadSpeedTv, pingSpeedTv, uploadSpeedTv;
    SharedPrefs prefs;
    long startTime, endTime, takenTime;
    ProgressBar progressBar;
    SpeedView speedView;
    /**
     * Last upload speed put on the gauge, in the unit currently shown; onUploadError moves the
     * gauge to this value before hiding it.
     */
    float uploadFailedSpeed = 0.0f;
    LinearLayout progressLayout;
    /**
     * Results of the latest run in Mb/s whatever the unit preference, e.g. 12,500,000 bit/s is
     * kept as 12.5; updateHistory copies them into the saved entry.
     */
    float downloadSpeed = 0.0f, uploadSpeed = 0.0f;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onResume and ChangeCurrentTaskColor look up further views from
        // it after creation.
        view = inflater.inflate(R.layout.activity_home_fragment, container, false);

        downloadSpeedTv = view.findViewById(R.id.downloadSpeedTV);
        pingSpeedTv = view.findViewById(R.id.pingSpeedTv);
        uploadSpeedTv = view.findViewById(R.id.uploadSpeedTv);
        testBtn = view.findViewById(R.id.satartBtn);
        progressBar = view.findViewById(R.id.progressbar);
        speedView = view.findViewById(R.id.speedView);
        progressLayout = view.findViewById(R.id.pingLayoutProgress);
        RotateLoading rotateLoading = view.findViewById(R.id.rotateloading);

        rotateLoading.start();
        list = new ArrayList<>();

        prefs = new SharedPrefs(getActivity());

        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a connection nothing on screen changes and only a toast is shown.
                if (Connectivity.isConnected(getActivity())) {
                    // The ping label is reset to 0; updateHistory later parses this label with
                    // Float.parseFloat, so it must always hold a number.
                    pingSpeedTv.setText("0");
                    testBtn.setVisibility(View.GONE);
                    // The tab bar stays hidden while the test runs, so the user cannot switch
                    // pages; the ping-failure, download-error, upload-error and upload-finished
                    // paths show it and the button again.
                    TabActivity.tab_layout.setVisibility(View.GONE);

                    progressLayout.setVisibility(View.VISIBLE);
                    // Marks ping as the current stage; SpeedTestTask later passes 2 for download
                    // and 3 for upload.
                    ChangeCurrentTaskColor(1);
                    final Timer timer = new Timer();
                    TimerTask doAsyncTask = new TimerTask() {
                        public void run() {
                            new PingTestTask().execute();
                            // The task runs once, so the timer's thread ends after it.
                            timer.cancel();
                        }
                    };

                    // Fires once after 2000 ms, on the timer's own background thread rather than
                    // the main thread.
                    timer.schedule(doAsyncTask, 2000);

                    // Gives the button its "test again" background, which is what the user sees
                    // when it is shown again after the run.
                    testBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.test_again_button_selector));
                } else {
                    Utility.Toast(getActivity(), "No Connected to internet");
                }
            }
        });


        return view;
    }

    @Override
    public void onResume() {

        TextView dlSpeedText = view.findViewById(R.id.downloadSpeedUnit);
        TextView uploadSpeedText = view.findViewById(R.id.uploadSpeedUnit);


        speedView.setSpeedTextPosition(Gauge.Position.CENTER);
        speedView.setUnitUnderSpeedText(true);

        // The preference is read on every resume, so a unit change made while this page was away
        // applies on return. The gauge spans 0 to 4000 in Kb/s and 0 to 8 in Mb/s, and the labels
        // under both results switch to match.
        if (prefs.IsKbPs()) {

            speedView.setUnit("Kb/s");

            dlSpeedText.setText("Kb/s");
            uploadSpeedText.setText("Kb/s");

            speedView.setMinSpeed(0);
            speedView.setMaxSpeed(4000);


        } else {
            speedView.setMaxSpeed(8);
            speedView.setMinSpeed(0);

            dlSpeedText.setText("Mb/s");
            uploadSpeedText.setText("Mb/s");
            speedView.setUnit("Mb/s");
        }
        super.onResume();
    }


    private void updateHistory() {
        // Read here, not when the view is made, so entries the History page removed since then
        // stay removed. A null or empty value leaves the empty list from onCreateView.
        if (prefs.getHistoryList() != null && !prefs.getHistoryList().equals("")) {
            Gson gson = new Gson();

            Type type = new TypeToken<List<SpeedTestModel>>() {
            }.getType();
            list = gson.fromJson(prefs.getHistoryList(), type);
        }
        // Builds the new entry from the speed fields set by the download and upload callbacks and
        // from the ping label's text.
        SpeedTestModel model = new SpeedTestModel();
        model.setDownloadSpeed(downloadSpeed);
        model.setDateTime(Utility.getCurrentDateTime());

        String result = Connectivity.getNetworkClass(getActivity());
        // A network class of "?" is saved as 2G, for both the type and the type name.
        if (!result.equals("?")) {
            model.setNetworkType(result);
            if (result.equals(NetworkConnectionType.Wifi)) {
                // On Wi-Fi the entry's name is the connected network name with every double quote
                // character removed; any other type uses the class text for both fields.
                model.setNetworkTypeName(Connectivity.GetConnectedWifiName(getActivity()).replace("\"", ""));
            } else {
                model.setNetworkTypeName(result);
            }

        } else {
            model.setNetworkType(NetworkConnectionType._2G);
            model.setNetworkTypeName(NetworkConnectionType._2G);
        }

        model.setUploadSpeed(uploadSpeed);
        // Parses the ping label, e.g. "23.4" as set by PingTestTask after a successful ping.
        model.setPing(Float.parseFloat(pingSpeedTv.getText().toString()));
        model.setIsSelected(false);
        // Appended after any stored entries; the whole list is then serialised and written back,
        // replacing the previous JSON.
        list.add(model);
        Gson gson = new Gson();
        String jsonList = gson.toJson(list);
        Utility.logCatMsg("jsonList " + jsonList);
        prefs.setHistoryList(jsonList);

    }


    private void zoomAnimation(TextView textView) {
        Animation aniZoomInZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_zoom_out);
        textView.startAnimation(aniZoomInZoomOut);
    }


    /**
     * Runs one system ping to a fixed host and returns the round-trip time text. It returns null
     * when the command throws an IOException or when its output has no time value. The whole
     * output is read into memory before any parsing.
     */
    private String PingResult() {
        Process process = null;

        try {
            Utility.logCatMsg("Ping Start");
            // With -c 1 only one echo request is sent, so the process ends and closes its output
            // after a single reply or timeout, which ends the read loop.
            process = Runtime.getRuntime().exec("/system/bin/ping -c 1 google.com");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuffer output = new StringBuffer();
            char[] buffer = new char[4096];

            int read;
            // read returns -1 at end of stream, which stops the loop.
            while ((read = reader.read(buffer)) > 0) {
                output.append(buffer, 0, read);
            }

            reader.close();

            String str = output.toString();
            Utility.logCatMsg("Str " + str);



            try {
                // Example: output containing "time=23.4 ms" is cut to start at "time=",
                // substring(5) leaves "23.4 ms", and splitting on whitespace returns "23.4". If
                // "time=" is absent, indexOf gives -1, substring throws, and the catch returns
                // null.
                str = str.substring(str.indexOf("time="), str.length());
                Utility.logCatMsg("Ping Result " + str);
                return str.substring(5).split("\\s+")[0];
            } catch (Exception e) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Utility.logCatMsg("Error" + e.getMessage());
        } finally {
            // Also closes the process's streams, the output reader's one on an error path too.
            if (process != null) {
                process.destroy();
            }
        }
        // Reached only after an IOException has been logged.
        return null;
    }


    /**
     * Resets all three stage labels to the normal text color, then highlights at most one: 1 ping,
     * 2 download, 3 upload. Any other value, such as the 4 used when a run ends, leaves none
     * highlighted.
     */
    private void ChangeCurrentTaskColor(int pos) {
        TextView ping = view.findViewById(R.id.pingProgres);
        TextView download = view.findViewById(R.id.downloadProgress);
        TextView upload = view.findViewById(R.id.uploadProgress);

        ping.setTextColor(getResources().getColor(R.color.text_color));
        download.setTextColor(getResources().getColor(R.color.text_color));
        upload.setTextColor(getResources().getColor(R.color.text_color));

        if (pos == 1) {
            ping.setTextColor(getResources().getColor(R.color.jamni));
        } else if (pos == 2) {
            download.setTextColor(getResources().getColor(R.color.jamni));
        } else if (pos == 3) {
            upload.setTextColor(getResources().getColor(R.color.jamni));
        }
    }

    @Override
    public void onDestroy() {

        Utility.logCatMsg("on destroy");

        super.onDestroy();
    }

    /**
     * Runs PingResult on a worker thread, then on the main thread either chains on to the speed
     * test or puts the controls back.
     */
    public class PingTestTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            return PingResult();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The page may have left its activity during the ping. Then nothing is shown and no
            // speed test is started.
            if (getActivity() == null) {
                return;
            }
            if (s != null) {
                // The ping label is set first because updateHistory reads the ping value back from
                // it at the end of the run.
                pingSpeedTv.setText(s);
                progressLayout.setVisibility(View.GONE);
                // The SpeedTestTask constructor changes views, so it is created here, on the main
                // thread where onPostExecute runs.
                new SpeedTestTask().execute();

            } else {
                // A null result covers both a failed command and output with no time value; the
                // button and tabs come back so the user can retry.
                progressLayout.setVisibility(View.GONE);
                Utility.Toast(getActivity(), "Error occurred please try again ");
                testBtn.setVisibility(View.VISIBLE);
                TabActivity.tab_layout.setVisibility(View.VISIBLE);


            }
        }

        @Override
        protected void onCancelled(String s) {
            cancel(true);
            super.onCancelled(s);
        }
    }

    /**
     * Download, then upload, against one test host. Results reach the screen through the socket
     * listener, not through the task's return value, which is always null.
     */
    public class SpeedTestTask extends AsyncTask<Void, Void, String> {

        /**
         * Runs on the creating thread, before any background work, and puts the screen in download
         * state: button and tabs hidden, progress bar shown, both result texts reset to 0, gauge
         * made visible.
         */
        SpeedTestTask() {

            Utility.logCatMsg("Task start");
            testBtn.setVisibility(View.GONE);
            TabActivity.tab_layout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            downloadSpeedTv.setText("0");
            uploadSpeedTv.setText("0");
            speedView.setVisibility(View.VISIBLE);

            ChangeCurrentTaskColor(2);


        }

        @Override
        protected String doInBackground(Void... voids) {


            // One socket serves the whole run; the download-finished callback reuses it to start
            // the upload.
            final SpeedTestSocket speedTestSocket = new SpeedTestSocket();

            // add a listener to wait for speedtest completion and progress
            speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {

                @Override
                public void onDownloadFinished(final SpeedTestReport report) {
                    // called when download is complete, then the upload starts
                    Utility.logCatMsg("[DL FINISHED] rate in octet/s : " + report.getTransferRateOctet());
                    Utility.logCatMsg("[DL FINISHED] rate in bit/s   : " + report.getTransferRateBit());
                    // The bar is cleared so the upload's progress starts from empty.
                    progressBar.setProgress(0);
                    final float bitPs = report.getTransferRateBit().floatValue();

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                double result = 0.0;
                                // The speed kept for history is the Mb/s value, in either unit.
                                downloadSpeed = bitPs / 1000000f;
                                // Display value with decimal divisors: e.g. 12,500,000 bit/s shows
                                // as 12500.0 in Kb/s or 12.5 in Mb/s with one decimal place.
                                if (prefs.IsKbPs()) {
                                    result = bitPs / 1000;
                                } else {
                                    result = bitPs / 1000000f;
                                }
                                downloadSpeedTv.setText(String.format("%.1f", result));

                                progressBar.setProgress(0);

                                speedView.speedTo(0);

                                // Moves the highlight to upload just before the upload starts
                                // below.
                                ChangeCurrentTaskColor(3);

                            }
                        });
                    }
                    // Started from this callback whether or not the UI update above was posted.
                    speedTestSocket.startUpload("2.testdebit.info", "/", 900000, 1500);
                }

                @Override
                public void onDownloadError(final SpeedTestError speedTestError, final String errorMessage) {


                    // This callback also checks isAdded, so no toast or view change is made once
                    // the fragment is no longer attached.
                    if (isAdded() && (getActivity() != null)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Utility.logCatMsg("onDownloadError " + errorMessage);
                                Utility.Toast(getActivity(), "Error occurred please try again");
                                testBtn.setVisibility(View.VISIBLE);
                                TabActivity.tab_layout.setVisibility(View.VISIBLE);

                                progressBar.setVisibility(View.GONE);
                                speedView.speedTo(0.0f);
                                speedView.setVisibility(View.GONE);

                                ChangeCurrentTaskColor(4);
                            }
                        });
                    }

                }

                @Override
                public void onUploadError(final SpeedTestError speedTestError, final String errorMessage) {

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Utility.logCatMsg("onUploadError " + errorMessage);
                                testBtn.setVisibility(View.VISIBLE);
                                TabActivity.tab_layout.setVisibility(View.VISIBLE);

                                progressBar.setVisibility(View.GONE);
                                // The gauge shows the last upload value it had before it is
                                // hidden, so nothing jumps while it disappears.
                                speedView.speedTo(uploadFailedSpeed);
                                speedView.setVisibility(View.GONE);

                                ChangeCurrentTaskColor(4);
                            }
                        });
                    }

                }

                @Override
                public void onDownloadProgress(final float percent, final SpeedTestReport report) {
                    // called to notify download progress
                    progressBar.setProgress((int) percent);
                    // Only percentages whose whole part is divisible by 5 move the gauge: e.g.
                    // 12.7 casts to 12 and is skipped, while 15.3 casts to 15 and is shown.
                    // Several reports inside the same step can each pass.
                    if ((int) percent % 5 == 0) {
                        final float bitPs = report.getTransferRateBit().floatValue();

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    double result = 0.0;
                                    if (prefs.IsKbPs()) {
                                        result = bitPs / 1000;
                                    } else {
                                        result = bitPs / 1000000f;

                                    }
                                    // Locale.US keeps a dot as the decimal separator so
                                    // Float.valueOf can read the text back; e.g. 3.14159 formats
                                    // as "3.14" and becomes 3.14f.
                                    DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
                                    float twoDigitsF = Float.valueOf(df.format(result));

                                    speedView.speedTo(twoDigitsF);
                                }
                            });
                        }


                    }


                }

                @Override
                public void onUploadProgress(final float percent, final SpeedTestReport report) {
                    // The bar moves only below 80, so from 80 up it stays at its last value until
                    // onUploadFinished sets it to 100.
                    if ((int) percent < 80) {
                        progressBar.setProgress((int) percent);
                    }
                    if ((int) percent >= 90) {
                        // From 90% on, the gauge shows the measured rate and uploadFailedSpeed
                        // keeps it for onUploadError.
                        final float bitPs = report.getTransferRateBit().floatValue();

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    double result = 0.0;
                                    if (prefs.IsKbPs()) {
                                        result = bitPs / 1000;
                                    } else {
                                        result = bitPs / 1000000f;
                                    }
                                    speedView.speedTo((float) result);
                                    uploadFailedSpeed = (float) result;
                                    Utility.logCatMsg("Upload Speed " + result);
                                }
                            });
                        }
                    } else if (!prefs.IsKbPs() && getActivity() != null) {
                        // below 90% a fixed placeholder speed is shown in Mb/s mode
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // In Kb/s mode nothing is drawn below 90%. uploadSpeed gets 0.5
                                // here too, but onUploadFinished overwrites it with the measured
                                // Mb/s value.
                                speedView.speedTo(0.5f);
                                uploadFailedSpeed = 0.5f;
                                uploadSpeed = 0.5f;
                            }
                        });
                    }
                }

                @Override
                public void onUploadFinished(final SpeedTestReport report) {
                    Utility.logCatMsg("[UL FINISHED] rate in octet/s : " + report.getTransferRateOctet());
                    Utility.logCatMsg("[UL FINISHED] rate in bit/s   : " + report.getTransferRateBit());
                    final float bitPs = report.getTransferRateBit().floatValue();

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(100);
                                double result = 0.0;
                                // Kept in Mb/s for the history entry, like downloadSpeed.
                                uploadSpeed = bitPs / 1000000f;
                                if (prefs.IsKbPs()) {
                                    result = bitPs / 1000;
                                } else {
                                    result = bitPs / 1000000f;
                                }
                                // Shows one decimal place, e.g. 4.567 Mb/s shows as "4.6".
                                uploadSpeedTv.setText(String.format("%.1f", result));
                                testBtn.setVisibility(View.VISIBLE);
                                TabActivity.tab_layout.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);

                                // Rounded with Locale.US so Float.parseFloat can read it back;
                                // e.g. 4.567 becomes "4.57" and then 4.57f.
                                float speed = Float.parseFloat(String.format(Locale.US, "%.2f", result));
                                Utility.logCatMsg("Speed " + speed);
                                speedView.speedTo(speed);
                                // Runs on the main thread after uploadSpeed is set, so the saved
                                // entry holds this run's upload value along with the download
                                // value from earlier.
                                updateHistory();
                                // The gauge goes back to 0 and is hidden straight after, so the
                                // final speed stays visible only in the upload text.
                                speedView.speedTo(0.0f);
                                speedView.setVisibility(View.GONE);

                                ChangeCurrentTaskColor(4);
                            }
                        });
                    }
                }

                @Override
                public void onInterruption() {
                }
            });

            // Starts the run; every later step arrives through the listener added above.
            speedTestSocket.startDownload("2.testdebit.info", "/fichiers/1Mo.dat");


            return null;
        }

        @Override
        protected void onCancelled(String s) {
            cancel(true);
            super.onCancelled(s);
        }
    }
}
