/*
 * Robolectric tests of Command's retry and timeout handling. Flaky counts its attempts and answers
 * on a chosen one. Outcome records each result as text and releases a latch. In the first two
 * tests Flaky answers inside action, and the counts are read right after execute returns, so
 * execute is expected to finish all its retries first. The timeout test waits on the latch
 * instead, because that command never answers.
 */
package tv.belsario.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CommandTest {

    /** Fails until its given attempt, then succeeds; -1 never answers. */
    private static class Flaky extends Command<String> {
        final AtomicInteger attempts = new AtomicInteger();
        final int succeedOn;

        Flaky(int succeedOn) {
            this.succeedOn = succeedOn;
        }

        @Override
        protected void action(ICommandCallback<String> callback) {
            int attempt = attempts.incrementAndGet();
            // Returns without calling back, which leaves only the timeout to end the command.
            if (succeedOn < 0) {
                return;
            }
            if (attempt == succeedOn) {
                callback.onSuccess("ok on " + attempt);
            } else {
                callback.onFailure(BelsarioError.newError(BelsarioError.COMMAND_FAILED, "attempt " + attempt));
            }
        }
    }

    private static class Outcome implements ICommandCallback<String> {
        final List<Object> results = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onSuccess(String result) {
            results.add(result);
            done.countDown();
        }

        @Override
        public void onFailure(BelsarioError error) {
            // A failure is recorded as its code, a colon and its message, e.g. "COMMAND_FAILED:
            // attempt 2".
            results.add(error.getError() + ": " + error.getMessage());
            done.countDown();
        }
    }

    @Test
    public void retriesCountTheFirstTryAndStopAtTheFirstSuccess() {
        Flaky command = new Flaky(3);
        Outcome outcome = new Outcome();
        // Three retries include the first try. Attempts 1 and 2 fail and attempt 3 succeeds, which
        // gives three calls and exactly one result.
        command.setRetries(3).execute(outcome);
        assertEquals(3, command.attempts.get());
        assertEquals("[ok on 3]", outcome.results.toString());

        Flaky tooFew = new Flaky(3);
        Outcome failed = new Outcome();
        // With two retries the command gives up after attempt 2 and reports that attempt's error.
        tooFew.setRetries(2).execute(failed);
        assertEquals(2, tooFew.attempts.get());
        assertEquals("[COMMAND_FAILED: attempt 2]", failed.results.toString());

        // executing again resets the attempts left
        tooFew.execute(failed);
        assertEquals(3, tooFew.attempts.get());
    }

    @Test
    public void aRetryDelegateCanStopRetriesEarly() {
        Flaky command = new Flaky(5);
        Outcome outcome = new Outcome();
        // The delegate returns false for the error of attempt 2, so retrying stops there even
        // though five retries were allowed.
        command.setRetries(5, error -> !error.getMessage().endsWith("2")).execute(outcome);
        assertEquals(2, command.attempts.get());
        assertEquals("[COMMAND_FAILED: attempt 2]", outcome.results.toString());
    }

    @Test
    public void aCommandThatDoesNotAnswerTimesOutOnce() throws Exception {
        Flaky command = new Flaky(-1);
        Outcome outcome = new Outcome();
        // The timeout is 100 ms. The 200 ms sleep gives a retry time to show up in the count, yet
        // only one attempt is expected, so a timed-out command is not retried.
        command.setRetries(3).setTimeout(100).execute(outcome);
        assertTrue(outcome.done.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        assertEquals(1, command.attempts.get());
        assertEquals("[EXCEEDED_TIMEOUT: Command timed out]", outcome.results.toString());
    }
}
