/*
 * Sends a stored infrared on or off code for a device type through Android's ConsumerIrManager,
 * the phone's built-in IR emitter. transmitOn and transmitOff first require a manager with an
 * emitter. doTransmit then maps the type through nameIn, and transmitDurationPattern picks the
 * matching microsecond array and carrier frequency for ConsumerIrManager.transmit. supportsDevice
 * reports whether an emitter exists and the type is in the static supported list. PowerOnManager
 * uses supportsDevice in canPowerOn and transmitOn in doPowerOn.
 */
package tv.belsario.poweron.ir;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.belsario.device.DeviceType2;
import tv.belsario.utils.Logger;

/**
 * Class for transmitting IR commands to different devices
 * using the IR Emitter available on certain Android phones.
 */
public class IrPowerOnTransmitter {
    public static final String TAG = "a";

    /**
     * Stays null when the constructor gets a null context or the IR service lookup yields null.
     * doTransmit dereferences it without a null check, so it must be reached only through
     * transmitOn or transmitOff, which test it first.
     */
    private ConsumerIrManager irManager;
    /**
     * Application context kept for supportsDevice, which looks the IR service up again on each
     * call instead of using irManager; that method therefore needs a non-null context at
     * construction.
     */
    private Context appContext;

    private static final int CARRIER_FREQ_38K_ALT = 38028;
    /**
     * Carrier frequency in hertz, given as the first argument of ConsumerIrManager.transmit for
     * every supported type except one.
     */
    private static final int CARRIER_FREQ_38K = 38028;
    private static final int CARRIER_FREQ_38K_SECOND = 38028;
    /**
     * Used by exactly one case in each switch; all other cases send at CARRIER_FREQ_38K.
     */
    private static final int CARRIER_FREQ_40K = 40638;
    private static final int MICROS_PER_SECOND = 1000000;
    // Patterns in carrier cycles
    private static final int[] SHORT_PULSE_PATTERN = new int[]{96, 24, 48, 24, 24, 24, 48, 24, 24, 24, 48, 24, 24, 24, 24, 24, 48, 24, 24, 24, 24, 24, 24, 24, 24, 1035};
    private static final int[] VW_PATTERN_OFF = new int[]{172, 172, 21, 64, 21, 64, 21, 64, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 64, 21, 64, 21, 64, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 64, 21, 64, 21, 21, 21, 21, 21, 64, 21, 64, 21, 64, 21, 64, 21, 21, 21, 21, 21, 64, 21, 64, 21, 21, 21, 1673};
    private static final int[] VW_PATTERN_ON = new int[]{172, 172, 21, 64, 21, 64, 21, 64, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 64, 21, 64, 21, 64, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 64, 21, 21, 21, 21, 21, 64, 21, 64, 21, 21, 21, 21, 21, 64, 21, 21, 21, 64, 21, 64, 21, 21, 21, 21, 21, 64, 21, 64, 21, 21, 21, 1673};
    private static final int[] R_PATTERN_ON = new int[]{343, 172, 21, 22, 21, 22, 21, 65, 21, 22, 21, 22, 21, 22, 21, 22, 21, 22, 21, 65, 21, 65, 21, 22, 21, 65, 21, 65, 21, 65, 21, 65, 21, 65, 21, 22, 21, 65, 21, 22, 21, 65, 21, 22, 21, 65, 21, 22, 21, 22, 21, 65, 21, 22, 21, 65, 21, 22, 21, 65, 21, 22, 21, 65, 21, 65, 21, 1673, 343, 86, 21, 3732};
    private static final int[] R_PATTERN_OFF = new int[]{343, 172, 21, 22, 21, 22, 21, 65, 21, 22, 21, 22, 21, 22, 21, 22, 21, 22, 21, 65, 21, 65, 21, 22, 21, 65, 21, 65, 21, 65, 21, 65, 21, 65, 21, 65, 21, 22, 21, 65, 21, 22, 21, 22, 21, 65, 21, 22, 21, 22, 21, 22, 21, 65, 21, 22, 21, 65, 21, 65, 21, 22, 21, 65, 21, 65, 21, 1673, 343, 86, 21, 3732};
    private static final int[] S_PATTERN_ON = new int[]{95, 24, 25, 24, 48, 24, 48, 24, 48, 24, 25, 24, 48, 24, 25, 24, 48, 24, 25, 24, 25, 24, 25, 24, 25, 1014, 95, 24, 25, 24, 48, 24, 48, 24, 48, 24, 25, 24, 48, 24, 25, 24, 48, 24, 25, 24, 25, 24, 25, 24, 25, 1014, 95, 24, 25, 24, 48, 24, 48, 24, 48, 24, 25, 24, 48, 24, 25, 24, 48, 24, 25, 24, 25, 24, 25, 24, 25, 24};
    private static final int[] S_PATTERN_OFF = new int[]{95, 24, 48, 24, 48, 24, 48, 24, 48, 24, 25, 24, 48, 24, 25, 24, 48, 24, 25, 24, 25, 24, 25, 24, 25, 990, 95, 24, 48, 24, 48, 24, 48, 24, 48, 24, 25, 24, 48, 24, 25, 24, 48, 24, 25, 24, 25, 24, 25, 24, 25, 990, 95, 24, 48, 24, 47, 24, 48, 24, 48, 24, 25, 24, 48, 24, 25, 24, 48, 24, 25, 24, 25, 24, 25, 24, 25, 24};
    private static final int[] OP_PATTERN_ON = new int[]{341, 170, 22, 21, 22, 21, 22, 64, 22, 21, 22, 21, 22, 21, 22, 20, 22, 21, 22, 64, 22, 64, 22, 21, 22, 64, 22, 64, 22, 64, 22, 64, 22, 64, 22, 21, 22, 21, 22, 64, 22, 21, 22, 21, 22, 21, 22, 64, 22, 64, 22, 64, 22, 64, 22, 21, 22, 64, 22, 64, 22, 64, 22, 20, 22, 21, 22, 1547, 341, 85, 22, 3672, 341, 85, 22, 170};
    private static final int[] OP_PATTERN_OFF = new int[]{341, 170, 22, 21, 22, 21, 22, 64, 22, 21, 22, 21, 22, 20, 22, 21, 22, 21, 22, 64, 22, 64, 22, 21, 22, 64, 22, 64, 22, 64, 22, 64, 22, 64, 22, 64, 22, 20, 22, 64, 22, 21, 22, 21, 22, 20, 22, 64, 22, 64, 22, 20, 22, 64, 22, 21, 22, 64, 22, 64, 22, 64, 22, 20, 22, 21, 22, 1547, 341, 85, 22, 3672, 341, 85, 22, 170};

