package com.ibm.xcap.client;

import com.ibm.xdms.version.Copyright;

import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A generic class which should be used to create reusable WorkerThreads.
 * This version does not do any background auditing of the threads, nor does it do any
 * static time-bounded shrinking or growing.  
 */
public class WorkerThreadPool {

    private static final String COPYRIGHT = Copyright.COPYRIGHT;

    // CLASSNAME
    public static final String CLASSNAME = WorkerThreadPool.class.getName();
    // Logging
    public static final Logger LOGGER = Logger.getLogger(CLASSNAME);
	
    protected Object lock = new Object();
    protected Object counterLock = new Object();
    protected int minSize = 0;
    protected int maxSize = 50;
    protected int threadCounter = 0;
    protected boolean destroyed = false;

    protected Stack<Object> pool = null;
    protected WorkerThreadFactory workerFactory = null;

	/**
	 * Do not allow the use of the default constructor for this class.
	 */
	protected WorkerThreadPool() {
	}

	/**
	 * This constructor used to construct a WorkerThreadPool which will use default values to determine the acceptable
	 * lower and upper bounds of the object pool.
	 * @param factory WorkerThreadFactory the object factory which creates the WorkerThread objects.
	 */
	public WorkerThreadPool(WorkerThreadFactory factory) {
		this.init(factory, minSize, maxSize);
	}
	
	/** This constructor is used to construct a WorkerThreadPool with the given lower and upper bounds.
	 * @param factory WorkerThreadFactory the object factory which creates the WorkerThread objects.
	 * @param min int the lower bound of the pool
	 * @param max int the upper bound of the pool
	 */
	public WorkerThreadPool(WorkerThreadFactory factory, int min, int max) {
		this.init(factory, min, max);
	}

	protected void init(final WorkerThreadFactory workerFactory, final int minSize, final int maxSize) {
		String method = "init(final WorkerThreadFactory workerFactory, final int minSize, final int maxSize)";
		this.pool = new Stack<Object>();
		this.workerFactory = workerFactory;
		// Negative bounds are clamped to zero, and max is raised to at least min.
		this.minSize = minSize >= 0 ? minSize : 0;
		this.maxSize = maxSize >= this.minSize ? maxSize : this.minSize;

		// Uses the raw argument rather than the clamped field, so a negative value simply creates
		// none.
		for (int i = 0; i<minSize; i++) {
			Object pooledObject = this.workerFactory.create();
			if ( null == pooledObject )
				break;
			((WorkerThread)pooledObject).setThreadPool(this);
			this.pool.push(pooledObject);
			incThreadCount();
		}
		LOGGER.logp(Level.FINEST, CLASSNAME, method, "A WorkerThreadPool has been created.");
	}

	/**
	 * Fetches the next available WorkerThread in the thread pool.
	 * @return Object the WorkerThread which has been fetched.  If the pool was empty, a new WorkerThread is created
	 * unless the upper bound has been reached, in which case null is returned.
	 */
	public Object checkout(){
    	String method = "checkout()";
    	LOGGER.entering(CLASSNAME, method);
		Object pooledObject = null;
		
		synchronized( this.lock ) {
			// LIFO, so the most recently returned thread is reused first.
			if (0 != this.pool.size()){
				LOGGER.logp(Level.FINEST, CLASSNAME, method, "WorkerThreadPool Thread found!");
		        pooledObject = this.pool.pop();
		    }
			if (null == pooledObject){
				LOGGER.logp(Level.FINEST, CLASSNAME, method, "WorkerThreadPool inventory exhausted.");
				// Thread count only grows; nothing decrements it, so once maxSize workers exist no
				// more are created even if others are lost.
				if (getThreadCount() < this.maxSize ) {
					LOGGER.logp(Level.FINEST, CLASSNAME, method, "WorkerThread is being created");
					pooledObject = workerFactory.create();
					incThreadCount();
					((WorkerThread)pooledObject).setThreadPool(this);
				} else {
					LOGGER.logp(Level.FINEST, CLASSNAME, method, "WorkerThreadPool has reach it's upper bound size.  No thread created.");
				}
			}
		}
    	LOGGER.exiting(CLASSNAME, method);
		return pooledObject;
	}
		
