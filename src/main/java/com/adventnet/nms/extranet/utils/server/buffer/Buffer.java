package com.adventnet.nms.extranet.utils.server.buffer;

/**
 * A store of objects waiting to be handed on. add queues an object, and execute hands the
 * queued objects to a BufferExecution.
 */
public abstract class Buffer {

	public abstract boolean add(Object obj);

	public abstract Object get();

	public abstract int execute(BufferExecution exec);

	public abstract int execute(BufferExecution exec, int num);

	public abstract void close();

	public abstract boolean isEmpty();
}
