package com.adventnet.nms.rta.fw.client;

/**
 * Implemented by a module whose objects the user edits in the ProbePanel. Each method may
 * refuse with an RTAException.
 */
public interface ProbePanelActions
{
    /** Adds a new object to the probe and returns its name. */
    public String add( String probe );

    public void modify( String probe, String oldName, String newName );

    public void delete( String probe, String name );

    /** Returns the data of the object for the clipboard. */
    public Object copy( String probe, String name );

    /** Adds an object made from the clipboard data to the probe and returns its name. */
    public String paste( String probe, Object data );
}
