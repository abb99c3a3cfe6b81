/*
 * Runs TaskCallback work off the handler's thread and brings outcomes back through a Handler.
 * dispatch posts the request to the handler, which submits it to a cached thread pool wrapped in a
 * FutureTask. When the task finishes, done posts the result back, and the handler calls onResult,
 * or onError on failure. A second path, entered by a MSG_LOADER_SUBMIT message, queues requests
 * for one AsyncTask that invokes them in order and publishes each result.
 */
package com.garnovex.online;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class TaskDispatcher {
	private static final int MSG_TASK_COMPLETED = 1;
	private static final int MSG_TASK_ERROR = 2;
	private static final int MSG_FUTURE_SUBMIT = 3;
	private static final int MSG_LOADER_SUBMIT = 4;

	private ExecutorService executor;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dispatcher, and
	 * every callback result runs there.
	 */
	private MessageHandler handler = new MessageHandler();
	/**
	 * True while a LoadTask drains pending; finishQueue clears it.
	 */
	private boolean running = false;

	private LoadTask loadTask;

	private LinkedList<Request> pending;

	private void submit2(Request req) {
		// A null request or callback is dropped without notice.
		if (!Checks.isNotNull(req) || !Checks.isNotNull(req.callback)) {
			return;
		}
		CallableTask task = new CallableTask(req);
		FutureWorker worker = new FutureWorker(req, task);
		getExecutor().submit(worker);
	}

	/**
	 * Created on first use; the cached pool adds threads on demand.
	 */
	public ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	/**
	 * 提交到线程池（并发执行）
	 * 
	 * @param req
	 *            请求
	 */
	public void dispatch(Request req) {
		// Posting instead of submitting directly makes submission happen on the handler's thread.
		if (Checks.isNotNull(handler)) {
			Message msg = handler.obtainMessage();
			msg.obj = req;
			msg.what = MSG_FUTURE_SUBMIT;
			msg.sendToTarget();
		}
	}

	/**
	 * A LoadTask is started only when none is running; later requests join its list.
	 */
	private void enqueue(Request req) {
		if (!Checks.isNotNull(req) || !Checks.isNotNull(req.callback)) {
			return;
		}

		// ensure the collection creation
		if (Checks.isNull(pending)) {
			pending = new LinkedList<Request>();
		}

		// enqueue the specified loader
		pending.add(req);

		// start the queue if we're not running yet
		if (!running) {
			loadTask = new LoadTask();
			running = true;
			loadTask.execute();
		}
	}

	private void deliver(TaskResult res) {
		if (!Checks.isNotNull(handler) || !Checks.isNotNull(res)) {
			return;
		}
		// send the result to the handler
		Message msg = handler.obtainMessage();
		msg.obj = res;
		// A null error selects onResult, and anything else selects onError. This is called from
		// pool threads and, through onProgressUpdate, from the AsyncTask's publish step.
		msg.what = Checks.isNull(res.error) ? MSG_TASK_COMPLETED
				: MSG_TASK_ERROR;
		msg.sendToTarget();
	}

	class LoadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return processQueue(params);
		}

		@Override
		protected void onProgressUpdate(Object[] item) {
			// processQueue always publishes a one-element array, so only the first item is used.
			deliverResult((TaskResult[]) item);
		}

		protected void deliverResult(TaskResult... items) {
			TaskResult item = items[0];
			deliver(item);
		}

		@Override
		protected void onPostExecute(Object result) {
			finishQueue((Request) result);
		}

		/**
		 * Resetting the flag and dropping the list lets the next enqueue start a new task.
		 */
		protected void finishQueue(Request lastItem) {
			// pass to super onPostExecute (won't do anything anyway)
			super.onPostExecute(lastItem);

			// reset the running flag
			running = false;

			// clear the collection if created
			if (pending != null) {
				pending.clear();
				pending = null;
			}
		}

		/**
		 * Takes requests from the head until the list is empty, storing each invoke result or
		 * exception and publishing it at once. Returns the last request taken, or null if none.
		 */
		protected Request processQueue(Object[] params) {
			Request lastItem = null;
			// process the queue
			while (!pending.isEmpty() && running) {
				// get the next item
				lastItem = pending.removeFirst();
				if (Checks.isNotNull(lastItem)
						&& Checks.isNotNull(lastItem.callback)) {
					// this will keep the result
					TaskResult result = new TaskResult();
					result.request = lastItem;
					try {
						// invoke the callback
						result.result = result.request.callback
								.invoke(lastItem.args);
					} catch (Exception e) {
						result.error = e;
					}
					publishProgress(new TaskResult[] { result });
				}
			}
			return lastItem;
		}

	}

	/**
	 * 消息处理
	 */
	private class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Request req;
			TaskResult res;

			switch (msg.what) {
			case MSG_LOADER_SUBMIT:
				req = (Request) msg.obj;
				enqueue(req);
				break;
			case MSG_FUTURE_SUBMIT:
				req = (Request) msg.obj;
				submit2(req);
				break;
			case MSG_TASK_COMPLETED:
				res = (TaskResult) msg.obj;
				try {
					res.request.callback.onResult(res.result, res.request.args);
				} catch (Exception e) {
					res.request.callback.onError(e, res.request.args);
				}
				break;
			case MSG_TASK_ERROR:
				res = (TaskResult) msg.obj;
				res.request.callback.onError(res.error, res.request.args);
				break;
			}
		}

	}

	/**
	 * 用于executor的可调用
	 * 
	 */
	private class CallableTask implements Callable {
		private TaskResult outcome;

		public CallableTask(Request req) {
			outcome = new TaskResult();
			outcome.request = req;
		}

		/**
		 * Lowers the thread to background priority before invoking. Exceptions are stored rather
		 * than thrown, so get() normally returns this outcome.
		 */
		public TaskResult runTask() {
			try {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// 这里毫不偷懒的一口气调用完成
				outcome.result = outcome.request.callback
						.invoke(outcome.request.args);
			} catch (Exception e) {
				outcome.error = e;
			}
			return outcome;
		}

		@Override
		public Object call() {
			return runTask();
		}

	}

	/**
	 * 用于保证异步返回
	 * 
	 */
	private class FutureWorker extends FutureTask<TaskResult> {
		private Request request;

		public FutureWorker(Request req, CallableTask task) {
			super(task);
			request = req;
		}

		@Override
		protected void done() {
			TaskResult res;
			try {
				res = get();
			} catch (Exception e) {
				res = new TaskResult();
				res.request = request;
				res.error = e;
			}
			deliver(res);
		}
	}

	/**
	 * A null error means success; request is set before every delivery.
	 */
	private class TaskResult {

		Exception error;

		Request request;

		Object result;

	}
}
