package com.bralazo.weatherforecasterfree.slidemenu;

/**
 * The type of HomeFragment's cd field, which nothing sets.
 */
public class ConnectionDetector {
}
