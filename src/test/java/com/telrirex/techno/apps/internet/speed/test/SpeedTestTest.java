/*
 * Robolectric tests of a full speed-test run from the Test page, against a local TestDebitServer.
 * The helpers save the unit before the activity starts, click start and poll the main looper until
 * the button returns, and read the history JSON back from SharedPrefs. The cases cover a run in
 * Mb/s, a run in Kb/s on Wi-Fi, no connection, no server, and leaving the activity before the ping
 * runs. Any server a test opened is closed after it.
 */
package com.telrirex.techno.apps.internet.speed.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrirex.techno.apps.internet.speed.test.model.SpeedTestModel;
import com.telrirex.techno.apps.internet.speed.test.sharedPreferences.SharedPrefs;
import com.telrirex.techno.apps.internet.speed.test.tabActivity.TabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

import testdebit.TestDebitServer;

/**
 * The speed test as TabActivity joins HomeFragment: the real ping stand-in at /system/bin/ping,
 * and the stand-in server for 2.testdebit.info on port 80 (stubs/hosts names it 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {

    /**
     * This stays null in tests that expect the server to be unreachable, and stopServer then skips
     * closing it.
     */
    private TestDebitServer server;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    private TabActivity start(boolean kbps) {
        // The unit is written to the application's preferences before the activity is built, so it
        // is already saved when setup creates and resumes the page.
        new SharedPrefs(RuntimeEnvironment.getApplication()).setIsKbps(kbps);
        return Robolectric.buildActivity(TabActivity.class).setup().get();
    }

    /** Clicks start, checks the button and bar hide, and waits until the button is back. */
    private void runSpeedTest(TabActivity activity) throws Exception {
        View button = activity.findViewById(R.id.satartBtn);
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.GONE, TabActivity.tab_layout.getVisibility());
        // Results posted to the main looper are delivered only when it is idled. The loop
        // therefore idles it, sleeps 10 ms and checks again, and gives up after 30000 ms, at which
        // point the next assertion fails.
        long deadline = System.currentTimeMillis() + 30000;
        while (button.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, TabActivity.tab_layout.getVisibility());
    }

    private List<SpeedTestModel> savedHistory() {
        String json = new SharedPrefs(RuntimeEnvironment.getApplication()).getHistoryList();
        // Gson returns null for a null string, so this gives null when nothing has been saved.
        return new Gson().fromJson(json, new TypeToken<List<SpeedTestModel>>() {
        }.getType());
    }

    private float shown(TabActivity activity, int id) {
        // The text is parsed as a float, so these views must hold a bare number with no unit.
        return Float.parseFloat(((TextView) activity.findViewById(id)).getText().toString());
    }

    @Test
    public void testInMbpsShowsAndSavesTheMeasuredRates() throws Exception {
        server = new TestDebitServer();
        TabActivity activity = start(false);
        // History changed after the Test page was made, as the History page's delete does.
        new SharedPrefs(activity).setHistoryList("[{\"dateTime\":\"kept\"}]");
        runSpeedTest(activity);

        // The server counts the bytes it received, and the run must have uploaded exactly this
        // many.
        assertEquals(900000, server.uploadedBytes);
        List<SpeedTestModel> history = savedHistory();
        assertEquals(2, history.size());
        // The entry written after start-up survives at index 0 and the new result is appended
        // after it. This holds only if the page re-reads the stored history rather than saving a
        // copy it held from before.
        assertEquals("kept", history.get(0).getDateTime());
        SpeedTestModel entry = history.get(1);
        assertTrue(entry.getPing() > 0);
        // The ping must match the shown value exactly. The speeds get a tolerance of 0.051, which
        // covers the shown number being rounded to one decimal place.
        assertEquals(shown(activity, R.id.pingSpeedTv), entry.getPing(), 0);
        assertTrue(entry.getDownloadSpeed() > 0 && entry.getUploadSpeed() > 0.5f);
        assertEquals(shown(activity, R.id.downloadSpeedTV), entry.getDownloadSpeed(), 0.051);
        assertEquals(shown(activity, R.id.uploadSpeedTv), entry.getUploadSpeed(), 0.051);
        // The default network Robolectric reports here falls into getNetworkClass's 2G group.
        assertEquals("2G", entry.getNetworkTypeName());
        assertEquals("Mb/s", ((TextView) activity.findViewById(R.id.downloadSpeedUnit)).getText().toString());
    }

    @Test
    public void testInKbpsOnWifiSavesMbpsAndThePlainNetworkName() throws Exception {
        server = new TestDebitServer();
        TabActivity activity = start(true);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This replaces the active network with a connected Wi-Fi one, so getNetworkClass gives
        // Wifi and the SSID becomes the entry's name.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // The SSID is set without quotes, and the saved name is later checked to be exactly Home.
        shadowOf(wifiInfo).setSSID("Home");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifiInfo);
        runSpeedTest(activity);

        SpeedTestModel entry = savedHistory().get(0);
        assertEquals("Kb/s", ((TextView) activity.findViewById(R.id.uploadSpeedUnit)).getText().toString());
        // The saved speeds stay in Mb/s while the shown ones are in Kb/s, so the saved value is
        // multiplied by 1000. The tolerance adds a thousandth of the saved value to the 0.051
        // allowance; for example, a saved 2.5 must show 2500 within 0.0535.
        assertEquals(shown(activity, R.id.downloadSpeedTV), entry.getDownloadSpeed() * 1000, 0.051 + entry.getDownloadSpeed() / 1000);
        assertEquals(shown(activity, R.id.uploadSpeedTv), entry.getUploadSpeed() * 1000, 0.051 + entry.getUploadSpeed() / 1000);
        assertEquals("Wifi", entry.getNetworkType());
        assertEquals("Home", entry.getNetworkTypeName());
    }

    @Test
    public void notConnectedShowsToastAndStartsNoTest() {
        TabActivity activity = start(false);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network isConnected is false, so the click must stop before any test
        // begins.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.satartBtn).performClick();
        assertEquals("No Connected to internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.satartBtn).getVisibility());
        // The ping progress stays hidden, showing that the run never reached the ping step.
        assertEquals(View.GONE, activity.findViewById(R.id.pingLayoutProgress).getVisibility());
    }

    @Test
    public void serverDownShowsErrorAndBringsTheButtonBack() throws Exception {
        // No TestDebitServer is started in this test, so the run's requests fail.
        TabActivity activity = start(false);
        runSpeedTest(activity);
        assertEquals("Error occurred please try again", ShadowToast.getTextOfLatestToast());
        // A failed run saves nothing, so the history is still null.
        assertNull(new SharedPrefs(activity).getHistoryList());
    }

    @Test
    public void leavingDuringThePingDelayStartsNoTestAndDoesNotCrash() throws Exception {
        new SharedPrefs(RuntimeEnvironment.getApplication()).setIsKbps(false);
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        controller.get().findViewById(R.id.satartBtn).performClick();
        // The activity is torn down right after the click, before the delayed ping starts.
        controller.pause().stop().destroy();
        // The ping runs 2000 ms after the click; its result then reaches the detached page.
        long deadline = System.currentTimeMillis() + 4000;
        // The loop idles the main looper past the 2000 ms delay so the delayed work runs against
        // the destroyed activity. The test passes if that throws nothing and nothing is saved.
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(new SharedPrefs(RuntimeEnvironment.getApplication()).getHistoryList());
    }
}
