package fr.bmartel.speedtest.model;

/**
 * Stand-in for the jspeedtest error kinds, in the form this app calls: a transfer that could not
 * connect, broke off, or got no 200 answer.
 */
public enum SpeedTestError {
    CONNECTION_ERROR
}
