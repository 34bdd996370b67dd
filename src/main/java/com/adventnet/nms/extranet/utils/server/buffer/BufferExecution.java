package com.adventnet.nms.extranet.utils.server.buffer;

/**
 * Implemented by the user of a Buffer: each object taken from the buffer is handed to
 * bufferExecute.
 */
public interface BufferExecution {

	public void bufferExecute(Object obj);
}
