package com.ibm.xcap.client;

import com.ibm.xdms.version.Copyright;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * WorkerThread is a class that is used in conjunction with the WorkerThreadPool class.  In tandem, these classes allow for a pool
 * of reusable threads that can be used to execute any Runnable class.
 * @see WorkerThreadPool
 * 
 */
public class WorkerThread extends Thread {

    private static final String COPYRIGHT = Copyright.COPYRIGHT;

    // CLASSNAME
    public static final String CLASSNAME = WorkerThread.class.getName();
    // Logging
    public static final Logger LOGGER = Logger.getLogger(CLASSNAME);
	
    /**
     * Written by kill() from another thread without holding this monitor.
     */
    protected boolean destroy = false;
    
    protected Runnable task;
    protected WorkerThreadPool threadPool = null;
    
    /**
     * Sets the WorkerThreadPool for this specific WorkerThread.
     * @param pool WorkerThreadPool the thread pool this thread is returned to after running a task.
     */
    public void setThreadPool(WorkerThreadPool pool) {
    	threadPool = pool;
    }
    
    /**
     * Sets a Runnable task to be executed on this thread.  This method is thread-safe.
     * @param newTask Runnable an object that is to be executed in the run method in this thread.
     */
    public void setTask(Runnable newTask) {
    	String method = "setTask(Runnable task)";
    	// Holding the worker's monitor makes the task visible to the waiting run loop before it is
    	// woken.
    	synchronized(this) {
    		LOGGER.logp(Level.FINEST, CLASSNAME, method, "Setting task on "+Thread.currentThread().getId());
    		task = newTask;
    		notifyAll();
    	}
    }

    /**
     * Overrides the default method for executing code on a separate thread in Java.  This method should never be
     * called by a user.  It runs in a continuous loop.
     */
    public void run() {
    	String method = "run()";
    	while (! destroy) {	
    		synchronized(this) {
    			// Loops rather than waiting once so spurious wakeups and interrupts fall back to
    			// waiting.
    			while (( null == task ) && ! destroy) {
                    try {
                    	LOGGER.logp(Level.FINEST, CLASSNAME, method, "Waiting on a task "+Thread.currentThread().getId());
    					wait();
    				} catch (InterruptedException e) {
    				}
    			}
            	// A kill that arrives while waiting skips any pending task.
            	if (! destroy) {
            		LOGGER.logp(Level.FINEST, CLASSNAME, method, "Running task on "+Thread.currentThread().getId());
            		// The task runs while holding this monitor, so setTask from another thread
            		// blocks until it finishes.
            		// A task that throws ends only that task; the worker is still checked back in.
            		try {
            			task.run();
            		} catch (RuntimeException e) {
            			LOGGER.logp(Level.WARNING, CLASSNAME, method, e.toString(), e);
            		}
            		LOGGER.logp(Level.FINEST, CLASSNAME, method, "Running task completed on "+Thread.currentThread().getId());
            		// Cleared before check-in so the worker waits again rather than rerunning the
            		// same task.
            		task = null;
            		if(null != threadPool) {
            			LOGGER.logp(Level.FINEST, CLASSNAME, method, "Returning thread "+Thread.currentThread().getId()+" to ThreadPool");
            			// Workers built directly by the factory have no pool and are not checked
            			// back in.
            			threadPool.checkin(this);	
            		}
            	}
    		}
    	}
    	LOGGER.logp(Level.FINEST, CLASSNAME, method, "Thread "+Thread.currentThread().getId()+" is ending.");
    }

    /**
     * This command is used to kill a specific WorkerThread.  Because the WorkerThread typically waits()
     * for some signal (i.e. the ability to execute code), this method forces a signal (notify).  It should
     * be used with caution.
     */
    public void kill() {
    	LOGGER.logp(Level.FINEST, CLASSNAME, "kill()", "Thread "+Thread.currentThread().getId()+" is now set to die.");
    	// A task already running completes first; the loop ends at the next check.
    	destroy = true;
    	synchronized(this) {
    		// Wakes the run loop so it sees the flag instead of waiting forever.
    		notifyAll();
    	}
    }

}
