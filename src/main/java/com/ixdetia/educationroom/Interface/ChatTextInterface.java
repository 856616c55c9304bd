package com.ixdetia.educationroom.Interface;

/**
 * Receives the text typed in a chat input.
 */
public interface ChatTextInterface {
    /**
     * @param type "1" for a text message
     */
    void textChatMessage(String text, String type);
}
