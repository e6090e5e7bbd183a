package com.lormevik.miaocai.model.event;

/**
 * EventBus event: the home-page tally at a position is to be edited.
 */
public class ModifyTallyEvent {

    private int position;

    public int getPosition() {
        return position;
    }
}
