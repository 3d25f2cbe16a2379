/*
 * Describes one player error as a category, a severity and a code, each an enum that also carries
 * a number, plus a detail map. The getters return category and severity as their numbers, but the
 * code as its enum constant.
 */
package com.valdano.android;

import java.util.Map;

/**
 * An error of the CVP player: what kind of failure (category and code), how bad it is (severity) and the details
 * (such as "subCode" and "message") of the one occurrence.
 */
public class CvpError {

	/**
	 * Each category has a fixed number, for example CONTENT_ERROR is 3.
	 */
	public enum ErrorCategory {
		INITIALIZATION_ERROR(1), VALIDATION_ERROR(2), CONTENT_ERROR(3), TOKEN_SERVICE_ERROR(4), PLAYBACK_ERROR(5);

		private final int categoryCode;

		ErrorCategory(int categoryCode) {
			this.categoryCode = categoryCode;
		}

		public int getICategoryCode() {
			return categoryCode;
		}
	}

	public enum ErrorSeverity {
		CRITICAL(1), FATAL(2);

		private final int severityCode;

		ErrorSeverity(int severityCode) {
			this.severityCode = severityCode;
		}

		public int getSeverityCode() {
			return severityCode;
		}
	}

	/**
	 * The hundreds digit of each code matches its area: 1xx loading, 2xx content, 3xx token and
	 * heartbeat, 4xx media, 5xx blackout.
	 */
	public enum ErrorCode {
		LOAD_PLAYER_ERROR(100, "Player load error"),
		CONFIG_LOAD_ERROR(101, "Configuration load error"),
		CONTENT_XML_LOAD_ERROR(200, "Content XML load error"),
		CONTENT_XML_PARSE_ERROR(201, "Content XML parse error"),
		TOKEN_SERVICE_ERROR(300, "Token service error"),
		TOKEN_SERVICE_LOAD_ERROR(301, "Token service load error"),
		TOKEN_SERVICE_PARSE_ERROR(302, "Token service parse error"),
		HEARTBEAT_ERROR(310, "Heartbeat error"),
		HEARTBEAT_LOAD_ERROR(311, "Heartbeat load error"),
		HEARTBEAT_PARSE_ERROR(312, "Heartbeat parse error"),
		MEDIA_ERROR(400, "Media error"),
		DRM_ERROR(401, "DRM error"),
		REGIONAL_BLACKOUT_ERROR(500, "Regional blackout");

		private final int code;
		private final String msg;

		ErrorCode(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}

		public int getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}
	}

	private final ErrorCategory errorCategory;
	private final ErrorSeverity errorSeverity;
	private final ErrorCode errorCode;
	private final Map<String, String> errorDetail;

	public CvpError(ErrorCategory errorCategory, ErrorSeverity errorSeverity, ErrorCode errorCode, Map<String, String> errorDetail) {
		this.errorCategory = errorCategory;
		this.errorSeverity = errorSeverity;
		this.errorCode = errorCode;
		// The map is kept as passed, not copied.
		this.errorDetail = errorDetail;
	}

	public int getErrorCategory() {
		// Returns the number, so PLAYBACK_ERROR gives 5.
		return errorCategory.getICategoryCode();
	}

	public int getErrorSeverity() {
		return errorSeverity.getSeverityCode();
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public Map<String, String> getErrorDetail() {
		return errorDetail;
	}

	@Override
	public String toString() {
		// Example: PLAYBACK_ERROR, FATAL and MEDIA_ERROR give "PLAYBACK_ERROR/FATAL/MEDIA_ERROR "
		// followed by the detail map's text.
		return errorCategory + "/" + errorSeverity + "/" + errorCode + " " + errorDetail;
	}
}
