/*
 * The video arrives as an untyped Object whose shape the host defines.
 */
package tv.belsario.api;

/**
 * Host adapter that decides whether the signed-in user may play a video.
 */
public interface IAuthorizationAdapter {

    boolean isUserAuthorizedToPlay(Object appVideo);
}
