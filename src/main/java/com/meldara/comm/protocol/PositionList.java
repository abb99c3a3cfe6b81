package com.meldara.comm.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds positions queued for sending in batch, which PositionPacket encodes, and returned
 * positions in results, whose first entry Session hands to CoordConverter.
 */
public class PositionList implements Payload {
    private List<Position2> results = new ArrayList<Position2>();
    private List<Position2> batch   = new ArrayList<Position2>();

    public List<Position2> getBatch() {
        return batch;
    }

    public List<Position2> getResults() {
        return results;
    }

    public void addPosition(Position2 pos) {
        batch.add(pos);
    }
}
