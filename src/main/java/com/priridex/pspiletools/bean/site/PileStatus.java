package com.priridex.pspiletools.bean.site;

/**
 * The outcome of one pile's sync in a batch sync.
 */
public class PileStatus {

    private String pileId;

    /**
     * There are no setters: both values are fixed at construction.
     */
    private boolean correct;

    public PileStatus(String pileId, boolean correct) {
        this.pileId = pileId;
        this.correct = correct;
    }

    public String getPileId() {
        return pileId;
    }

    public boolean isCorrect() {
        return correct;
    }
}
