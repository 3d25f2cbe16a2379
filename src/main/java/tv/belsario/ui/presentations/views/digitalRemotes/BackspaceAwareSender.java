/*
 * Wraps another KeySender and turns each requested key into a short chain of sends, each next send
 * issued from the previous send's success callback. sendKey picks the path: backspace goes to
 * sendBackspaceSequence, and any other key goes to sendWithUpFirst. Both paths read lastKey, the
 * key requested on the previous call. An UP is sent ahead of the key when focus may still rest on
 * a selected element, and the first backspace of a run is doubled until one doubled sequence has
 * completed. A failed step stops the chain and reports a new COMMAND_FAILED error to the caller
 * instead of the one received.
 */
package tv.belsario.ui.presentations.views.digitalRemotes;

import static tv.belsario.device.remote.RemoteKeyCode.KEY_CODE_BACKSPACE;
import static tv.belsario.device.remote.RemoteKeyCode.KEY_CODE_HOME;
import static tv.belsario.device.remote.RemoteKeyCode.KEY_CODE_SELECT;
import static tv.belsario.device.remote.RemoteKeyCode.KEY_CODE_UP;

import tv.belsario.device.remote.RemoteKeyCode;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

class BackspaceAwareSender extends KeySender{

    protected final String logTag = getClass().getSimpleName();

    /**
     * Delegate that performs every actual send; this class's sendKey never uses the inherited
     * device field. If it is null, both send paths log a warning and return without calling the
     * caller's callback.
     */
    public KeySender keySender;
    /**
     * Key requested on the previous sendKey call, read by both send paths before it is
     * overwritten. HOME as the starting value matches neither BACKSPACE nor SELECT, so a first
     * backspace takes the UP-first sequence and any other first key is sent directly.
     */
    RemoteKeyCode lastKey = KEY_CODE_HOME;
    /**
     * Set only after a second BACKSPACE succeeds, and no code here resets it. From then on, the
     * backspace sequence on this instance sends UP and a single BACKSPACE.
     */
    boolean backspaceSent = false;

    public BackspaceAwareSender() {}

    /**
     * Example with backspaceSent false and lastKey KEY_CODE_5: sends UP, then BACKSPACE, then a
     * second BACKSPACE, and reports success only after the last one. A backspace pressed right
     * after that finds lastKey set to BACKSPACE and sends one BACKSPACE with no UP.
     */
    private void sendBackspaceSequence(final ICommandCallback<Boolean> resultCallback) {
        if (keySender == null) {
            Logger.w(logTag, "Sender not provided");
            return;
        }

        // No need for arrow key if last key was backspace
        if (lastKey == KEY_CODE_BACKSPACE) {
            keySender.sendKey(KEY_CODE_BACKSPACE, new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean keySent) {
                    Logger.i(logTag, "Sent keycode = BACKSPACE only once");
                    if (resultCallback != null) {
                        resultCallback.onSuccess(true);
                    }
                }

                @Override
                public void onFailure(BelsarioError error) {
                    Logger.w(logTag, "Could not send keycode = BACKSPACE only once");
                    if (resultCallback != null) {
                        // The delegate's error is not passed on; the caller always receives a
                        // freshly made COMMAND_FAILED error.
                        BelsarioError belsarioError = BelsarioError.newError("COMMAND_FAILED", "Could not send keycode");
                        resultCallback.onFailure(belsarioError);
                    }
                }
            });

