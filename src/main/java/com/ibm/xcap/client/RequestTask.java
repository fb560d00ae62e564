/*
 * Runs one XcapClientRequest on whatever thread calls run, then reports the result to the
 * ThreadedRequestHandler: the response from send, or a new XcapClientResponse holding the
 * IOException. The handler adds it to the list that getResponses counts against its request
 * counter.
 */
package com.ibm.xcap.client;

import com.ibm.xdms.version.Copyright;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RequestTask extends Thread {

    private static final String COPYRIGHT = Copyright.COPYRIGHT;

	public static final String CLASSNAME = RequestTask.class.getName();
	// Logging
	public static final Logger LOGGER = Logger.getLogger(CLASSNAME);

	protected XcapClientRequest request = null;
	protected XcapClientResponse response = null;
	protected ThreadedRequestHandler handler;

	public RequestTask(XcapClientRequest req, ThreadedRequestHandler handler){
		request=req;
		this.handler=handler;
		
	}
	
    public void run(){
    	String method = "run()";
    	try {
		    LOGGER.logp(Level.FINEST, CLASSNAME, method, "Sending request with "+Thread.currentThread().getId());
			response = request.send();	
			LOGGER.logp(Level.FINEST, CLASSNAME, method, "Response received with "+Thread.currentThread().getId());
		} catch (IOException e) {
			LOGGER.logp(Level.FINEST, CLASSNAME, method, e.getMessage());
			// A failed request is answered by a response that carries the exception.
			response = new XcapClientResponse();
			response.setException(e);
	    }
	    finally {
	    	LOGGER.logp(Level.FINEST, CLASSNAME, method, "Notifying listner of response with "+Thread.currentThread().getId());
			// Sits in finally so the handler is notified even when send fails; if send throws a
			// RuntimeException, response is still null here.
			handler.notifyListener(response);
	    }

    }
    
}