    // Patterns in microseconds
    private static final int[] ALT_PATTERN_A = new int[]{4420, 4420, 520, 1638, 520, 1638, 520, 1638, 520, 520, 520, 520, 520, 520, 520, 520, 520, 520, 520, 1638, 520, 1638, 520, 1638, 520, 520, 520, 520, 520, 520, 520, 520, 520, 520, 520, 520, 520, 1638, 520, 520, 520, 520, 520, 520, 520, 520, 520, 520, 520, 520, 520, 1638, 520, 520, 520, 1638, 520, 1638, 520, 1638, 520, 1638, 520, 1638, 520, 1638, 520, 46748};
    /**
     * Each raw array is a ConsumerIrManager pattern of alternating on and off durations in
     * microseconds, starting with an on period, sent as one burst. transmitDurationPattern picks
     * the ON or OFF member of a pair from the isOn flag.
     */
    private static final int[] VW_RAW_OFF = new int[]{4472, 4472, 546, 1664, 546, 1664, 546, 1664, 546, 546, 546, 546, 546, 546, 546, 546, 546, 546, 546, 1664, 546, 1664, 546, 1664, 546, 546, 546, 546, 546, 546, 546, 546, 546, 546, 546, 546, 546, 546, 546, 546, 546, 1664, 546, 1664, 546, 546, 546, 546, 546, 1664, 546, 1664, 546, 1664, 546, 1664, 546, 546, 546, 546, 546, 1664, 546, 1664, 546, 546, 546, 43498};
    private static final int[] VW_RAW_ON = new int[]{4472, 4472, 546, 1664, 546, 1664, 546, 1664, 546, 546, 546, 546, 546, 546, 546, 546, 546, 546, 546, 1664, 546, 1664, 546, 1664, 546, 546, 546, 546, 546, 546, 546, 546, 546, 546, 546, 1664, 546, 546, 546, 546, 546, 1664, 546, 1664, 546, 546, 546, 546, 546, 1664, 546, 546, 546, 1664, 546, 1664, 546, 546, 546, 546, 546, 1664, 546, 1664, 546, 546, 546, 43498};
    private static final int[] R_RAW_ON = new int[]{8918, 4472, 546, 572, 546, 572, 546, 1690, 546, 572, 546, 572, 546, 572, 546, 572, 546, 572, 546, 1690, 546, 1690, 546, 572, 546, 1690, 546, 1690, 546, 1690, 546, 1690, 546, 1690, 546, 572, 546, 1690, 546, 572, 546, 1690, 546, 572, 546, 1690, 546, 572, 546, 572, 546, 1690, 546, 572, 546, 1690, 546, 572, 546, 1690, 546, 572, 546, 1690, 546, 1690, 546, 43498, 8918, 2236, 546, 97032};
    private static final int[] R_RAW_OFF = new int[]{8918, 4472, 546, 572, 546, 572, 546, 1690, 546, 572, 546, 572, 546, 572, 546, 572, 546, 572, 546, 1690, 546, 1690, 546, 572, 546, 1690, 546, 1690, 546, 1690, 546, 1690, 546, 1690, 546, 1690, 546, 572, 546, 1690, 546, 572, 546, 572, 546, 1690, 546, 572, 546, 572, 546, 572, 546, 1690, 546, 572, 546, 1690, 546, 1690, 546, 572, 546, 1690, 546, 1690, 546, 43498, 8918, 2236, 546, 97032};
    private static final int[] S_RAW_ON = new int[]{2280, 576, 600, 576, 1152, 576, 1152, 576, 1152, 576, 600, 576, 1152, 576, 600, 576, 1152, 576, 600, 576, 600, 576, 600, 576, 600, 24336, 2280, 576, 600, 576, 1152, 576, 1152, 576, 1152, 576, 600, 576, 1152, 576, 600, 576, 1152, 576, 600, 576, 600, 576, 600, 576, 600, 24336, 2280, 576, 600, 576, 1152, 576, 1152, 576, 1152, 576, 600, 576, 1152, 576, 600, 576, 1152, 576, 600, 576, 600, 576, 600, 576, 600, 576};
    private static final int[] S_RAW_OFF = new int[]{2280, 576, 1152, 576, 1152, 576, 1152, 576, 1152, 576, 600, 576, 1152, 576, 600, 576, 1152, 576, 600, 576, 600, 576, 600, 576, 600, 23760, 2280, 576, 1152, 576, 1152, 576, 1152, 576, 1152, 576, 600, 576, 1152, 576, 600, 576, 1152, 576, 600, 576, 600, 576, 600, 576, 600, 23760, 2280, 576, 1152, 576, 1128, 576, 1152, 576, 1152, 576, 600, 576, 1152, 576, 600, 576, 1152, 576, 600, 576, 600, 576, 600, 576, 600, 576};
    private static final int[] OP_RAW_ON = new int[]{8866, 4420, 572, 546, 572, 546, 572, 1664, 572, 546, 572, 546, 572, 546, 572, 520, 572, 546, 572, 1664, 572, 1664, 572, 546, 572, 1664, 572, 1664, 572, 1664, 572, 1664, 572, 1664, 572, 546, 572, 546, 572, 1664, 572, 546, 572, 546, 572, 546, 572, 1664, 572, 1664, 572, 1664, 572, 1664, 572, 546, 572, 1664, 572, 1664, 572, 1664, 572, 520, 572, 546, 572, 40222, 8866, 2210, 572, 95472, 8866, 2210, 572, 4420};
    private static final int[] OP_RAW_OFF = new int[]{8866, 4420, 572, 546, 572, 546, 572, 1664, 572, 546, 572, 546, 572, 520, 572, 546, 572, 546, 572, 1664, 572, 1664, 572, 546, 572, 1664, 572, 1664, 572, 1664, 572, 1664, 572, 1664, 572, 1664, 572, 520, 572, 1664, 572, 546, 572, 546, 572, 520, 572, 1664, 572, 1664, 572, 520, 572, 1664, 572, 546, 572, 1664, 572, 1664, 572, 1664, 572, 520, 572, 546, 572, 40222, 8866, 2210, 572, 95472, 8866, 2210, 572, 4420};

