package com.adventnet.nms.rta.fw.client;

/**
 * All the probes of the module, and those the user chose to show (all of them until the user
 * chooses).
 */
public class ProbeSelectionDataModel
{
    private static ProbeSelectionDataModel instance = new ProbeSelectionDataModel();

    private String[] probes = new String[0];
    private String[] selectedProbes = new String[0];

    public static ProbeSelectionDataModel getInstance() {
        return instance;
    }

    public void setProbes( String[] probes ) {
        this.probes = probes;
        this.selectedProbes = probes;
    }

    public String[] getProbes() {
        return probes;
    }

    public String[] getSelectedProbes() {
        return selectedProbes;
    }

    public void setSelectedProbes( String[] selected ) {
        this.selectedProbes = selected;
    }

    /** True while the shown probes are not all of them. */
    public boolean isUserSelected() {
        return selectedProbes.length != probes.length;
    }
}
