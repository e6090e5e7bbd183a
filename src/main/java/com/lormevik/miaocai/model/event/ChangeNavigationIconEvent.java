package com.lormevik.miaocai.model.event;

/**
 * EventBus event: the skin changed; carries the new skin state.
 */
public class ChangeNavigationIconEvent {

    private int skinState;

    public int getSkinState() {
        return skinState;
    }

    public void setSkinState(int skinState) {
        this.skinState = skinState;
    }
}
