package com.ibm.xcap.client;

import com.ibm.xdms.version.Copyright;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ThreadedRequestHandler {
	

    private static final String COPYRIGHT = Copyright.COPYRIGHT;

	public static final String CLASSNAME = ThreadedRequestHandler.class.getName();
	// Logging
	public static final Logger LOGGER = Logger.getLogger(CLASSNAME);

    protected static int minSize = 0;
    protected static int maxSize = 100;
    /**
     * Shared by every handler in the JVM; minSize 0 means no threads exist until the first
     * request.
     */
    protected static WorkerThreadPool threadPool = new WorkerThreadPool(new WorkerThreadFactory(), minSize, maxSize);

	protected static int responseListSize = 10;

	//List to hold all the responses of the executed requests
	 protected Vector<XcapClientResponse> responses;	
	 /**
	  * Counts submitted requests; getResponses waits until the response list reaches this count.
	  */
	 protected int requestCounter = 0;
	 protected Object lock = new Object();
	
	 /**
	  * Default constructor for the ThreadedRequestHandler class.
	  */
	public ThreadedRequestHandler() {
		responses = new Vector<XcapClientResponse>(responseListSize);
	}

	/**
	 * Constructor for the ThreadedRequestHandler class that allows you to specify an initial size for the list of
	 * response objects.
	 * @param pSize int the default starting size of the response list
	 */
	public ThreadedRequestHandler(int pSize) {
		responses = new Vector<XcapClientResponse>(pSize);
	}
	
	/**
	 * Executes the XCAP client request, attempting to run it on a separate thread from the thread pool.
	 * @see com.ibm.xcap.client.XcapClientRequest
	 * @param request XcapClientRequest the request object to be used to execute the client request.
	 */
	public void executeRequest(XcapClientRequest request){
		String method = "executeRequest(XcapClientRequest request)";
    	LOGGER.entering(CLASSNAME, method);
		executeRequest(request, true);
    	LOGGER.exiting(CLASSNAME, method);
	}
	
	/**
	 * Executes the XCAP client request.  This method accepts a class of type XcapClientRequest and a boolean parameter
	 * to indicate whether or not this request should be executed on a separate thread or not.
	 * @see com.ibm.xcap.client.XcapClientRequest
	 * @param request XcapClientRequest the request object to be used to execute the client request.
	 * @param attemptSpinoff boolean indicates whether or not to attempt to spin this request off as a separate thread to be executed.
	 */
	public void executeRequest(XcapClientRequest request, boolean attemptSpinoff) {
    	String method = "executeRequest(XcapClientRequest request, boolean useThreadpool)";
    	LOGGER.entering(CLASSNAME, method);
		LOGGER.logp(Level.FINER, CLASSNAME, method, "A request has been received. attempSpinoff == "+attemptSpinoff);
		RequestTask requestTask = new RequestTask(request, this);
		// Counted before execution so a response cannot arrive before its request is counted.
		incRequestCounter();
		WorkerThread thread = null;
        if(attemptSpinoff) thread = (WorkerThread)threadPool.checkout();
        
        // When the pool is at its upper bound checkout returns null and the request runs
        // synchronously on the caller's thread.
        if (attemptSpinoff && null != thread) {
        	LOGGER.logp(Level.FINEST, CLASSNAME, method, "Found a working thread.");
        	thread.setTask(requestTask);
		}else {
			LOGGER.logp(Level.FINEST, CLASSNAME, method, "Using calling thread.");
			requestTask.run();
		}
		LOGGER.logp(Level.FINER, CLASSNAME, method, "Request processing complete.");
    	LOGGER.exiting(CLASSNAME, method);
	}
	
	/**
	 * Notifies the listener that a given XCAP client request has been completed and threads a specific XCAP
	 * response back for further processing.  This method is thread-safe.
	 * @param response XcapClientResponse the response object returned from the executed XCAP client request.
	 */
	public void notifyListener(XcapClientResponse response) {
    	String method = "notifyListner(XcapClientResponse response)";
		// Synchronizes on the list itself, the monitor getResponses waits on.
		synchronized(responses) {
			LOGGER.logp(Level.FINEST, CLASSNAME, method, "A response has been received.");
			responses.add(response);
			responses.notifyAll();
		}
	}

	/**
	 * Returns a list of responses from all of the client requests that were sent out for execution.
	 * This command is blocking.  It will continuously keep waiting for notification until all the
	 * responses from the client requests have been received, or until the waiting thread is interrupted.  Typically, this command should not be issued
	 * on the XCAP client thread but rather should be spun off in its own separate thread.  This method is thread-safe.
	 * @return Vector the list of XCAP client responses that have been received from the executed client requests.
	 */
	public Vector getResponses(){
    	String method = "getResponses()";
		synchronized(responses) {
			// requestCounter is incremented under this same monitor.
			while(requestCounter > responses.size()) {
				try {
				    LOGGER.logp(Level.FINEST, CLASSNAME, method, "Waiting for all requests return");
				    LOGGER.logp(Level.FINEST, CLASSNAME, method, "Current Counters: " +
                            "RequestCounter=" + requestCounter + " " +
                            "ResponseCounter=" + responses.size());
					responses.wait();
					// Wakes any other waiting callers so every waiter re-checks the count.
					responses.notifyAll();
				} catch (InterruptedException e) {
					// Stops waiting and keeps the interrupt for the caller.
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		LOGGER.logp(Level.FINEST, CLASSNAME, method, "All responses received.");
		// Returns the live list, which is never cleared, so later requests keep adding to it and a
		// reused handler also waits for them.
		return responses;
	}
	
	private void incRequestCounter(){
		synchronized(responses) {
	    	String method = "incRequestCounter()";
			requestCounter++;
			LOGGER.logp(Level.FINEST, CLASSNAME, method, "Request counter = "+requestCounter);
		}
		
	}

    /**
     * Allows for dynamic setting of the maximum size of the underlying WorkerThreadPool.  This parameter is set
     * for the entire JVM.
     * @param newSize int the new number specifying the maximum number for the thread pool size.
     */
    public static void setThreadPoolSize(int newSize) {
    	// Affects every handler, since the pool is static; threads above the new bound are not
    	// stopped.
    	threadPool.setMaxSize(newSize);
    }
    
    /**
     * Destroys the WorkerThreadPool.
     */
    public static void destroyThreadPool() {
    	threadPool.destroyAll();
    }
}
