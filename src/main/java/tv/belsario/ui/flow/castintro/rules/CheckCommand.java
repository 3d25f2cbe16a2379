/*
 * Lets subclasses supply their check as evaluate, which action calls with the command's callback;
 * the base evaluate does nothing.
 */
package tv.belsario.ui.flow.castintro.rules;

import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;

public class CheckCommand<T> extends Command<T> {

    public void evaluate(ICommandCallback<T> callback) { }

    @Override
    protected void action(ICommandCallback<T> callback) {
        evaluate(callback);
    }
}
