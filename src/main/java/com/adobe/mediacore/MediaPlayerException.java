/*
 * An unchecked exception that carries a PSDKErrorCode, so player methods can throw it without
 * declaring it.
 */
package com.adobe.mediacore;

/*
 * Class representing a media player exception.
 *
 */

public class MediaPlayerException extends RuntimeException
{
    private static final long serialVersionUID = 1L;
    private PSDKErrorCode errorCode;

    MediaPlayerException(int code) {
        this(code, null);
    }

    MediaPlayerException(int code, String message){
        super(message);
        errorCode = PSDKErrorCode.valueOf(code);
        // Integer codes for which PSDKErrorCode.valueOf returns null fall back to ILLEGAL_STATE.
        if(errorCode == null)
            errorCode = PSDKErrorCode.ILLEGAL_STATE;
    }

    public MediaPlayerException(PSDKErrorCode errorCode, String message){
        super(message);
        this.errorCode = errorCode;
    }

    public PSDKErrorCode getErrorCode(){
        return errorCode;
    }
}
