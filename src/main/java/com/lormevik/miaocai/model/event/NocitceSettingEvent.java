package com.lormevik.miaocai.model.event;

/**
 * EventBus event: a phone number was bound, so the settings screen should update.
 */
public class NocitceSettingEvent {

    private boolean isphone_bind;

    public void setIsphone_bind(boolean isphone_bind) {
        this.isphone_bind = isphone_bind;
    }
}
