package tv.belsario.api;

/**
 * Holds the user ID and the authentication info of the application's user,
 * see {@link #setAuthInfo(String)} and {@link #setUserID(String)}.
 */
public class UserInfo {

  private String authInfo;
  private String userId;

  /**
   * Creates a UserInfo with an empty user ID and empty auth info.
   */
  public UserInfo() {
    userId = "";
    authInfo = "";
  }
  
  /**
   * Constructor for the UserInfo object, where the application can set
   * the {@link #setAuthInfo(String)} and {@link #setUserID(String)} values
   * @param authToken - the token that identifies the user to the application
   * @param userID - the user identifier
   */
  public UserInfo(String authToken, String userID) {
    // Unlike the no-arg constructor, null values are stored as given here.
    authInfo = authToken;
    userId = userID;
  }

  /**
   * @return The stored authentication info
   * @see #setAuthInfo(String)
   */
  public String getAuthInfo() {
    return authInfo;
  }
  
  /**
  * @return The stored user ID
  * @see #setUserID(String)
  */
  public String getUserID() {
    return userId;
  }

  /**
   * Set value for user auth info, such as an authentication token
   * granted by the application.
   *
   * @param token - The authentication info
   */
  public void setAuthInfo(String token) {
    // Not null-checked, so null can replace the empty default.
    authInfo = token;
  }
  
  /**
   * Set the user identifier granted by the application.
   * 
   * @param userID - An application-specific user identifier
   */
  public void setUserID(String userID) {
    userId = userID;
  }
}
