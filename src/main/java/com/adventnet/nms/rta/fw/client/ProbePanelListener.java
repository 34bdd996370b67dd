package com.adventnet.nms.rta.fw.client;

/**
 * Implemented by the module screen that uses a ProbePanel.
 */
public interface ProbePanelListener
{
    /** A probe (object null) or an object of it was selected; an RTAException refuses it. */
    public void probeSelected( String probe, String object );

    /** Called before the pending changes are checked or applied. */
    public void prepareToApply();
}
