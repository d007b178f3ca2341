/*
 * Holds the base URLs for the weather requests and icon images; the request URLs end in "?" so
 * callers append query parameters directly.
 */
package com.bralazo.weatherforecasterfree;

public class AppConfig {

    // OpenWeatherMap endpoints
    public static String URL_CURRENT = "https://api.openweathermap.org/data/2.5/weather?";
    public static String URL_WEATHER5 = "https://api.openweathermap.org/data/2.5/forecast?";
    public static String URL_WEATHER16 = "https://api.openweathermap.org/data/2.5/forecast/daily?";
    public static String URL_ICON = "https://openweathermap.org/img/w/";


}
