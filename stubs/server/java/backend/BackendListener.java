// Stand-in backend for tests: starts BackendServer before the test run and stops it afterwards.
package backend;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        BackendServer.start();
    }

    @Override
    public void testRunFinished(Result result) {
        BackendServer.stop();
    }
}
