/*
 * An asynchronous installed check plus an app id shown in poll logs.
 */
package tv.belsario.app.state.poll;

import tv.belsario.utils.ICommandCallback;

public interface AppStatusSource {

    public void queryInstalled(ICommandCallback<Boolean> callback);

    public String getAppId();

}
