/*
 * Reads version data for an update check. A Version holds the current and minimum Build plus a
 * store link, and each getter drills from version into the relevant Build and its Message.
 */
package com.valdano.android.vectorform.rest.data.v2;

import com.valdano.android.vectorform.rest.data.interfaces.ImplForcedUpdate;

public class ForcedUpdate extends ImplForcedUpdate {
	String configURL;
	Version version;

	@Override
	public int getCurrentVersion() throws NullPointerException {
		// version itself must be non-null; a missing current Build gives -1 instead of a build
		// number.
		return version.getCurrent() != null ? version.getCurrent().getBuild() : -1;
	}

	@Override
	public String getCurrentVersionDescription() throws NullPointerException {
		 // Null when either the current Build or its Message is absent.
		 return version.getCurrent() != null && version.getCurrent().getMessage() != null ?
				 version.getCurrent().getMessage().getDescription() : null;
	}

	@Override
	public int getMinimumVersion() throws NullPointerException {
		// Same rule as getCurrentVersion: -1 when no minimum Build exists.
		return version.getMinimum() != null ? version.getMinimum().getBuild() : -1;
	}

	@Override
	public String getMinimumVersionDescription() throws NullPointerException {
		return version.getMinimum() !=  null && version.getMinimum().getMessage() != null ?
				version.getMinimum().getMessage().getDescription() : null;
	}

	@Override
	public String getStoreUrl() throws NullPointerException {
		// Passed straight through from Version, so it is null when storeURL was never set.
		return version.getStoreUrl();
	}

	public static class Version {
		Build current;
		Build minimum;
		String storeURL;

		public Build getCurrent() {
			return current;
		}

		public Build getMinimum() {
			return minimum;
		}

		public String getStoreUrl() {
			return storeURL;
		}
	}

	public static class Build {
		int build;
		Message message;

		public int getBuild() {
			return build;
		}

		public Message getMessage() {
			return message;
		}

		public static class Message {
			String description;

			public String getDescription() {
				return description;
			}
		}
	}
}
