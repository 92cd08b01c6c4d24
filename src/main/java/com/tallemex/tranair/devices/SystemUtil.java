package com.tallemex.tranair.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the device offers to connect peripherals to: paired Bluetooth devices and serial ports.
 * Never null; empty when there is nothing.
 */
public class SystemUtil {

    public static List<BluetoothDevice> getPairedBluetoothDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter or no bonded set both give an empty list, never null.
        if (adapter == null || adapter.getBondedDevices() == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(adapter.getBondedDevices());
    }

    /**
     * @return the paths of the serial ports under /dev (ttyS*, ttyUSB*, ttyACM*), sorted
     */
    public static String[] getSerialTtys() {
        List<String> ttys = new ArrayList<>();
        String[] names = new File("/dev").list();
        if (names != null) {
            // The sort is by string, so ttyS10 comes before ttyS2.
            Arrays.sort(names);
            for (String name : names) {
                // The whole name has to match, with at least one digit, so "ttyS" and "ttyUSB0a"
                // are skipped.
                if (name.matches("tty(S|USB|ACM)[0-9]+")) {
                    ttys.add("/dev/" + name);
                }
            }
        }
        return ttys.toArray(new String[0]);
    }
}
