package com.pelnelio.prettymovie.http;

/**
 * 透明重试机制的网络请求
 * 
 */
public abstract class HttpRetryTask<Param, Result> {

	private static final int RETRY_TIME = 3;

	/**
	 * Runs doWork up to three times, pausing 300 ms after each unsuccessful result; an interrupt
	 * in the pause ends the retries. Returns the last result, which may be a failure or null.
	 */
	public Result execute(Param... param) {
		Result result = null;
		for (int i = 0; i < RETRY_TIME; i++) {
			try {
				result = doWork(param);
				if (isSuccess(result)) {
					return result;
				} else {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// Keeps the interrupt and ends the retries.
						Thread.currentThread().interrupt();
						break;
					}
				}
			} catch (Exception e) {
				// A thrown exception counts as a failed attempt and is retried without the pause.
				e.printStackTrace();
			} finally {
				// Runs after every attempt, including the successful one, before the result is
				// returned.
				release();
			}
		}
		return result;
	}

	public abstract Result doWork(Param... param);
	
	public abstract boolean isSuccess(Result result);
		
	public abstract void release();

}
