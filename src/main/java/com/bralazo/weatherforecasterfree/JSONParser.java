package com.bralazo.weatherforecasterfree;

/**
 * Held by WelcomeActivity and HomeFragment, which parse their answers themselves.
 */
public class JSONParser {
}
