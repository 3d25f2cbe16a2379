/*
 * Turns a ProfileError into a dialog for the user, chosen by its code, and reports whether it was
 * handled. handleProfileError is the only entry point: it switches on getCode, sends two codes
 * through a regToken check on the error data, and passes any unlisted code to genericError with
 * the message and details. Each private helper builds a fixed title and calls
 * AlertActivity.makeDialog, except the pending-registration case, which hands the token to
 * UserManager.showEmailRequest and shows no alert.
 */
package com.valdano.android.vectorform.gigya;

import android.content.Context;
import android.text.TextUtils;

import com.gigya.socialize.GSKeyNotFoundException;
import com.valdano.android.vectorform.rest.activities.AlertActivity;

public class ProfileErrorHandler {
	
	private static final String TAG = "ProfileErrorHandler";
	
    /**
     * These codes are compared against ProfileError.getCode, so a 400009 error that ProfileError
     * remapped to 400003 lands on ERROR_UNIQUE_IDENTIFIER_EXISTS.
     */
    public static final int ERROR_UNIQUE_IDENTIFIER_EXISTS = 400003;
    public static final int ERROR_INVALID_LOGINID = 403042;
    public static final int ERROR_LOGIN_INDENTIFER_EXISTS = 403043;
    public static final int ERROR_ACCOUNT_DISABLED = 403041;
    public static final int ERROR_PENDING_PASSWORD_CHANGE = 403100;
    public static final int ERROR_ACCOUNT_PENDING_REGISTRATION = 206001;
    public static final int ERROR_ACCOUNT_TEMPORARILY_LOCKED_OUT = 403120;
    public static final int ERROR_ACCOUNT_PENDING_VERIFICATION = 206002;
    
    /**
     * Returns true for every ProfileError, whatever its code, and false for any other exception,
     * in which case nothing is shown.
     */
    public static boolean handleProfileError(Context context, Exception ex) {
    	
    	boolean handled = false;
    	
    	if(ex instanceof ProfileError){
    		handled = true;
    		ProfileError myError  = (ProfileError) ex;
			switch(myError.getCode()){
			case ERROR_ACCOUNT_PENDING_REGISTRATION:
				try{
					// getString without a default throws GSKeyNotFoundException when the key is
					// absent, so a missing regToken reaches the catch and falls back to the
					// verification dialog, just as a null one does.
					if(myError.getData() != null && myError.getData().getString("regToken") != null){
						String regToken = myError.getData().getString("regToken");
						accountPendingRegistration(context, regToken);
					} else {
						accountPendingVerification(context);
					}
				} catch (GSKeyNotFoundException keyE){
					keyE.printStackTrace();
					accountPendingVerification(context);
				}
				break;
			case ERROR_LOGIN_INDENTIFER_EXISTS:
				try{
					// Same token check as above: with a regToken the already-registered dialog is
					// shown, and otherwise the account-exists dialog.
					if(myError.getData() != null && myError.getData().getString("regToken") != null){
						String regToken = myError.getData().getString("regToken");
						loginIdentifierExists(context, regToken);
					} else {
						uniqueIdentifierExists(context);
					}
				} catch (GSKeyNotFoundException keyE){
					keyE.printStackTrace();
					uniqueIdentifierExists(context);
				}
				break;
			case ERROR_UNIQUE_IDENTIFIER_EXISTS:
				uniqueIdentifierExists(context);
				break;
			case ERROR_ACCOUNT_DISABLED:
				accountDisabled(context);
				break;
			case ERROR_INVALID_LOGINID:
				invalidLoginId(context);
				break;
			case ERROR_PENDING_PASSWORD_CHANGE:
				pendingPasswordChange(context);
				break;
			case ERROR_ACCOUNT_TEMPORARILY_LOCKED_OUT:
				accountTemporarilyLockedOut(context);
				break;
			case ERROR_ACCOUNT_PENDING_VERIFICATION:
				accountPendingVerification(context);
				break;
			default:
				// getDetails is null for errors built from an exception, so the concatenation
				// yields "null" plus any validation text; with no validation errors that is
				// exactly "null", which genericError blanks.
				genericError(context, ex.getMessage(), ((ProfileError) ex).getDetails() + ((ProfileError) ex).getValidationErrors());
				break;
			}
    	}
    	
    	return handled;
    }
    
    private static void accountPendingVerification(Context context) {
        String title = context.getString(R.string.check_email_to_verify);
        String details = null;
        AlertActivity.makeDialog(context, details, title);
	}
	/**
	 * The context is not used; only the registration token is passed on.
	 */
	private static void accountPendingRegistration(Context context, String regToken){
		UserManager.showEmailRequest(regToken);
	}
	/**
	 * The regToken argument is not used by this dialog.
	 */
	private static void loginIdentifierExists(Context context, String regToken) {
        
        String details = null;
        String title = "The email address associated with the account is already registered to another account.";
        AlertActivity.makeDialog(context, details, title);
	}
	private static void uniqueIdentifierExists(Context context) {
		
		String title = "An account with that email address already exists.";
        String details = null;
        AlertActivity.makeDialog(context, details, title);
	}
	private static void accountDisabled(Context context){
		String title = "Account has been disabled.";
        String details = null;
        AlertActivity.makeDialog(context, details, title);

	}
	private static void invalidLoginId(Context context)
	{
		String title = "The supplied login credentials do not match a registered user. Please try again.";
        String details = null;
        AlertActivity.makeDialog(context, details, title);
	}
	private static void pendingPasswordChange(Context context)
	{
		String title = "Password has expired, please use the password reset form to request a new password.";
        String details = null;
        AlertActivity.makeDialog(context, details, title);
	}
	private static void accountTemporarilyLockedOut(Context context)
	{
		String title = "Account temporarily locked due to too many login attempts. Please wait and try again later.";
        String details = null;
        AlertActivity.makeDialog(context, details, title);
	}
	private static void genericError(Context context, String title, String details) {
		
		// isEmpty is checked first, so a null details never reaches toLowerCase; toLowerCase also
		// makes "NULL" or "Null" match.
		if (TextUtils.isEmpty(details) ||
				TextUtils.equals(details.toLowerCase(), "null")) {
			details = "";
		}
		
		// Cancellation is not shown as an error; a null title is shown as a generic dialog.
		if (title == null || !TextUtils.equals(title.toLowerCase(), "operation canceled"))
			AlertActivity.makeDialog(context, title, details);
	}
    
}
