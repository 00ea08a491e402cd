package com.torritro.f.ch.bleLogger.config.model;


/**
 * A logger's reply to a write (command 0x04, {@code setIndex} = address written) or to an extended command
 * (0xC0, {@code extenedCommand} = sub-command, {@code result} = success).
 */
public class SetConfigResponse {

    private int command;
    private int extenedCommand;
    private boolean result;
    private int setIndex;
    private String address;

    public SetConfigResponse() {
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getExtenedCommand() {
        return extenedCommand;
    }

    public void setExtenedCommand(int extenedCommand) {
        this.extenedCommand = extenedCommand;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getSetIndex() {
        return setIndex;
    }

    public void setSetIndex(int setIndex) {
        this.setIndex = setIndex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
