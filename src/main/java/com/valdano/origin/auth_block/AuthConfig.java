package com.valdano.origin.auth_block;

/**
 * Configuration of creating an instance of origin auth
 */
public class AuthConfig 
{
   /**
    * Fields are filled by AuthController.Init from the JS config map; keys left out get the
    * defaults set there.
    */
   public AuthConfig() {}

   /*config enableAmazonSSO*/
   boolean enableAmazonSSO;

   /*config appId*/
   String appId;

   /*config softwareStatement*/
   String softwareStatement;

   /* config publicKey */
   String publicKey;

   /* config privateKey */
   String privateKey;

   /* config requestor id */
   String requestor;

   /* config redirectURI */
   String redirectURI;

   /* config isLastAuthProviderEnable*/
   boolean isLastAuthProviderEnable;

   /* config mvpdConfigURL*/
   String mvpdConfigURL;

   /*config helpURL*/
   String helpURL;
   
   /*config cobrandingImageColor*/
   String cobrandingImageColor;
   
   /*config cobrandingImageWidth*/
   int cobrandingImageWidth;
   
   /*config cobrandingImageHeight*/
   int cobrandingImageHeight;
}
