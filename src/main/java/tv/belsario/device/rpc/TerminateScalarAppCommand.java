/*
 * Sends a terminateApps RPC request through RpcCommand and reports the outcome as a boolean
 * callback. Each override first runs the base-class step and then acts only while the inherited
 * failed flag is still false, so nothing more happens here once the base has set it.
 */
package tv.belsario.device.rpc;

import org.json.JSONObject;

import tv.belsario.utils.Async.Header;
import tv.belsario.utils.BelsarioError;

/**
 * Command to terminate apps on scalar devices
 */
public class TerminateScalarAppCommand extends RpcCommand {

    final private String _tag = "i";

    @Override
    protected JSONObject createRequestJson() {
        JSONObject rpcObj = super.createRequestJson();
        if (!failed) {
            // The call carries no parameters, hence null.
            rpcObj = wrapRpc(rpcObj, "terminateApps", null);
        }
        return rpcObj;
    }

    @Override
    public void handleSuccess(int status, Header[] headers, byte[] bytes) {
        super.handleSuccess(status, headers, bytes);
        if (!failed) {
            callback.onSuccess(true);
        }
    }

    @Override
    public void handleFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
        super.handleFailure(statusCode, headers, bytes, error);
        if (!failed) {
            callback.onFailure(BelsarioError.newError("COMMAND_FAILED", (null == error) ? "Unknown error terminating Scalar app" : error.getLocalizedMessage()));
        }
    }

}
