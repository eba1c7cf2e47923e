/*
 * Pairs a GPS folder string with a list of GPS data strings.
 */
package com.pritatra.paiker.domain;

import java.util.ArrayList;

public class GPSbean {
    public String gpsfolder;
    public ArrayList<String> gpsdata;
}
