package print.io.photosource.defaultgenericimpl;

import java.util.concurrent.CountDownLatch;

/**
 * This class extends {@link DefaultLoadMediaResult} and adds the functionality
 * to retrieve a result asynchronously. Users of an
 * <code>AsyncLoadMediaResult</code> object may block on the
 * {@link #waitOnResult()} method call, which blocks until another thread calls
 * the {@link #ready()} method.
 */
public class AsyncLoadMediaResult extends DefaultLoadMediaResult {

	/**
	 * A count of one means the first ready() releases every waiter, later calls change nothing,
	 * and waiters arriving afterwards return at once.
	 */
	private CountDownLatch resultReady = new CountDownLatch(1);

	/**
	 * Notifies all threads waiting on the result.
	 */
	public void ready() {
		resultReady.countDown();
	}

	public DefaultPhotoSourceNavigator.LoadMediaResult waitOnResult() {
		try {
			resultReady.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		return this;
	}
}
