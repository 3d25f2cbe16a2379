/*
 * Wakes a sleeping device by sending a Wake-on-LAN magic packet over UDP, using a MAC address
 * taken from the device's service record. canPowerOn checks that the device type supports it and
 * that a MAC is known. wake fetches that MAC, and sendMagicPacket parses it, builds the packet and
 * broadcasts it.
 */
package tv.belsario.devices.control.platforms.poweron.wol;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.utils.Logger;

public class WolSender {

    private static final String TAG = "a";

    public WolSender() { }


    /**
     * Errors from parsing, address lookup or sending are logged and swallowed, so callers cannot
     * tell whether the packet left.
     */
    private void sendMagicPacket(String macAddress) {

        try {
            byte[] macBytes = parseMacAddress(macAddress);
            // The packet is 6 bytes of 0xFF followed by the MAC repeated 16 times: 6 + 16 * 6 =
            // 102 bytes.
            byte[] bytes = new byte[6 + 16 * macBytes.length];
            for (int i = 0; i < 6; i++) {
                bytes[i] = (byte) 0xff;
            }
            // Steps by the MAC length from offset 6, writing copies at 6, 12, … 96, which exactly
            // fills the array.
            for (int i = 6; i < bytes.length; i += macBytes.length) {
                System.arraycopy(macBytes, 0, bytes, i, macBytes.length);
            }

            // Sent to the limited broadcast address on UDP port 9, so no IP address of the
            // sleeping device is needed. The settings belsario.wol.address and .port point runs
            // and tests at a local listener, so nothing leaves the machine.
            InetAddress address = InetAddress.getByName(System.getProperty("belsario.wol.address", "255.255.255.255"));
            // Integer.getInteger falls back to 9 when the property is unset or not a valid
            // integer.
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, Integer.getInteger("belsario.wol.port", 9));
            DatagramSocket socket = new DatagramSocket();
            socket.send(packet);
            socket.close();

            Logger.i(TAG, "Wake-on-LAN packet sent.");
        } catch (Exception e) {
            Logger.i(TAG, "Failed to send Wake-on-LAN packet:" + e.getMessage());
        }
    }

    /**
     * Accepts six hex groups split on ':' or '-', which may be mixed, as in "AA:BB-CC:DD:EE:FF".
     * Any other group count, such as a dotted form, or a non-hex group throws
     * IllegalArgumentException.
     */
    private static byte[] parseMacAddress(String macStr) throws IllegalArgumentException {
        byte[] bytes = new byte[6];
        String[] hex = macStr.split("(\\:|\\-)");
        if (hex.length != 6) {
            throw new IllegalArgumentException("Invalid MAC address.");
        }
        try {
            for (int i = 0; i < 6; i++) {
                bytes[i] = (byte) Integer.parseInt(hex[i], 16);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid hex digit in MAC address.");
        }
        return bytes;
    }

    /**
     * Only the SonyScalarDeviceType type yields a MAC, read from its SONY_SCALAR_WEB_API service;
     * every other type returns null.
     */
    private String getMacAddress(Device device) {
        String macAddress;
        macAddress = null;

        if (device.type == DeviceType2.SonyScalarDeviceType) {
            macAddress = device.services.get(ServiceType.SONY_SCALAR_WEB_API).macAddress;
        }

        return macAddress;
    }

    public boolean canPowerOn(Device device) {
        boolean canPowerOn =
                (device.type.isWolSupported && getMacAddress(device) != null);

        Logger.v(TAG, "canPowerOn for device with type=" + device.type + " =" + canPowerOn);

        return canPowerOn;
    }

    /**
     * Unlike canPowerOn, this does not check isWolSupported, but it does reject the literal
     * "UNKNOWN" in any case. A true result means a send was attempted, not that it succeeded.
     */
    public boolean wake(Device device) {
        String macAddress = getMacAddress(device);

        if (macAddress == null || macAddress.equalsIgnoreCase("UNKNOWN")){
            Logger.v(TAG, "Not sending WOL packet because MAC="+macAddress);
            return false;
        }

        Logger.v(TAG, "Sending WOL packet to MAC="+macAddress);
        sendMagicPacket(macAddress);
        return true;

    }

}
