package com.adventnet.nms.rta.fw.client;

import java.util.HashSet;
import java.util.Hashtable;

/**
 * The data of a module shown in a ProbePanel: its probes, their objects, and the changes not yet
 * applied to the server.
 */
public abstract class AbstractRTADataModel
{
    // probe name -> HashSet of the changed object names (null for the probe itself)
    private Hashtable pending = new Hashtable();

    /** True when each probe holds several named objects. */
    public abstract boolean isMultiObjectModel();

    public abstract String[] getProbes();

    public abstract String[] getObjects( String probe );

    /** Applies the pending changes and returns a status text. */
    public abstract String applyToServer();

    /** Marks or clears a pending change of an object, or of the probe itself when object is null. */
    public void setModified( String probe, String object, boolean modified ) {
        HashSet objects = (HashSet)pending.get( probe );
        if( modified ) {
            if( objects == null ) {
                objects = new HashSet();
                pending.put( probe, objects );
            }
            objects.add( object );
        } else if( objects != null ) {
            objects.remove( object );
            if( objects.isEmpty() ) {
                pending.remove( probe );
            }
        }
    }

    /** For object null: whether anything of the probe is pending. */
    public boolean isModified( String probe, String object ) {
        HashSet objects = (HashSet)pending.get( probe );
        return objects != null && ( object == null || objects.contains( object ));
    }

    public boolean isNeedsToBeApplied() {
        return !pending.isEmpty();
    }

    public void clearModified() {
        pending.clear();
    }
}
