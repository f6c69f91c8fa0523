package fr.bmartel.speedtest;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Stand-in for the jspeedtest report, in the form this app calls: the rates of a transfer so far,
 * from the bytes moved and the time taken.
 */
public class SpeedTestReport {

    private final BigDecimal transferRateOctet;

    SpeedTestReport(long bytes, long nanos) {
        BigDecimal seconds = BigDecimal.valueOf(Math.max(nanos, 1), 9);
        transferRateOctet = BigDecimal.valueOf(bytes).divide(seconds, 4, RoundingMode.HALF_EVEN);
    }

    /** Bytes a second. */
    public BigDecimal getTransferRateOctet() {
        return transferRateOctet;
    }

    /** Bits a second. */
    public BigDecimal getTransferRateBit() {
        return transferRateOctet.multiply(BigDecimal.valueOf(8));
    }
}
