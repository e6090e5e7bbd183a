package com.lormevik.miaocai.model.event;

/**
 * EventBus event: the nickname was edited; carries the new nickname.
 */
public class PassNickNameEvent {

    private String nick_name;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
