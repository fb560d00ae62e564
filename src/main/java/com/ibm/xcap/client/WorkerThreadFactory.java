package com.ibm.xcap.client;

import com.ibm.xdms.version.Copyright;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a basic class that is used to create new WorkerThreads.  This class
 * is used in conjunction with the WorkerThreadPool class.
 * @see WorkerThreadPool
 * 
 */
public class WorkerThreadFactory {

    private static final String COPYRIGHT = Copyright.COPYRIGHT;

    // CLASSNAME
    public static final String CLASSNAME = WorkerThreadFactory.class.getName();
    // Logging
    public static final Logger LOGGER = Logger.getLogger(CLASSNAME);
	
    public Object create(){
    	LOGGER.logp(Level.FINEST, CLASSNAME, "create()", "Creating a WorkerThread");
    	WorkerThread thread = new WorkerThread();
    	// Started at once so it waits for a task; the pool reference is not set here.
    	thread.start();
    	return thread;
    }

    public void destroy(Object obj){
    	LOGGER.logp(Level.FINEST, CLASSNAME, "destroy()", "Destroying a WorkerThread");
    	((WorkerThread)obj).kill();
    	// Repeats the wakeup kill() already sends.
    	synchronized(obj) {
    		obj.notifyAll();
    	}
    }
}
