/*
 * Wraps a failed Gigya response, or any exception, as a checked error that carries a numeric code,
 * the response data, the message, the details and any validation errors parsed from that data.
 * Both constructor paths set the fields first and call init last, so init can read m_data;
 * ProfileErrorHandler later switches on getCode.
 */
package com.valdano.android.vectorform.gigya;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.google.gson.Gson;

public class ProfileError extends Exception {

      public static final int INVALID_PARAMETER = 400006;

      /**
       * An invalid value was passed to a parameter.
       */

      public static final int INVALID_VALUE = 400009;

      /**
       * A given email or a UID is already linked to a different complete
       * account.
       */
      public static final int USER_ALREADY_EXISTS = 400003;
      public static final int USER_NOT_FOUND = 403047;
      public static final int USER_PASS_INVALID = 403042;
      public static final int USER_EXISTS_FOR_DIFFERENT_ACCOUNT = 403043;
      public static final int USER_PENDING_EMAIL_VERIFICATION = 206002;
      
      protected GSObject m_data;
      protected String m_message;
      protected String m_details;
      protected int m_code;
      protected String m_regToken;
      protected ValidationError [] mGigyaErrors;
      
      /**
       * The message, details and data come straight from the response, but the code goes through
       * defineCode, so a duplicate-user error sent as an invalid value is stored as 400003.
       */
      public ProfileError(GSResponse p_response){
    		super(p_response.getErrorMessage());
    		m_data = p_response.getData();
    		m_message = p_response.getErrorMessage();
    		m_details = p_response.getErrorDetails();
    		defineCode(p_response);
    		init();
      }
      
      public ProfileError(Exception p_exception){
    	  this(p_exception, 0, null);
      }
      
      public ProfileError(Exception p_exception, int p_code){
    	  this(p_exception, p_code, null);
      }

      /**
       * No details are kept on this path, so getDetails returns null; the one- and two-argument
       * forms give code 0 and null data.
       */
      public ProfileError(Exception p_exception, int p_code, GSObject p_data){
    	  super(p_exception.getMessage());
    	  m_code = p_code;
    	  m_data = p_data;
    	  m_message = p_exception.getMessage();
    	  init();
      }
      
      /**
       * Reads the JSON array stored under "validationErrors" with Gson; a null m_data or a missing
       * or malformed entry throws inside the try and is caught, which leaves mGigyaErrors null.
       */
      private void init(){
    	  try{
    		  ValidationError[] errors;
    		  errors =
          		new Gson().fromJson(m_data.getString("validationErrors", null), ValidationError[].class);
    		  if (errors != null)
    			  mGigyaErrors = errors;
      	}catch(Exception e){
      		e.printStackTrace();
      	}
      }
      
      public int getCode(){
    	  return m_code;
      }
      
      public GSObject getData(){
    	  return m_data;
      }
      
      @Override
      public String getMessage() {
    	  return m_message;
      }

      public String getDetails() {
    	  return m_details;
      }

      /**
       * Appends each validation error as a newline followed by "field: message", so two errors
       * give two lines, each with a leading newline; with none it returns the empty string.
       */
      public String getValidationErrors(){
    	  
    	  String response = "";
    	  
    	  if(mGigyaErrors != null)
    		  for (int i = 0; i < mGigyaErrors.length; i++) {
    			  response += "\n" + mGigyaErrors[i].fieldName + ": " + mGigyaErrors[i].message;
    		  }
    	  return response;
      }


 
      protected void defineCode(GSResponse p_response){
    	
    	// The check is a plain substring search over the whole response text, so 400003 appearing
    	// anywhere in it counts.
    	if (p_response.getErrorCode() == 400009
    			&& p_response.getResponseText().indexOf("400003")!=-1){
    		//an invalid value caused by an already existing user is reported as USER_ALREADY_EXISTS
    		m_code = 400003;
    	}
    	else {
    		m_code = p_response.getErrorCode();
    	}

      }
      
	public static class ValidationError
	{
		String fieldName;
		String message;
		long  errorCode;
	}

}
