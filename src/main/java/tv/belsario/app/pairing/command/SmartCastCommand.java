/*
 * Base for the SmartCast commands. It holds the device config, the target device and the port,
 * builds the https base URL in the constructor, and checks those arguments. Subclasses override
 * action and call isArgsInvalid first, since an invalid command has an empty base URL.
 */
package tv.belsario.app.pairing.command;

import android.text.TextUtils;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;

public class SmartCastCommand<T> extends Command<T> {

	protected ScreenDeviceConfig config;
	protected DeviceInfo device;
	protected String port;
	public String baseUrl;

	public SmartCastCommand(ScreenDeviceConfig config, DeviceInfo device,
			String port) {
		this.config = config;
		this.device = device;
		this.port = port;
		updateBaseUrl();
	}

	protected String getBaseUrl() {
		return baseUrl;
	}

	@Override
	protected void action(ICommandCallback<T> callback) {
	}

	/**
	 * The URL is built only here, and the constructor calls this once, so a later change to device
	 * or port needs another call.
	 */
	protected void updateBaseUrl() {
		// Build the base url
		baseUrl = (isArgsInvalid()) ? "" : "https://" + device.getHostPart()
				+ ":" + port;
	}
	
	/**
	 * The command is invalid when the config, its app store id or package name, the device or the
	 * port is missing; the id and package name are required even by commands that do not send
	 * them.
	 */
	protected boolean isArgsInvalid() {
		// Sanity check
        if (config == null || TextUtils.isEmpty(config.mAppStoreId) || TextUtils.isEmpty(config.mPackageName))
            return true;
		if (device == null)
			return true;
		if (port == null)
			return true;
		return false;
	}
}