            return;
        }

        // Each step is sent from the previous step's onSuccess, so the keys go out in order and a
        // failure at any step skips every later key.
        keySender.sendKey(KEY_CODE_UP, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean keySent) {
                Logger.i(logTag, "Sent keycode = UP before backspace");

                keySender.sendKey(KEY_CODE_BACKSPACE, new ICommandCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean keySent) {
                        Logger.i(logTag, "Sent keycode = BACKSPACE first time");

                        // The extra BACKSPACE is sent only while backspaceSent is false; once it
                        // is true, success of the first BACKSPACE ends the sequence.
                        if (!backspaceSent) {
                            keySender.sendKey(KEY_CODE_BACKSPACE, new ICommandCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean keySent) {
                                    backspaceSent = true;
                                    Logger.i(logTag, "Sent keycode = BACKSPACE second time");
                                    if (resultCallback != null) {
                                        resultCallback.onSuccess(true);
                                    }
                                }

                                @Override
                                public void onFailure(BelsarioError error) {
                                    Logger.w(logTag, "Could not send keycode = BACKSPACE second time");
                                    if (resultCallback != null) {
                                        BelsarioError belsarioError = BelsarioError.newError("COMMAND_FAILED", "Could not send keycode");
                                        resultCallback.onFailure(belsarioError);
                                    }
                                }
                            });
                        } else {
                            if (resultCallback != null) {
                                resultCallback.onSuccess(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        Logger.w(logTag, "Could not send keycode = BACKSPACE first time");
                        if (resultCallback != null) {
                            BelsarioError belsarioError = BelsarioError.newError("COMMAND_FAILED", "Could not send keycode");
                            resultCallback.onFailure(belsarioError);
                        }
                    }
                });
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(logTag, "Could not send keycode = UP before backspace");
                if (resultCallback != null) {
                    BelsarioError belsarioError = BelsarioError.newError("COMMAND_FAILED", "Could not send keycode");
                    resultCallback.onFailure(belsarioError);
                }
            }
        });
    }

    /**
     * Sends the key directly unless the previous key was SELECT and this one is not, in which case
     * UP goes first. Example: SELECT then 7 sends SELECT, then UP followed by 7, while SELECT then
     * SELECT sends SELECT twice with no UP.
     */
    private void sendWithUpFirst(final RemoteKeyCode key, final ICommandCallback<Boolean> resultCallback) {
        if (keySender == null) {
            Logger.w(logTag, "Sender not provided");
            return;
        }

        // If last key sent was SELECT we will need to move focus
        if (lastKey == KEY_CODE_SELECT && key != KEY_CODE_SELECT) {
            // Press up so that select doesn't interact with UI again
            keySender.sendKey(RemoteKeyCode.KEY_CODE_UP, new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean keySent) {
                    Logger.i(logTag, "Sent keycode = UP before key");

                    // Now send actual key
                    keySender.sendKey(key, new ICommandCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean keySent) {
                            Logger.i(logTag, "Sent keycode = " + key);
                            if (resultCallback != null) {
                                resultCallback.onSuccess(true);
                            }
                        }

                        @Override
                        public void onFailure(BelsarioError error) {
                            Logger.w(logTag, "Could not send keycode = " + key);
                            if (resultCallback != null) {
                                BelsarioError belsarioError = BelsarioError.newError("COMMAND_FAILED", "Could not send keycode");
                                resultCallback.onFailure(belsarioError);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(BelsarioError error) {
                    Logger.w(logTag, "Could not send keycode = UP before key");
                    if (resultCallback != null) {
                        BelsarioError belsarioError = BelsarioError.newError("COMMAND_FAILED", "Could not send keycode");
                        resultCallback.onFailure(belsarioError);
                    }
                }
            });
        } else {
            keySender.sendKey(key, new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean keySent) {
                    Logger.i(logTag, "Sent keycode = " + key);
                    if (resultCallback != null) {
                        resultCallback.onSuccess(true);
                    }
                }

                @Override
                public void onFailure(BelsarioError error) {
                    Logger.w(logTag, "Could not send keycode = " + key);
                    if (resultCallback != null) {
                        BelsarioError belsarioError = BelsarioError.newError("COMMAND_FAILED", "Could not send keycode");
                        resultCallback.onFailure(belsarioError);
                    }
                }
            });
        }
    }

    @Override
    public void sendKey(RemoteKeyCode keyCode, ICommandCallback<Boolean> commandCallback) {
        // Backspace never reaches sendWithUpFirst, so a backspace after SELECT is handled by the
        // backspace sequence, which starts with UP unless the previous key was BACKSPACE.
        if (KEY_CODE_BACKSPACE == keyCode) {
            sendBackspaceSequence(commandCallback);
        } else {
            sendWithUpFirst(keyCode, commandCallback);
        }

        // Assigned after the path has been chosen, so the checks above compare against the
        // previous key and not this one. It is set once the send method returns, whether or not
        // the chain succeeds, and even when no delegate is set.
        lastKey = keyCode;
    }
}