	/**
	 * Checks a WorkerThread back into the thread pool for future invocation.
	 * @param pooledObject Object the instance of a WorkerThread which has been fetched, executed, and is now free to be reused.
	 */
	public void checkin(Object pooledObject) {
    	String method = "checkin(Object o)";
    	LOGGER.entering(CLASSNAME, method);
		if(null != pooledObject ) {
			LOGGER.logp(Level.FINEST, CLASSNAME, method, "WorkerPoolThread checked-in to thread pool.");
			// Takes the lock that destroyAll holds, so a worker that was busy when the pool was
			// destroyed is killed here instead of being kept.
			synchronized( this.lock ) {
				if (destroyed) ((WorkerThread) pooledObject).kill(); else this.pool.push(pooledObject);
			}
		}
    	LOGGER.exiting(CLASSNAME, method);
		
	}
	
	/**
	 * Retrieves the lower bound of the WorkerThreadPool.
	 * @return int the lower bound of the WorkerThreadPool.
	 */
	public int getMinSize() {
		synchronized( this.lock ) {
			return this.minSize;
		}
	}
	
	public int getMaxSize() {
		synchronized( this.lock ) {
			return this.maxSize;
		}
	}

	/**
	 * Sets the low-watermark for the WorkerThreadPool.
	 * @param minSize int the new lower bound
	 */
	public void setMinSize(int minSize) {
		String method = "setMinSize()";
		LOGGER.logp(Level.FINEST, CLASSNAME, method, "Setting minSize = "+minSize);
		synchronized( this.lock ) {
			this.minSize = minSize >= 0 ? minSize : 0;
			LOGGER.logp(Level.FINEST, CLASSNAME, method, "minSize = "+this.minSize);
		}
	}
	
	/**
	 * Sets the maximum number of threads in the pool.  Note that this method does not stop any WorkerThreads
	 * from executing but does mean that this number will probably exceed the actual maximum size for a period
	 * of time.
	 * @param maxSize int the new upper bound for the WorkerThreadPool.
	 */
	public void setMaxSize(int maxSize) {
		String method = "setMaxSize()";
		LOGGER.logp(Level.FINEST, CLASSNAME, method, "Setting maxSize = "+maxSize);
		synchronized(this.lock) {
			this.maxSize = maxSize >= this.minSize ? maxSize : this.minSize;
			LOGGER.logp(Level.FINEST, CLASSNAME, method, "maxSize = "+this.maxSize);
		}
	}
	
	/**
	 * Retrieves the number of idle WorkerThreads currently held in the pool.
	 * @return int the number of idle WorkerThreads in the pool.
	 */
	public int getSize() {
		synchronized( this.lock ) {
			return this.pool.size();
		}
	}
	
	public void incThreadCount() {
		synchronized(counterLock) {
			threadCounter++;	
		}
	}
	public int getThreadCount() {
		synchronized(counterLock) {
			return threadCounter;
		}
	}
	
	public void destroyAll() {
		String method = "destroyAll()";
		LOGGER.entering(CLASSNAME, method);
		Object pooledObject = null;
		synchronized( this.lock ) {
			// Idle threads are killed here; busy ones finish their task and are killed at checkin.
			destroyed = true;
			while (0 != this.pool.size()){
				LOGGER.logp(Level.FINEST, CLASSNAME, method, "Destroying WorkerThreadPool Thread!");
		        pooledObject = this.pool.pop();
		        ((WorkerThread) pooledObject).kill();
		    }
		}
    	LOGGER.exiting(CLASSNAME, method);

	}

}
