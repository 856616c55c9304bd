/*
 * Callback that receives a stream id and a videoAuthority flag for a live view.
 */
package com.ixdetia.educationroom.uicallbackinterface;

public interface LiveViewTypeUI {

    void liveViewType(String streamId, boolean videoAuthority);

}