    /**
     * Mutable static list shared by all instances and filled once below. supportsDevice checks
     * membership in it, and doTransmit passes it to nameIn. Every type added below has a case in
     * transmitDurationPattern, so adding a type here without a case there would let transmitOn
     * return true while sending nothing.
     */
    private static ArrayList<DeviceType2> SUPPORTED_DEVICE_TYPES = new ArrayList<>();

    static {
        SUPPORTED_DEVICE_TYPES.add(DeviceType2.LG_LED_TV);
        SUPPORTED_DEVICE_TYPES.add(DeviceType2.LG_OLED_TV);
        SUPPORTED_DEVICE_TYPES.add(DeviceType2.ROKU_TV);
        SUPPORTED_DEVICE_TYPES.add(DeviceType2.SAMSUNG_TV);
        SUPPORTED_DEVICE_TYPES.add(DeviceType2.OPPO);
        SUPPORTED_DEVICE_TYPES.add(DeviceType2.PHILIPS);
    }

    public IrPowerOnTransmitter(Context context) {
        // With a null context irManager stays null, and transmitOn and transmitOff then return
        // false.
        if (context != null) {
            // Only the application context is stored; the passed context is not kept.
            appContext = context.getApplicationContext();
            // Looked up once here; transmitOn and transmitOff reuse this instance, whereas
            // supportsDevice does its own lookup.
            irManager = (ConsumerIrManager) appContext.getSystemService(Context.CONSUMER_IR_SERVICE);
        }
    }

