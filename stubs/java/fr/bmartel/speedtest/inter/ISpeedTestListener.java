package fr.bmartel.speedtest.inter;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.model.SpeedTestError;

/**
 * Stand-in for the jspeedtest listener, in the form this app calls (Maven Central serves only
 * versions with another listener API). Called on the transfer's own thread.
 */
public interface ISpeedTestListener {

    void onDownloadFinished(SpeedTestReport report);

    void onDownloadError(SpeedTestError speedTestError, String errorMessage);

    void onUploadError(SpeedTestError speedTestError, String errorMessage);

    void onDownloadProgress(float percent, SpeedTestReport report);

    void onUploadProgress(float percent, SpeedTestReport report);

    void onUploadFinished(SpeedTestReport report);

    void onInterruption();
}
