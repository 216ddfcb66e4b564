/*
 * Stand-in for the Nokia UI API's com.nokia.mid.ui.DeviceControl, a device API that no package registry
 * serves and that MicroEmulator does not offer. Only the member the game calls; the emulated phone has no
 * backlight to set, so the call does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    /**
     * Nokia's sets light num to a brightness of 0-100 and rejects other levels; here nothing is
     * checked.
     */
    public static void setLights(int num, int level) {
    }
}