    private String buildCountPattern(String rawPattern) { //Converts a space-separated hex pattern to a count pattern String led by the frequency
        List<String> pulseCounts = new ArrayList<>(Arrays.asList(rawPattern.split(" ")));
        pulseCounts.remove(0);
        int originalCarrierFrequency = Integer.parseInt(pulseCounts.remove(0), 16);
        pulseCounts.remove(0);
        pulseCounts.remove(0);
        for (int i = 0; i < pulseCounts.size(); i++) {
            pulseCounts.set(i, Integer.toString(Integer.parseInt(pulseCounts.get(i), 16)));
        }
        pulseCounts.add(0, Integer.toString((int) (MICROS_PER_SECOND / (originalCarrierFrequency * 0.241246))));
        String countPattern = "";
        for (String s : pulseCounts) {
            countPattern += s + ",";
        }
        Logger.d("TAG", "Count Pattern: " + countPattern);
        return countPattern;
    }

    // Sends the carrier-cycle IR pattern for the device type
    private void transmitPattern(DeviceType2 type, Boolean isOn) {
        switch (type) {
            case ROKU_TV:
                if (isOn)
                    irManager.transmit(CARRIER_FREQ_38K, R_PATTERN_ON);
                else
                    irManager.transmit(CARRIER_FREQ_38K, R_PATTERN_OFF);
                break;
            case SAMSUNG_TV:
                if (isOn)
                    irManager.transmit(CARRIER_FREQ_40K, S_PATTERN_ON);
                else
                    irManager.transmit(CARRIER_FREQ_40K, S_PATTERN_OFF);
                break;
            case OPPO:
                if (isOn)
                    irManager.transmit(CARRIER_FREQ_38K, OP_PATTERN_ON);
                else
                    irManager.transmit(CARRIER_FREQ_38K, OP_PATTERN_OFF);
                break;
            case PHILIPS:
                if (isOn)
                    irManager.transmit(CARRIER_FREQ_38K, OP_PATTERN_ON);
                else
                    irManager.transmit(CARRIER_FREQ_38K, OP_PATTERN_OFF);
                break;
            case LG_LED_TV:
            case LG_OLED_TV:
                if (isOn)
                    irManager.transmit(CARRIER_FREQ_38K, VW_PATTERN_ON);
                else
                    irManager.transmit(CARRIER_FREQ_38K, VW_PATTERN_OFF);
                break;
            default:
                break;
        }
    }

    /**
     * Precondition: irManager is non-null, which transmitOn and transmitOff ensure; this method
     * does not check it itself.
     */
    private void doTransmit(DeviceType2 deviceType, boolean isOn) {
        Logger.v(TAG, "doTransmit : " + isOn);
        // Repeats the emitter check, so a call made without an emitter returns quietly and sends
        // nothing.
        if (!irManager.hasIrEmitter()) {
            return;
        }

        String releaseVerion;
        int releaseVersionInt;
        int pointOfVersion;
        releaseVerion = Build.VERSION.RELEASE;
        pointOfVersion = releaseVerion.lastIndexOf(".");
        releaseVersionInt = Integer.valueOf(releaseVerion.substring(pointOfVersion + 1)).intValue();
        // The type is passed through nameIn with the supported list before the switch, and the
        // DeviceType2 that yields selects the array. isOn is a primitive here, so its unboxing in
        // transmitDurationPattern cannot fail.
        transmitDurationPattern(deviceType.nameIn(SUPPORTED_DEVICE_TYPES), isOn);

    }

    private String buildDurationPattern(String rawPattern) { //Converts pattern of pulse counts to a Duration Pattern String
        List<String> pulseDurations = new ArrayList<>(Arrays.asList(rawPattern.split(",")));
        int frequency = Integer.parseInt(pulseDurations.get(0));
        int timeUnit = MICROS_PER_SECOND / frequency;
        pulseDurations.remove(0); //Removes Frequency
        for (int i = 0; i < pulseDurations.size(); i++) {
            pulseDurations.set(i, Integer.toString(Integer.parseInt(pulseDurations.get(i)) * timeUnit));
        }
        String countPattern = "";
        for (String s : pulseDurations) {
            countPattern += s + ",";
        }
        Logger.d("TAG", "Frequency: " + frequency);
        Logger.d("TAG", "Duration Pattern: " + countPattern);
        return countPattern;
    }

    /**
     * Selects the pattern pair and carrier frequency by device type and sends them in one
     * ConsumerIrManager.transmit call. Nothing is returned, so the caller never learns whether a
     * case matched.
     */
    private void transmitDurationPattern(DeviceType2 type, Boolean isOn) {
        // Switching on an enum throws NullPointerException when type is null, so the value from
        // nameIn must not be null.
        switch (type) {
            case ROKU_TV:
                if (isOn)
                    irManager.transmit(CARRIER_FREQ_38K, R_RAW_ON);
                else
                    irManager.transmit(CARRIER_FREQ_38K, R_RAW_OFF);
                break;
            case SAMSUNG_TV:
                if (isOn)
                    irManager.transmit(CARRIER_FREQ_40K, S_RAW_ON);
                else
                    irManager.transmit(CARRIER_FREQ_40K, S_RAW_OFF);
                break;
            case OPPO:
                if (isOn)
                    irManager.transmit(CARRIER_FREQ_38K, OP_RAW_ON);
                else
                    irManager.transmit(CARRIER_FREQ_38K, OP_RAW_OFF);
                break;
            case PHILIPS:
                // Sends the same OP arrays as the case above, at the same frequency.
                if (isOn)
                    irManager.transmit(CARRIER_FREQ_38K, OP_RAW_ON);
                else
                    irManager.transmit(CARRIER_FREQ_38K, OP_RAW_OFF);
                break;
            // The two cases fall through to one shared branch using the VW arrays.
            case LG_LED_TV:
            case LG_OLED_TV:
                if (isOn)
                    irManager.transmit(CARRIER_FREQ_38K, VW_RAW_ON);
                else
                    irManager.transmit(CARRIER_FREQ_38K, VW_RAW_OFF);
                break;
            // Types without a case send nothing, yet transmitOn still returns true.
            default:
                break;
        }

    }

    /**
     * Checks if the devices supports transmitting IR pulses
     *
     * @param deviceType the device type to check
     * @return true if device is supported, false otherwise
     */
    public boolean supportsDevice(DeviceType2 deviceType) {
        // Looks the service up through appContext instead of reusing irManager, so this check does
        // not depend on irManager having been set.
        ConsumerIrManager irService = (ConsumerIrManager) appContext.getSystemService(Context.CONSUMER_IR_SERVICE);
        if (irService != null && irService.hasIrEmitter()) {
            // Membership is tested on the result of nameIn, not on deviceType directly.
            if (SUPPORTED_DEVICE_TYPES.contains(deviceType.nameIn(SUPPORTED_DEVICE_TYPES))) {
                return true;
            }
        } else {
            // Only the missing-emitter path is logged; an emitter with an unlisted type returns
            // false silently.
            Logger.v(TAG, "IMPORTANT: DO NOT SUPPORT IR");
        }
        return false;
    }

    /**
     * Transmits the IR pulses to turn on the device
     *
     * @param deviceType the device type to address
     * @return true if an IR emitter is available, false otherwise
     */
    public boolean transmitOn(DeviceType2 deviceType) {
        // A true return only means an emitter exists, not that the device type had a pattern or
        // that the TV reacted. A phone without IR has no manager at all.
        if (irManager == null || !irManager.hasIrEmitter()) {
            return false;
        }
        // PowerOnManager calls this from its background task and repeats it after each one-second
        // sleep until the device reports on or the timeout passes.
        doTransmit(deviceType, true);
        return true;
    }

    /**
     * Transmits the IR pulses to turn off the device
     *
     * @param deviceType the device type to address
     * @return true if an IR emitter is available, false otherwise
     */
    public boolean transmitOff(DeviceType2 deviceType) {
        // Same emitter guard as transmitOn; the only difference is the false flag passed to
        // doTransmit, which picks each pair's OFF array.
        if (irManager == null || !irManager.hasIrEmitter()) {
            return false;
        }
        doTransmit(deviceType, false);
        // As in transmitOn, true only means an emitter exists.
        return true;
    }


}
